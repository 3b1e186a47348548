/*
 * Renders a banner ad into this view, choosing one of four layouts from the ad data. render stores
 * the ad, then initView clears the view and builds fresh shared child views. App, rpk and
 * appointment ads use renderAppViewHasFive when FiveElementCheckUtil.shouldShowElement passes, and
 * renderAppView otherwise. Other ads use renderAppViewSelf when their material has image URLs, and
 * renderWebView when not. render then adds the close button and applies optional deploy settings
 * to the action and close buttons. Background and icon taps report onBgClick to
 * mBannerClickListener from BaseBannerAdView, the action button reports onBtnClick and the close
 * icon reports onCloseClick.
 */
package com.vivo.mobilead.unified.base.view.banner;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.DeployClickBtnInfo;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.ad.view.DeployHotView;
import com.vivo.ad.view.GifView;
import com.vivo.ad.view.PrivacyAndPermission;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.AdGifView;
import com.vivo.mobilead.unified.base.view.area.BtnAdInstallView;
import com.vivo.mobilead.unified.base.view.area.BtnDeployHotView;
import com.vivo.mobilead.util.ADECommerceMarkUtils;
import com.vivo.mobilead.util.AdDataUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.Fastblur;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;
import java.util.List;

public class BannerAdView extends BaseBannerAdView implements S8View {

    private String stringLookupFirst = ByteXorDecoder.decode(new byte[]{}, 115);
    private String stringLookupSecond = ByteXorDecoder.decode(new byte[]{}, 47);
    private String stringLookupThird = StringDecoder.decode(new byte[]{}, 61);

    // declare field(s)
    private AdGifView ivAvatar;
    private ImageView ivClose;
    private ImageView ivStar;
    private ImageView ivDownload;
    private TextView tvTitle;
    private TextView tvScore;
    private TextView tvDownloadCount;
    private TextView tvDesc;
    private TextView tvVersion;
    private TextView tvAppSize;
    private TextView tvDeveloper;
    private BtnAdInstallView adInstallView;
    private PrivacyAndPermission privacyAndPermission;
    /**
     * Replaced by each render method. renderAppViewSelf places it inside an extra FrameLayout
     * instead of adding it to this view directly.
     */
    private RelativeLayout rootView;
    /**
     * Set by render, and read by every click listener when the tap happens, so taps report the ad
     * currently shown.
     */
    private ADItemData adItemData;
    /**
     * Holds the install button and, when a deploy hot area is complete, the hot area view. Its id
     * anchors the text column in every layout.
     */
    private RelativeLayout mClickDeployWrapper;
    /**
     * Created by updateCloseBtn. renderDeployCloseView adds the close hot area into it.
     */
    private RelativeLayout mDeployCloseWrapper;
    private BtnDeployHotView mClickHotAreaView;
    private DeployHotView mCloseHotAreaView;


    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化
     */
    private void initView(Context context) {
        // Clearing first lets render run again on the same view: every child is rebuilt instead of
        // being stacked on the previous ad's views.
        removeAllViews();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBannerClickListener != null) {
                    Analysis analysis = new Analysis();
                    try {
                        // analysis is assigned only after the whole chain succeeds. If building it
                        // throws, the listener still gets the plain new Analysis created above.
                        // rawX, rawY, x and y come from BaseBannerAdView.
                        analysis = Analysis.defaultInit(rawX, rawY, x, y, false, Constants.TriggerAction.CLICK)
                                .setStoreParam(NativeManager.from().handlerJump(v))
                                .setArea(NativeManager.from().getArea(v));
                    } catch (Throwable throwable) {
                    }
                    mBannerClickListener.onBgClick(adItemData, analysis);
                }
            }
        });

        // Rounded background drawable. renderAppViewSelf replaces it with a blurred image when the
        // image bitmap is available.
        Drawable roundDrawable = DynamicUtil.getDynamicDrawable(getContext(), 16, ByteXorDecoder.decode(new byte[]{}, 78));
        setBackground(roundDrawable);

        // The 60dp icon with 14dp above and below needs 88dp, just inside the 90dp default height.
        // The generated id lets the text column in the app layouts sit RIGHT_OF it.
        ivAvatar = new AdGifView(context, DensityUtils.dip2px(context, 15));
        int avatarWidthAndHeight = DensityUtils.dip2px(context, 60);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(avatarWidthAndHeight, avatarWidthAndHeight);
        int margin = DensityUtils.dip2px(context, 14);
        layoutParams.leftMargin = DensityUtils.dip2px(context, 15);
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
        ivAvatar.setLayoutParams(layoutParams);
        ivAvatar.setId(ViewUtils.generateViewId());
        ivAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
        // Icon taps report onBgClick with the Analysis the widget supplies, not one built from
        // this view's touch fields.
        ivAvatar.setOnADWidgetClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View view, Analysis analysis) {
                if (mBannerClickListener != null) {
                    mBannerClickListener.onBgClick(adItemData, analysis);
                }
            }
        });


        // Styling set here is shared by all layouts. renderAppViewSelf later overrides the title
        // and description colors and shadows, and the description alpha.
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setSingleLine();
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);

        ivStar = new ImageView(context);
        LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 8f), DensityUtils.dip2px(context, 9f));
        starParams.rightMargin = DensityUtils.dip2px(context, 3f);
        ivStar.setImageDrawable(AssetsTool.getDrawable(context, StringDecoder.decode(new byte[]{}, 102)));
        ivStar.setScaleType(ImageView.ScaleType.FIT_XY);
        ivStar.setLayoutParams(starParams);

        tvScore = new TextView(context);
        tvScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tvScore.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 11)));
        tvScore.setSingleLine();
        tvScore.setIncludeFontPadding(false);

        tvDownloadCount = new TextView(context);
        tvDownloadCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tvDownloadCount.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 180)));
        tvDownloadCount.setSingleLine();
        tvDownloadCount.setAlpha(0.7f);
        tvDownloadCount.setIncludeFontPadding(false);

        ivDownload = new ImageView(context);
        ivDownload.setImageDrawable(AssetsTool.getDrawable(context, StringDecoder.decode(new byte[]{}, 113)));
        LinearLayout.LayoutParams downloadParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 7.42f), DensityUtils.dip2px(context, 7.4f));
        downloadParams.leftMargin = DensityUtils.dip2px(context, 4.3f);
        ivDownload.setScaleType(ImageView.ScaleType.FIT_XY);
        ivDownload.setLayoutParams(downloadParams);

        tvDesc = new TextView(context);
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvDesc.setTextColor(Color.BLACK);
        tvDesc.setAlpha(0.5f);
        tvDesc.setSingleLine();
        tvDesc.setEllipsize(TextUtils.TruncateAt.END);

        tvVersion = new TextView(context);
        tvVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvVersion.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 183)));
        tvVersion.setSingleLine();
        tvVersion.setAlpha(0.5f);

        tvAppSize = new TextView(context);
        tvAppSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvAppSize.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 114)));
        tvAppSize.setSingleLine();
        tvAppSize.setAlpha(0.5f);

        // The 9dp developer label is placed only by the five-element layout.
        tvDeveloper = new TextView(context);
        tvDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvDeveloper.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 47)));
        tvDeveloper.setSingleLine();
        tvDeveloper.setEllipsize(TextUtils.TruncateAt.END);

        //init click deploy wrapper
        mClickDeployWrapper = new RelativeLayout(getContext());
        // These params align the wrapper to the right edge with a 15dp margin. renderWebView and
        // renderAppViewSelf add the wrapper with their own params, which replace these.
        RelativeLayout.LayoutParams clickWrapperLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        //init ad button
        adInstallView = new BtnAdInstallView(context);
        RelativeLayout.LayoutParams adButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        adInstallView.setLayoutParams(adButtonParams);

        mClickDeployWrapper.setId(ViewUtils.generateViewId());
        clickWrapperLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clickWrapperLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        clickWrapperLayoutParams.rightMargin = DensityUtils.dip2px(context, 15);
        mClickDeployWrapper.setLayoutParams(clickWrapperLayoutParams);
        mClickDeployWrapper.addView(adInstallView);
        // The button starts wired to mOnADWidgetClickListener. renderDeployClickView can move this
        // to a hot area view.
        adInstallView.setOnAWClickListener(mOnADWidgetClickListener);
    }

    /**
     * Field initializers run during construction, so this listener exists before render first
     * calls initView. The install button and the click hot area share it, so both report
     * onBtnClick.
     */
    private final OnADWidgetItemClickListener mOnADWidgetClickListener = new OnADWidgetItemClickListener() {
        @Override
        public void onClick(View view, Analysis analysis) {
            if (mBannerClickListener != null) {
                mBannerClickListener.onBtnClick(adItemData, analysis);
            }
        }
    };

    /**
     * Shared by the close icon and the close hot area view.
     */
    private final View.OnClickListener mOnCloseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mBannerClickListener != null) {
                mBannerClickListener.onCloseClick();
            }
        }
    };

    /**
     * 获取下载计数
     *
     * @param normalAppInfo NormalAppInfo
     * @return String
     */
    private String getDownloadCount(NormalAppInfo normalAppInfo) {
        // Null info and an empty download count both give the same decoded fallback text.
        // Otherwise the count is followed by a decoded suffix.
        if (normalAppInfo == null) return StringDecoder.decode(new byte[]{}, 13);
        if (TextUtils.isEmpty(normalAppInfo.getDownloadCount())) return StringDecoder.decode(new byte[]{}, 13);
        StringBuilder s = new StringBuilder();
        s.append(normalAppInfo.getDownloadCount()).append(StringDecoder.decode(new byte[]{}, 78));
        return s.toString();
    }

    private void loadGif(GifView gifView, String iconUrl) {

        // Both success paths post to this view's message queue, so the icon changes on the UI
        // thread. Animated data goes through setGifRoundWithOverlayColor and then decode; a plain
        // bitmap goes through setImageBitmap. No failure callback is overridden here.
        VivoImageloader.get().loadImage(iconUrl, new SimpleImageLoadLoadListener() {
            @Override
            public void onSuccess(String imgUrl, byte[] gifData, File cacheFile) {
                post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (gifView != null) {
                            gifView.setGifRoundWithOverlayColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 81)));
                            gifView.decode(gifData, cacheFile);
                        }
                    }
                });

            }

            @Override
            public void onSuccess(String imgUrl, Bitmap bitmap) {
                post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (gifView != null) {
                            gifView.setImageBitmap(bitmap);
                        }
                    }
                });

            }
        });
    }


    /**
     * Rounds the corners of the bitmap.
     *
     * @param bitmap Bitmap
     * @param pixels corner radius in pixels
     * @return Bitmap
     */
    private Bitmap bitmapRound(Bitmap bitmap, float pixels) {
        // The output has the source's size in ARGB_4444, half the memory per pixel of ARGB_8888,
        // with fewer color bits.
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        canvas.drawARGB(0, 0, 0, 0);
        // The rounded rectangle is drawn as a mask. SRC_IN then keeps source pixels only where the
        // mask is opaque, so the corners outside the radius stay transparent.
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rectF, paint);
        return outputBitmap;
    }

    @Override
    public int getDefaultHeight() {
        return DensityUtils.dip2px(getContext(), 90);
    }

    @Override
    public int getDefaultWidth() {
        // The width is the smaller of 360dp and the shorter side DeviceInfo reports, minus 15dp on
        // each side. Example: if 360dp converts to 1080, the device reports 1080 by 2400 and 15dp
        // converts to 45, then min(1080, 1080) = 1080 and 1080 - 90 = 990.
        float deviceWidth = Math.min(DensityUtils.dip2px(getContext(), 360), Math.min(DeviceInfo.getDeviceWidth(), DeviceInfo.getDeviceHeight()));
        return (int) deviceWidth - DensityUtils.dip2px(getContext(), 15) * 2;
    }

    @Override
    public void render(ADItemData adItemData, int firstLayer) {
        this.adItemData = adItemData;
        // initView must run before any layout method, because each one places the views it creates
        // and uses the ids it assigns.
        initView(getContext());
        boolean isNativeAd = true;
        if (adItemData.isAppAd() || adItemData.isRpkAd() || adItemData.isAppointmentAd()) {
            if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
                renderAppViewHasFive(adItemData);
            } else {
                renderAppView(adItemData);
            }
        } else {
            AdMaterial adMaterial = adItemData.getAdMaterial();
            if (adMaterial != null) {
                List<String> imageUrls = adMaterial.getImageUrls();
                // A non-empty image URL list selects renderAppViewSelf. A null material, a null
                // list or an empty list keeps isNativeAd true and selects renderWebView.
                if (imageUrls != null && imageUrls.size() > 0) {
                    isNativeAd = false;
                }
            }
            if (isNativeAd) {
                renderWebView(adItemData);
            } else {
                renderAppViewSelf(adItemData);
            }
        }

        // Order matters: updateCloseBtn creates ivClose and mDeployCloseWrapper, which
        // renderDeployCloseView then changes.
        updateCloseBtn();
        renderDeployClickView(adItemData);
        renderDeployCloseView(adItemData);
        feedBackView = null;
        setFeedBackView(this, adItemData);
    }

    private void updateCloseBtn() {
        mDeployCloseWrapper = new RelativeLayout(getContext());
        ivClose = new ImageView(getContext());
        // The icon is sized 16dp square. RelativeLayout's addView converts these FrameLayout
        // params into RelativeLayout.LayoutParams, which is why the instanceof check in
        // renderDeployCloseView can pass.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dip2px(getContext(), 16), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = DensityUtils.dip2px(getContext(), 16);
        layoutParams.height = DensityUtils.dip2px(getContext(), 16);
        ivClose.setLayoutParams(layoutParams);
        ivClose.setImageDrawable(AssetsTool.getDrawable(getContext(), ByteXorDecoder.decode(new byte[]{}, 199)));
        ivClose.setOnClickListener(mOnCloseClickListener);

        FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wrapperParams.leftMargin = DensityUtils.dip2px(getContext(), 8);
        wrapperParams.topMargin = DensityUtils.dip2px(getContext(), 2.33f);

        mDeployCloseWrapper.addView(ivClose);
        // Added after the chosen layout, at 8dp from the left and 2.33dp from the top.
        addView(mDeployCloseWrapper, wrapperParams);
    }

    /**
     * app ad without the five app elements
     */
    private void renderAppView(ADItemData adItemData) {
        Context context = getContext();
        rootView = new RelativeLayout(context);
        // rootView gets getDefaultWidth and getDefaultHeight, so the content box has a fixed size
        // instead of being measured from its children.
        addView(rootView, getDefaultWidth(), getDefaultHeight());

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = DensityUtils.dip2px(context, 10f);
        linearLayoutParams.rightMargin = DensityUtils.dip2px(context, 11f);
        linearLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        linearLayoutParams.addRule(RelativeLayout.RIGHT_OF, ivAvatar.getId());
        // The text column fills the space between the icon and the action wrapper. Both ids are
        // set in initView, and RelativeLayout resolves them whatever order the children are added
        // in.
        linearLayoutParams.addRule(RelativeLayout.LEFT_OF, mClickDeployWrapper.getId());


        LinearLayout bottomDescLayout = new LinearLayout(context);
        bottomDescLayout.setGravity(Gravity.CENTER_VERTICAL);
        bottomDescLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Second line: star, score, a 1dp by 8dp divider, download count and download icon.
        bottomDescLayout.addView(ivStar);
        bottomDescLayout.addView(tvScore);

        View vLine = new View(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8));
        lineParams.leftMargin = DensityUtils.dip2px(context, 7);
        lineParams.rightMargin = DensityUtils.dip2px(context, 7);
        lineParams.topMargin = DensityUtils.dip2px(context, 0.33f);
        vLine.setLayoutParams(lineParams);
        vLine.setBackgroundColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 63)));
        vLine.setAlpha(0.7f);

        bottomDescLayout.addView(vLine);

        bottomDescLayout.addView(tvDownloadCount);
        bottomDescLayout.addView(ivDownload);

        textLayout.addView(tvTitle);
        int margin = DensityUtils.dip2px(context, 4);
        LinearLayout.LayoutParams bottomDescLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomDescLayoutParams.topMargin = margin;
        textLayout.addView(bottomDescLayout, bottomDescLayoutParams);
        LinearLayout.LayoutParams tvDescParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvDescParams.topMargin = margin;

        textLayout.addView(tvDesc, tvDescParams);

        rootView.addView(ivAvatar);
        rootView.addView(textLayout, linearLayoutParams);
        rootView.addView(mClickDeployWrapper);

        loadGif(ivAvatar, AdDataUtil.getIconUrl(adItemData));

        AdMaterial adMaterial = adItemData.getAdMaterial();
        if (adMaterial != null) {
            ADECommerceMarkUtils.setECommerceTextView(getContext(), adItemData, tvTitle, adMaterial.getTitle());
        }
        // Appointment ads and ads without NormalAppInfo hide the score row. The title comes from
        // the material title, so it is not set here when there is no AdMaterial.
        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        if (normalAppInfo != null) {
            if (adItemData.isAppointmentAd()) {
                bottomDescLayout.setVisibility(GONE);
            } else {
                tvScore.setText("" + normalAppInfo.getScore());
                tvDownloadCount.setText(getDownloadCount(normalAppInfo));
            }
        } else {
            bottomDescLayout.setVisibility(GONE);
        }
        tvDesc.setText(getSummary(adItemData));
        // The button is cleared, centered and labeled from the ad; the same three calls appear in
        // every layout method.
        adInstallView.clear();
        adInstallView.setBtnMiddle();
        adInstallView.setText(adItemData);
    }

    /**
     * app ad with the five app elements (version, size, developer, privacy, permissions)
     */
    private void renderAppViewHasFive(ADItemData adItemData) {
        Context context = getContext();
        rootView = new RelativeLayout(context);
        addView(rootView, getDefaultWidth(), getDefaultHeight());

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL
        );
        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = DensityUtils.dip2px(context, 10f);
        linearLayoutParams.rightMargin = DensityUtils.dip2px(context, 11f);
        linearLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        linearLayoutParams.addRule(RelativeLayout.RIGHT_OF, ivAvatar.getId());
        linearLayoutParams.addRule(RelativeLayout.LEFT_OF, mClickDeployWrapper.getId());


        // layout2 holds version and size; layout3 holds the developer and the privacy and
        // permission view.
        LinearLayout layout2 = new LinearLayout(context);
        layout2.setGravity(Gravity.CENTER_VERTICAL);
        layout2.setOrientation(LinearLayout.HORIZONTAL
        );
        layout2.addView(tvVersion);

        View vLine = new View(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 10));
        lineParams.leftMargin = DensityUtils.dip2px(context, 7);
        lineParams.rightMargin = DensityUtils.dip2px(context, 7);
        vLine.setLayoutParams(lineParams);
        vLine.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 242)));
        layout2.addView(vLine);

        layout2.addView(tvAppSize);
        LinearLayout layout3 = new LinearLayout(context);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        layout3.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams tvMessageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the developer label has weight 1, so any spare row width goes to it while the
        // divider and the privacy view stay at weight 0.
        tvMessageParams.weight = 1;
        layout3.addView(tvDeveloper, tvMessageParams);
        View vLine2 = new View(context);
        int margin = DensityUtils.dip2px(context, 4);
        LinearLayout.LayoutParams tvMessageLineParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8));
        tvMessageLineParams.leftMargin = margin;
        tvMessageLineParams.rightMargin = margin;
        tvMessageLineParams.weight = 0;
        vLine2.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 22)));
        layout3.addView(vLine2, tvMessageLineParams);

        LinearLayout.LayoutParams privacyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        privacyParams.weight = 0;
        privacyAndPermission = new PrivacyAndPermission(getContext());
        privacyAndPermission.updatePrivacy(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 248)), 9);
        privacyAndPermission.setId(ViewUtils.generateViewId());

        layout3.addView(privacyAndPermission, privacyParams);

        textLayout.addView(tvTitle);
        LinearLayout.LayoutParams layout2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout2Params.topMargin = margin;
        textLayout.addView(layout2, layout2Params);
        LinearLayout.LayoutParams layout3Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout3Params.topMargin = margin;

        textLayout.addView(layout3, layout3Params);
        rootView.addView(ivAvatar);
        rootView.addView(textLayout, linearLayoutParams);
        rootView.addView(mClickDeployWrapper);

        loadGif(ivAvatar, AdDataUtil.getIconUrl(adItemData));

        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        if (normalAppInfo != null) {
            // Appointment ads and missing app info hide the version and size row. For appointment
            // ads the title and developer are also not set, because both are applied only in the
            // else branch.
            if (adItemData.isAppointmentAd()) {
                layout2.setVisibility(GONE);
            } else {
                if (!TextUtils.isEmpty(normalAppInfo.getVersionName())) {
                    // Prefix plus version is cut to 8 characters in total: if they come to 12
                    // characters, the last 4 are dropped.
                    String version = StringDecoder.decode(new byte[]{}, 249) + normalAppInfo.getVersionName();
                    if (version.length() > 8) {
                        version = version.substring(0, 8);
                    }
                    tvVersion.setText(version);
                }
                // Size is divided by 1024 before the int cast and raised to at least 1. For
                // example, 500 gives 0 and then 1, and 5,242,880 gives 5120; a decoded suffix
                // follows the number.
                int appSize = (int) (normalAppInfo.getSize() / 1024);
                if (appSize <= 0) {
                    appSize = 1;
                }
                tvAppSize.setText(appSize + StringDecoder.decode(new byte[]{}, 234));
                tvDeveloper.setText(normalAppInfo.getDeveloper());
                // In this layout the title is the app name, not the material title the other
                // layouts use.
                ADECommerceMarkUtils.setECommerceTextView(getContext(), adItemData, tvTitle, normalAppInfo.getName());
            }
        } else {
            layout2.setVisibility(GONE);
        }

        // Runs in every branch, even when the info rows are hidden. mSourceAppend comes from
        // BaseBannerAdView.
        privacyAndPermission.setAdItemData(adItemData, mSourceAppend);

        adInstallView.clear();
        adInstallView.setBtnMiddle();
        adInstallView.setText(adItemData);
    }

    /**
     * non-app ad without images
     *
     * @param adItemData data
     */
    private void renderWebView(ADItemData adItemData) {
        // Text-only layout: no icon, just title above description, beside the action button.
        Context context = getContext();
        rootView = new RelativeLayout(context);
        addView(rootView, getDefaultWidth(), getDefaultHeight());

        LinearLayout textLayout = new LinearLayout(context);

        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.addView(tvTitle);
        textLayout.addView(tvDesc);

        RelativeLayout.LayoutParams tvMessageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With 27dp above and below the text column, 54dp of the 90dp default height is margin,
        // leaving 36dp for the two lines.
        tvMessageParams.leftMargin = DensityUtils.dip2px(context, 24f);
        float topMargin = 27f;
        tvMessageParams.topMargin = DensityUtils.dip2px(context, topMargin);
        tvMessageParams.bottomMargin = DensityUtils.dip2px(context, topMargin);
        tvMessageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvMessageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvMessageParams.addRule(RelativeLayout.LEFT_OF, mClickDeployWrapper.getId());
        rootView.addView(textLayout, tvMessageParams);
        RelativeLayout.LayoutParams clickButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        clickButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        clickButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clickButtonLayoutParams.rightMargin = DensityUtils.dip2px(context, 15f);
        // The wrapper is re-added with these params, which replace the ones initView set but keep
        // the same right alignment and 15dp margin.
        rootView.addView(mClickDeployWrapper, clickButtonLayoutParams);

        AdMaterial adMaterial = adItemData.getAdMaterial();
        if (adMaterial != null) {
            ADECommerceMarkUtils.setECommerceTextView(getContext(), adItemData, tvTitle, adMaterial.getTitle());
        }

        tvDesc.setText(getSummary(adItemData));
        adInstallView.clear();
        adInstallView.setBtnMiddle();
        adInstallView.setText(adItemData);
    }

    private void renderAppViewSelf(final ADItemData adItemData) {
        final Context context = getContext();
        // An outer FrameLayout at the default size carries a rounded drawable. rootView sits
        // inside it, 52dp tall and vertically centered.
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(getDefaultWidth(), getDefaultHeight());
        Drawable bannerAdBackGroundDrawable = DynamicUtil.getDynamicDrawable(context, 16, ByteXorDecoder.decode(new byte[]{}, 168));
        frameLayout.setBackground(bannerAdBackGroundDrawable);
        addView(frameLayout, frameLayoutParams);

        rootView = new RelativeLayout(context);

        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.VERTICAL);

        // White bold text with shadows overrides initView's styling. The description alpha goes
        // back to 1 from the 0.5 set there.
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setShadowLayer(4, 0, 4, Color.parseColor(StringDecoder.decode(new byte[]{}, 24)));
        tvDesc.setTextColor(Color.WHITE);
        tvDesc.setTypeface(Typeface.DEFAULT_BOLD);
        tvDesc.setShadowLayer(4, 0, 4, Color.parseColor(StringDecoder.decode(new byte[]{}, 103)));
        tvDesc.setAlpha(1f);
        layout2.addView(tvTitle);
        layout2.addView(tvDesc);
        RelativeLayout.LayoutParams tvMessageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvMessageParams.leftMargin = DensityUtils.dip2px(context, 24f);

        float topMargin = 27f;
        tvMessageParams.topMargin = DensityUtils.dip2px(context, topMargin);
        tvMessageParams.bottomMargin = DensityUtils.dip2px(context, topMargin);
        tvMessageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvMessageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvMessageParams.addRule(RelativeLayout.LEFT_OF, mClickDeployWrapper.getId());
        rootView.addView(layout2, tvMessageParams);

        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlParams.rightMargin = DensityUtils.dip2px(context, 15f);
        rootView.addView(mClickDeployWrapper, rlParams);
        adInstallView.clear();
        adInstallView.setBtnMiddle();
        adInstallView.setText(adItemData);

        AdMaterial adMaterial = adItemData.getAdMaterial();
        if (adMaterial != null) {
            ADECommerceMarkUtils.setECommerceTextView(getContext(), adItemData, tvTitle, adMaterial.getTitle());
            List<String> adMaterialList = adMaterial.getImageUrls();
            if (adMaterialList != null && !adMaterialList.isEmpty()) {
                String imagePath = adMaterialList.get(0);
                // Only the first image URL is used, and only if MaterialHelper returns a bitmap
                // for it. With null, no image background is set and the rounded drawables stay.
                final Bitmap bitmap = MaterialHelper.from().getBitmap(imagePath);
                BitmapDrawable bitmapDrawable;
                if (bitmap != null) {
                    bitmapDrawable = new BitmapDrawable(bitmap);
                    // rootView shows the sharp image. This view's own background becomes a blurred
                    // copy, center-cropped to the default size, which replaces the drawable
                    // initView set.
                    rootView.setBackground(bitmapDrawable);

                    final Bitmap blurBitmap = Fastblur.centerCrop(bitmap, getDefaultWidth(), getDefaultHeight());
                    // Both callbacks post to the UI thread and round the corners with 16dp. On
                    // error the unblurred cropped bitmap is used, so the background is still
                    // replaced.
                    Fastblur.fastBlur(blurBitmap, 1f, 50, new Fastblur.FastBlurListener() {

                        @Override
                        public void onReady(final Bitmap output) {
                            post(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    Bitmap outputBitmap = bitmapRound(output, DensityUtils.dip2px(context, 16));
                                    setBackground(new BitmapDrawable(outputBitmap));
                                }
                            });
                        }

                        @Override
                        public void onError() {
                            post(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    Bitmap outputBitmap = bitmapRound(blurBitmap, DensityUtils.dip2px(context, 16));
                                    setBackground(new BitmapDrawable(outputBitmap));
                                }
                            });
                        }
                    });
                }
            }
        }
        tvDesc.setText(getSummary(adItemData));

        // rootView is added last, after its children and background are set.
        FrameLayout.LayoutParams rootViewParams = new FrameLayout.LayoutParams(getDefaultWidth(), DensityUtils.dip2px(context, 52));
        rootViewParams.gravity = Gravity.CENTER_VERTICAL;
        frameLayout.addView(rootView, rootViewParams);
    }

    /**
     * Only ads with deploy click info change the button. When the hot area info is complete, the
     * button's own listener is removed and the hot area view reports through
     * mOnADWidgetClickListener instead.
     */
    private void renderDeployClickView(ADItemData adItemData) {
        DeployClickBtnInfo.DeployBtnInfo infoBean = adItemData.getDeployClickBtn();
        if (infoBean != null) {
            if (mClickHotAreaView != null) {
                mClickDeployWrapper.removeView(mClickHotAreaView);
            }
            // The button's own renderDeployClickView runs whether or not the hot area is complete.
            adInstallView.renderDeployClickView(adItemData, 1);
            if (infoBean.isHotAreaComplete()) {
                mClickHotAreaView = new BtnDeployHotView(getContext());
                adInstallView.setOnAWClickListener(null);
                mClickHotAreaView.setOnADWidgetClickListener(mOnADWidgetClickListener);
                mClickHotAreaView.setDataToView(infoBean);
                mClickDeployWrapper.addView(mClickHotAreaView);
            }
        }
    }

    /**
     * Close deploy info resizes ivClose to the sizes it returns, with 16 passed to getWidth and
     * getHeight, and centers it in its wrapper. The instanceof check passes because addView
     * converted the icon's params in updateCloseBtn. When the hot area is complete, close clicks
     * move from the icon to the hot area view. Otherwise the new DeployHotView is created but
     * never added.
     */
    private void renderDeployCloseView(ADItemData adItemData) {
        DeployClickBtnInfo.DeployBtnInfo infoBean = adItemData.getDeployCloseBtnInfo();
        if (infoBean != null) {
            mCloseHotAreaView = new DeployHotView(getContext());
            ViewGroup.LayoutParams params = ivClose.getLayoutParams();
            ivClose.setScaleType(ImageView.ScaleType.FIT_XY);
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) params;
                rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                rlParams.width = infoBean.getWidth(getContext(), 16);
                rlParams.height = infoBean.getHeight(getContext(), 16);
                ivClose.setLayoutParams(rlParams);
            }
            if (infoBean.isHotAreaComplete()) {
                ivClose.setOnClickListener(null);
                mCloseHotAreaView.setDataToView(infoBean);
                mCloseHotAreaView.setOnClickListener(mOnCloseClickListener);
                mDeployCloseWrapper.addView(mCloseHotAreaView);
            }
        }
    }
}
