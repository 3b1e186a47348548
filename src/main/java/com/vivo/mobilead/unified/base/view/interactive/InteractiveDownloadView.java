/*
 * Builds a horizontal ad widget with an image on the left and a framed two-line label on the
 * right, and reports clicks on it to a listener. Touches are watched so that the coordinates of
 * the last finger lift are kept in four fields. The click handler packs those fields into an
 * Analysis record and passes it to the listener set by setDownloadListener. showOrHideTextView
 * uses the ad data and the device to decide whether the label gets text or whether its frame and
 * text are hidden.
 */
package com.vivo.mobilead.unified.base.view.interactive;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AppAdInfo;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S4View;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;

public class InteractiveDownloadView extends LinearLayout implements S4View {

    /**
     * Screen-relative coordinates of the most recent ACTION_UP, followed by the view-relative
     * ones; they stay zero until the first lift.
     */
    private float rawX;
    private float rawY;
    private float x;
    private float y;
    private ImageView mImageView;
    private ViewGroup mTvLayout;
    private TextView mTextView;
    private String textOne = StringDecoder.decode(new byte[] {}, 221);
    private String textTwo = StringDecoder.decode(new byte[] {}, 251);
    private String textThree = StringDecoder.decode(new byte[] {}, 157);

    private OnADWidgetItemClickListener onClickListener;

    public InteractiveDownloadView(Context context) {
        this(context, null);
    }

    /**
     * The chained three-argument constructor runs first and installs the click handler; the image,
     * frame and text view are created here only after it returns.
     */
    public InteractiveDownloadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        setOrientation(HORIZONTAL);
        mImageView = new ImageView(context);
        mImageView.setBackground(new BitmapDrawable(context.getResources(), AssetsTool.getBitmap(context, StringDecoder.decode(new byte[] {}, 222))));
        LayoutParams layoutParams = new LayoutParams(DensityUtils.dp2px(context, 52),
                DensityUtils.dp2px(context, 60));
        addView(mImageView, layoutParams);

        FrameLayout frameLayout = new FrameLayout(context);
        // Right padding of 6 dp shifts the centred text away from the frame's right edge.
        frameLayout.setPadding(0, 0, DensityUtils.dip2px(context, 6), 0);
        mTvLayout = frameLayout;
        mTvLayout.setBackground(new BitmapDrawable(context.getResources(), AssetsTool.getBitmap(context, StringDecoder.decode(new byte[] {}, 162))));
        // The width wraps its content, so the frame follows the text view, which is capped at 36
        // dp wide and fixed at two lines of 12 dp text.
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 60));
        addView(mTvLayout, layoutParams);

        mTextView = new TextView(context);
        mTextView.setTextColor(ColorUtil.parseColor(ByteXorDecoder.decode(new byte[] {}, 173)));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setMaxWidth(DensityUtils.dip2px(context, 36));
        mTextView.setLines(2);
        FrameLayout.LayoutParams layoutParamsTv = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsTv.gravity = Gravity.CENTER;
        frameLayout.addView(mTextView, layoutParamsTv);
    }

    public InteractiveDownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The handler reads the fields at click time, so it reports whatever onTouchEvent last
        // stored; with no listener set, the click does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Coordinates are truncated to int, so a raw x of 120.8 is reported as 120.
                    Analysis defaultInit = Analysis.defaultInit((int) rawX, (int) rawY, (int) x, (int) y, true, Constants.TriggerAction.CLICK);
                    onClickListener.onClick(v, defaultInit.setNative(v));
                }
            }
        });
    }

    // Remembers where the last touch ended so the click can report its position.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawX = event.getRawX();
            rawY = event.getRawY();
            x = event.getX();
            y = event.getY();
        }
        // The coordinates are stored before the superclass handles the up event, which is where
        // the click is triggered, so the handler sees this touch's position.
        return super.onTouchEvent(event);
    }

    public void setDownloadListener(OnADWidgetItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mImageView.setScaleType(scaleType);
    }

    public void showOrHideTextView(ADItemData aData, Context mContext) {
        // On a non-vivo phone the frame and text are hidden, whatever the ad data is.
        boolean IsVivo = SystemUtils.isVivoPhone();
        if (IsVivo) {
            if (aData == null) {
                mTvLayout.setVisibility(GONE);
                mTextView.setVisibility(GONE);
            } else {
                boolean isInstalled = false;
                // Web and rpk ads skip the install check and keep isInstalled false; the next
                // condition excludes them anyway.
                if (aData.isWebAd() || aData.isRpkAd()) {
                } else {
                    AppAdInfo appInfo = aData.getNormalAppInfo();
                    // When app info is missing, an empty package name is passed to the install
                    // check.
                    String packageName = appInfo == null ? "" : appInfo.getAppPackage();
                    isInstalled = CommonHelper.isAppInstalled(mContext ,packageName);
                }

                String vivoText = "";
                // Text is taken only for a non-appointment app ad whose package is not installed
                // and whose config passes AdItemDataUtil.isVivo. For example, an uninstalled app
                // ad with install text "Get" shows "Get", while an installed one keeps empty text.
                if (!isInstalled && !aData.isWebAd() && !aData.isRpkAd() && !aData.isAppointmentAd()) {
                    AdConfig adConfig = aData.getAdConfig();
                    boolean isVivo = AdItemDataUtil.isVivo(adConfig);
                    if (isVivo && adConfig != null) {
                        vivoText = adConfig.getInstallText();
                    }
                }

                // TextUtils.isEmpty treats null as empty, so a missing or empty install text hides
                // both the frame and the text view.
                if (!TextUtils.isEmpty(vivoText)) {
                    mTextView.setText(vivoText);
                } else {
                    mTvLayout.setVisibility(GONE);
                    mTextView.setVisibility(GONE);
                }
            }
        } else {
            mTvLayout.setVisibility(GONE);
            mTextView.setVisibility(GONE);
        }
    }



}
