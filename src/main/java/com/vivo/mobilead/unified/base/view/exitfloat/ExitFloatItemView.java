/*
 * Builds one vertical ad cell that stacks an icon, a one-line title and an action button, centered
 * horizontally, with sizes chosen by screen orientation when the view is constructed. Clicks can
 * come from three places: the whole cell, the icon and the button. Each path tags its Analysis
 * with this cell's position and passes it to the one listener stored by
 * setOnADWidgetItemClickListener. For a click on the whole cell, onTouchEvent first records the
 * touch coordinates used to build the Analysis. render fills the icon, title and button text from
 * an ADItemData, loading some icons asynchronously and posting the result back to the view.
 */
package com.vivo.mobilead.unified.base.view.exitfloat;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.AdGifView;
import com.vivo.mobilead.unified.base.view.area.BtnADButton;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;

public class ExitFloatItemView extends LinearLayout implements S8View {

    /**
     * Coordinates of the latest ACTION_UP, relative to the view and to the screen. They stay 0
     * until the first release, so a click that is not preceded by a touch reports zeros.
     */
    private float mX, mY, mRawX, mRawY;
    private boolean isPortrait;

    /**
     * Set only by the (Context, int) constructor; the other constructors leave it 0. The listeners
     * read it when a click happens, so they see the value assigned after initView has run.
     */
    private int mPosition;
    private AdGifView mIvIcon;
    private TextView mTvTitle;
    private BtnADButton mBtnInstall;
    private OnADWidgetItemClickListener mItemClickListener;
    private String cachedStringA = StringDecoder.decode(new byte[]{}, 138);

    private String cachedStringC = ByteXorDecoder.decode(new byte[]{}, 175);
    private String cachedStringE = ByteXorDecoder.decode(new byte[]{}, 159);

    public ExitFloatItemView(Context context, int position) {
        this(context, null);
        mPosition = position;
    }

    public ExitFloatItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExitFloatItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        initView(context);
    }

    private void initView(Context context) {
        // Orientation is read once, so rotating the device does not resize cells that already
        // exist.
        isPortrait = DensityUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // A default Analysis is created first, so the listener still gets a non-null
                    // object if building the detailed one throws.
                    Analysis analysis = new Analysis();
                    try {
                        // The recorded coordinates are cast to int, which truncates fractions; for
                        // example, 120.7 becomes 120.
                        analysis = Analysis.defaultInit((int) mRawX, (int) mRawY, (int) mX, (int) mY, false,
                                Constants.TriggerAction.CLICK).setPosition(mPosition)
                                .setStoreParam(NativeManager.from().handlerJump(v))
                                .setArea(NativeManager.from().getArea(v));
                    } catch (Throwable ignored) {

                    }
                    mItemClickListener.onClick(v, analysis);
                }
            }
        });

        mIvIcon = new AdGifView(context, DensityUtils.dip2px(context, 13.0f));
        mIvIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        int iconSize;
        // The icon is square: 58.3dp per side in portrait and 48.6dp in landscape.
        if (isPortrait) {
            iconSize = DensityUtils.dip2px(context, 58.3f);
        } else {
            iconSize = DensityUtils.dip2px(context, 48.6f);
        }
        LinearLayout.LayoutParams ivIconLp = new LinearLayout.LayoutParams(iconSize, iconSize);
        mIvIcon.setOnADWidgetClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View view, Analysis analysis) {
                // The icon hands over its own Analysis; only the position is stamped before it is
                // forwarded.
                if (mItemClickListener != null) {
                    analysis.setPosition(mPosition);
                    mItemClickListener.onClick(view, analysis);
                }
            }
        });
        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Limits the title to one line about five ems wide and cuts longer text with a trailing
        // ellipsis.
        mTvTitle.setMaxEms(5);
        mTvTitle.setMaxLines(1);
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTvTitle.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 210)));
        LinearLayout.LayoutParams tvTitleLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitleLP.topMargin = DensityUtils.dip2px(context, 6.0f);

        mBtnInstall = new BtnADButton(context);
        mBtnInstall.setBackground(
                DynamicUtil.getDynamicDrawable(
                        context,
                        12.0f,
                        ByteXorDecoder.decode(new byte[]{}, 213)
                )
        );
        mBtnInstall.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mBtnInstall.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 77)));
        mBtnInstall.setGravity(Gravity.CENTER);
        mBtnInstall.setIncludeFontPadding(false);
        LinearLayout.LayoutParams tvInstallLP = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context, 67.0f),
                DensityUtils.dip2px(context, 24.0f)
        );
        tvInstallLP.topMargin = DensityUtils.dip2px(context, 6.0f);
        // The gap above the button is 8dp in portrait and 6dp in landscape; this branch decides
        // the final margin.
        if (isPortrait) {
            tvInstallLP.topMargin = DensityUtils.dip2px(context, 8.0f);
        } else {
            tvInstallLP.topMargin = DensityUtils.dip2px(context, 6.0f);
        }
        mBtnInstall.setOnADWidgetClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View view, Analysis analysis) {
                // Button clicks that arrive without an Analysis are dropped instead of forwarded.
                if (mItemClickListener != null && analysis != null) {
                    analysis.setPosition(mPosition);
                    mItemClickListener.onClick(view, analysis);
                }
            }
        });
        // The order of these calls sets the vertical order: icon, then title, then button.
        addView(mIvIcon, ivIconLp);
        addView(mTvTitle, tvTitleLP);
        addView(mBtnInstall, tvInstallLP);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only release coordinates are kept. They are stored before super.onTouchEvent, which is
        // where a click is triggered, so the click handler reads this gesture's values.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mX = event.getX();
            mY = event.getY();
            mRawX = event.getRawX();
            mRawY = event.getRawY();
        }
        return super.onTouchEvent(event);
    }

    public void render(final ADItemData itemData) {
        // A null item leaves whatever the cell already shows unchanged.
        if (itemData == null) {
            return;
        }
        String iconUrl = AdItemDataUtil.getIconUrl(itemData);
        String iconText = AdItemDataUtil.getIconName(itemData);
        String install = AdItemDataUtil.getInstallText(getContext(), itemData);

        // An empty URL, or one without the decoded suffix, takes the synchronous path: first the
        // bitmap MaterialHelper holds for that URL, then a bundled asset as a fallback. Other URLs
        // go through the asynchronous image loader.
        if (TextUtils.isEmpty(iconUrl) || !iconUrl.endsWith(StringDecoder.decode(new byte[]{}, 188))) {
            Bitmap bitmap = MaterialHelper.from().getBitmap(iconUrl);
            if (bitmap == null) {
                Bitmap defaultBitmap = AssetsTool.getBitmap(getContext(), ByteXorDecoder.decode(new byte[]{}, 245));
                mIvIcon.setImageBitmap(defaultBitmap);
            } else {
                mIvIcon.setImageBitmap(bitmap);
            }
        } else {
            VivoImageloader.get().loadImage(iconUrl, new SimpleImageLoadLoadListener() {
                @Override
                public void onSuccess(String url, final byte[] data, final File gifFile) {
                    // View.post queues the work on the view's UI-thread handler, so the icon is
                    // updated on that thread whichever thread calls back.
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            // Both the raw bytes and the file from the loader go to the icon view,
                            // which decides how to display them.
                            mIvIcon.decode(data, gifFile);
                        }
                    });
                }

                @Override
                public void onFail(VivoAdError error) {
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            // If loading fails, the icon shows a bundled asset image instead.
                            Bitmap defaultBitmap = AssetsTool.getBitmap(getContext(), StringDecoder.decode(new byte[]{}, 23));
                            mIvIcon.setImageBitmap(defaultBitmap);
                        }
                    });
                }
            });
        }
        // The title and button text are set right away and do not wait for the icon to load.
        mTvTitle.setText(iconText);
        mBtnInstall.setText(install);
    }

    /**
     * Holds a single listener and replaces it on each call; null turns off forwarding from all
     * three click paths.
     */
    public void setOnADWidgetItemClickListener(OnADWidgetItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
