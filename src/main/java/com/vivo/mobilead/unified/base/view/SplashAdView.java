/*
 * Builds and runs a full-screen splash advertisement inside a LinearLayout. The constructor builds
 * a hidden tree: a root, an image area, an app-info area with icon, name, description and mask, an
 * ad tag, a five-element info block and a privacy row. render then fills this tree from an
 * ADItemData, shows one of the two content areas, and adds the skip button, action view and tag
 * before starting the countdown. A one-second runnable lowers mCountDown and reaches timeOver at
 * zero, and focus and free-form size changes restart it. Clicks, shakes, slides, wipes and
 * failures go to the SplashClickListener, which should be set before render.
 */
package com.vivo.mobilead.unified.base.view;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.DeployClickBtnInfo;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.TriggerThreshold;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.ad.view.ADImageView;
import com.vivo.ad.view.ADTagView;
import com.vivo.ad.view.PrivacyAndPermission;
import com.vivo.ad.view.SplashImageView;
import com.vivo.ad.view.VivoActionViewManager;
import com.vivo.ad.view.WipeImageView;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.callback.SplashClickListener;
import com.vivo.mobilead.unified.base.view.area.AdFiveElementLinearLayoutView;
import com.vivo.mobilead.unified.base.view.area.AdGifView;
import com.vivo.mobilead.unified.base.view.area.AdRelativeRootView;
import com.vivo.mobilead.unified.base.view.splash.InteractionListener;
import com.vivo.mobilead.unified.base.view.splash.SlideManager;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.SubString;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;
import com.vivo.mobilead.util.palette.Palette;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;
import java.util.List;

public class SplashAdView
        extends LinearLayout
        implements OnADWidgetItemClickListener, InteractionListener {
    private static final String DEFAULT_CLICK_FONT_COLOR = null;
    private static final int DEFAULT_CLICK_FONT_SIZE = 18;
    private static final int DEFAULT_CLICK_BG_LR = 24;
    private static final String CLICK_BTN_COLOR = null;
    private static final float CLICK_BTN_RADIUS = 23.3F;
    public static final String SKIP_TEXT = null;
    private final static int DEFAULT_CLICK_BG_Ud = 16;
    
    /**
     * Passed to SubString.getSubString in render to cap the app name shown under the icon;
     * MAX_DESC_LENGTH caps the description the same way.
     */
    public static final int MAX_TITLE_LENGTH = 8;
    public static final int MAX_DESC_LENGTH = 15;
    
    private final static String TAG = null;
    // slideView
    private int mSlideViewId = -1;
    // 广宣文案tag
    public ADTagView mAdTagView;
    // 应用信息bar
    private AdFiveElementLinearLayoutView mAppFiveInfoLayout;
    // 根布局
    public RelativeLayout mRootView;
    // 图片展示区域
    public RelativeLayout mImageLayout;
    // 应用信息bar
    public AdRelativeRootView mAppInfoLayout;
    // 跳过广告按钮
    public RelativeLayout mSkipClickView;

    // 广告展示相关，开发者手机信息授权页
    private PrivacyAndPermission mPrivacyAndPermission;
    // 跳过广告
    public TextView mSkipView;
    // 应用信息布局
    public LinearLayout mAppInfoView;
    // 应用图标
    public AdGifView mAppIconView;
    // 应用名称
    public TextView mAppNameView;
    // 应用描述
    public TextView mAppDescView;
    // 几何图形背景
    public ImageView mGeometryMask;
    // 互动模式
    public VivoActionViewManager mVivoActionViewManager;
    
    // 跳过广告的时间
    private int mCountDown = 3;
    /**
     * Null until render stores it; createSkipAdView, startAdTick and reportNoAD dereference it, so
     * they depend on render having run first.
     */
    private ADItemData mADItemData;
    private SplashClickListener mSplashClickListener;
    /**
     * Latch set by reportNoAD so only the first failure for this view reaches onAdFailed.
     */
    private boolean mReportNoAdError;
    /**
     * Stored by render and handed to the privacy row; reportSplashOver reads the source append
     * from mAdParams instead.
     */
    private String mSourceAppend;

    // 用于防止多次上报
    private volatile boolean reportedSplashOver = false;

    // 擦除交互视图
    private WipeImageView mWipeImageView;
    /**
     * Latch for the pre-draw check so onAdShow fires at most once.
     */
    private boolean isShow;
    private AdParams mAdParams;
    private TextView mTvAppName;
    private TextView mTvAppDeveloper;

    /**
     * Each tick decrements before displaying. Starting from 3, startAdTick shows 3; ticks then
     * show 2 and 1 and repost; the third tick shows 0 and calls timeOver without reposting, so
     * timeOver comes about three seconds after the start.
     */
    private Runnable mCountDownRunnable = new SafeRunnable() {
        @Override
        public void safelyRun() {
            mCountDown--;
            initADTick(mCountDown);
            if (mCountDown > 0) {
                SplashAdView.this.postDelayed(this, 1000);
            } else {
                // 倒计时结束
                timeOver();
            }
        }
    };

    /**
     * Reports the ad as shown on the first frame in which the view is shown and a listener exists.
     * The listener then removes itself; until then it stays registered and checks again on every
     * frame. Returning true lets drawing go ahead.
     */
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (isShown() && mSplashClickListener != null && !isShow) {
                isShow = true;
                mSplashClickListener.onAdShow();
                getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
            }

            return true;
        }
    };

    /**
     * The context must be an Activity, which the free-form window checks rely on. Orientation
     * chooses the builder. The skip button is not created here because its size depends on the ad
     * data given to render.
     */
    public SplashAdView(Activity context, AdParams adParams) {
        super(context);
        mAdParams = adParams;
        if (adParams.getSplashOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            createLandSpaceAdView();
        } else {
            createPortraitAdView();
        }
        addOnAttachStateChangeListener(onAttachStateChangeListener);
    }

    /**
     * On detach this listener removes itself along with the focus listener, so a later re-attach
     * does not register the pre-draw check again.
     */
    private OnAttachStateChangeListener onAttachStateChangeListener = new OnAttachStateChangeListener() {

        @Override
        public void onViewDetachedFromWindow(View v) {
            removeOnAttachStateChangeListener(this);
            getViewTreeObserver().removeOnWindowFocusChangeListener(onWindowFocusChangeListener);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // The onAdShow check starts only once the view is in a window.
            getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
        }

    };

    /**
     * Cancels any pending tick first, so focus events never leave two ticks queued. Gaining focus
     * resumes counting after a full second. Losing focus pauses it, unless DeviceInfo reports the
     * activity in free-form window mode, in which case counting continues.
     */
    private ViewTreeObserver.OnWindowFocusChangeListener onWindowFocusChangeListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            stopCountDown();
            if (hasFocus) {
                postDelayed(mCountDownRunnable, 1000);
            } else {
                Context context = getContext();
                if (context instanceof Activity && DeviceInfo.isWindowModeFreeForm((Activity) context)) {
                    postDelayed(mCountDownRunnable, 1000);
                }
            }
        }
    };



    /**
     * 创建 横屏开屏
     */
    public void createLandSpaceAdView() {
        // Same steps as the portrait builder; orientation-specific choices are made later in
        // render through mAdParams. The order matters: the root must exist before the areas are
        // added to it, the tag before the five-element block (which is placed BELOW the tag's id),
        // and that block before the privacy row.
        createRootView();
        createImageLayout();
        createAppAdView();
        createAdTag();
        createAppInfoView();
        // Both content areas stay hidden until render decides which one the ad uses.
        mImageLayout.setVisibility(View.GONE);
        mAppInfoLayout.setVisibility(View.GONE);
        // Taps on the app-info area arrive in this view's onClick and are forwarded as btnClick.
        mAppInfoLayout.setOnADWidgetClickListener(this);
    }

    /**
     * 创建 竖屏开屏
     */
    public void createPortraitAdView() {
        createRootView();
        createImageLayout();
        createAppAdView();
        createAdTag();
        createAppInfoView();
        mImageLayout.setVisibility(View.GONE);
        mAppInfoLayout.setVisibility(View.GONE);
        mAppInfoLayout.setOnADWidgetClickListener(this);
    }

    /**
     * 创建根布局
     */
    private void createRootView() {
        // Hidden and unattached until render adds it to this LinearLayout and makes it visible.
        mRootView = new RelativeLayout(getContext());
        mRootView.setBackgroundColor(Color.WHITE);
        mRootView.setVisibility(GONE);
        // 设置宽高为充满整个父布局
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(layoutParams);
    }

    /**
     * 创建图片布局容器
     */
    private void createImageLayout() {
        // First child of the root, so everything added later draws on top of the image.
        mImageLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImageLayout.setLayoutParams(layoutParams);
        mRootView.addView(mImageLayout);

    }

    private void createAppAdView() {
        //创建应用信息布局
        mAppInfoLayout = new AdRelativeRootView(getContext());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAppInfoLayout.setLayoutParams(relativeLayoutParams);
        mRootView.addView(mAppInfoLayout);


        // Centered column stacking the icon, then the name 20 dp below it, then the description 10
        // dp below that.
        mAppInfoView = new LinearLayout(getContext());
        mAppInfoView.setOrientation(VERTICAL);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mAppInfoView.setLayoutParams(contentParams);
        mAppInfoView.setGravity(Gravity.CENTER);

        mAppIconView = new AdGifView(getContext(), DensityUtils.dp2px(getContext(), 15));
        LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 85.33f), DensityUtils.dp2px(getContext(), 85.33f));
        mAppIconView.setLayoutParams(ivLayoutParams);

        mAppInfoView.addView(mAppIconView);

        mAppNameView = new TextView(getContext());
        mAppNameView.setSingleLine();
        mAppNameView.setTextColor(Color.WHITE);
        mAppNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23.33f);
        LinearLayout.LayoutParams namePlayParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        namePlayParams.setMargins(0, DensityUtils.dp2px(getContext(), 20), 0, 0);
        mAppNameView.setLayoutParams(namePlayParams);
        mAppInfoView.addView(mAppNameView);

        mAppDescView = new TextView(getContext());
        mAppDescView.setSingleLine();
        mAppDescView.setTextColor(Color.WHITE);
        mAppDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
        LinearLayout.LayoutParams descPlayParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descPlayParams.setMargins(0, DensityUtils.dp2px(getContext(), 10), 0, 0);
        mAppDescView.setLayoutParams(descPlayParams);
        mAppInfoView.addView(mAppDescView);
        mAppInfoLayout.addView(mAppInfoView);

        // Full-size mask added after the content column, so it draws over the icon and text. It is
        // disabled, and render picks its drawable by orientation.
        mGeometryMask = new ImageView(getContext());
        mGeometryMask.setScaleType(ImageView.ScaleType.FIT_XY);
        mGeometryMask.setEnabled(false);
        RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mGeometryMask.setLayoutParams(maskParams);
        mAppInfoLayout.addView(mGeometryMask);

    }

    // 创建 tag组建
    private void createAdTag() {
        // Not added to the root here; showAdMarkAndTag adds it at the end of render so it sits
        // above the content and the action view. The generated id anchors the five-element block
        // below it.
        mAdTagView = new ADTagView(getContext());
        // All eight radii are zero, which gives square corners.
        mAdTagView.setTagBackground(Color.parseColor(
                ByteXorDecoder.decode(new byte[]{}, 7)),
                new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        mAdTagView.setTextStyle(10, Color.WHITE);
        mAdTagView.setId(ViewUtils.generateViewId());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        int adTagLeftMargin = 25;
        lp.leftMargin = DensityUtils.dp2px(getContext(), adTagLeftMargin);
        int adTagTopMargin = 20;
        lp.topMargin = DensityUtils.dp2px(getContext(), adTagTopMargin);
        mAdTagView.setLayoutParams(lp);
    }

    private void createAppInfoView() {
        // Hidden until showFiveElement fills it; its id anchors the privacy row below it.
        mAppFiveInfoLayout = new AdFiveElementLinearLayoutView(getContext());
        mAppFiveInfoLayout.setVisibility(GONE);
        mAppFiveInfoLayout.setOrientation(VERTICAL);
        mAppFiveInfoLayout.setId(ViewUtils.generateViewId());


        mTvAppName = new TextView(getContext());
        mTvAppDeveloper = new TextView(getContext());

        mTvAppName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTvAppName.setSingleLine();
        mTvAppName.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 134)));
        mTvAppName.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0, DensityUtils.dp2px(getContext(), 1), Color.parseColor(StringDecoder.decode(new byte[]{}, 110)));
        mAppFiveInfoLayout.addView(mTvAppName);

        mTvAppDeveloper = new TextView(getContext());
        mTvAppDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTvAppDeveloper.setSingleLine();
        mTvAppDeveloper.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 253)));
        mTvAppDeveloper.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0, DensityUtils.dp2px(getContext(), 1), Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 237)));
        mAppFiveInfoLayout.addView(mTvAppDeveloper);

        // The 25 dp left margin matches the tag's, so the block lines up under the tag.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, mAdTagView.getId());
        layoutParams.leftMargin = DensityUtils.dp2px(getContext(), 25);
        mRootView.addView(mAppFiveInfoLayout, layoutParams);


        // Five-element clicks go to fiveClick with the flag true; they are dropped when the
        // listener, the ad data or the analysis is null.
        mAppFiveInfoLayout.setOnADWidgetClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View view, Analysis analysis) {
                if (mSplashClickListener != null && mADItemData != null && analysis != null) {
                    mSplashClickListener.fiveClick(mADItemData, analysis, true);
                }
            }
        });

        createFiveElementView();
    }

    private void createFiveElementView() {
        // Stays hidden until showFiveElement hands it the ad data; it sits 18 dp from the left and
        // 5 dp below the five-element block.
        mPrivacyAndPermission = new PrivacyAndPermission(getContext());
        mPrivacyAndPermission.setVisibility(GONE);
        mPrivacyAndPermission.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 13)));
        mPrivacyAndPermission.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0, DensityUtils.dp2px(getContext(), 1), Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 234)));

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, mAppFiveInfoLayout.getId());
        layoutParams.leftMargin = DensityUtils.dp2px(getContext(), 18);
        layoutParams.topMargin = DensityUtils.dp2px(getContext(), 5);
        mPrivacyAndPermission.setLayoutParams(layoutParams);
        mRootView.addView(mPrivacyAndPermission);
    }

    /**
     * 创建跳过广告按钮
     */
    private void createSkipAdView() {
        // The outer container's 10 dp padding makes the tap area larger than the text. It is
        // pinned top-end with 14 dp margins, and by default the whole container triggers a skip.
        mSkipClickView = new RelativeLayout(getContext());
        mSkipClickView.setOnClickListener(mClickListener);
        mSkipView = new TextView(getContext());
        mSkipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mSkipView.setTextColor(Color.WHITE);
        mSkipView.setGravity(Gravity.CENTER);
        mSkipView.setBackground(DynamicUtil.getDynamicDrawable(getContext(),12.0f, StringDecoder.decode(new byte[]{}, 20)));
        mSkipView.setPadding(DensityUtils.dp2px(getContext(), 10.33f),
                DensityUtils.dp2px(getContext(), 4.67f),
                DensityUtils.dp2px(getContext(), 10.33f),
                DensityUtils.dp2px(getContext(), 4.67f));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSkipView.setLayoutParams(params);
        RelativeLayout.LayoutParams skipClickViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skipClickViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        skipClickViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        int paddingAll = 10;
        mSkipClickView.setPadding(DensityUtils.dp2px(getContext(), paddingAll),
                DensityUtils.dp2px(getContext(), paddingAll),
                DensityUtils.dp2px(getContext(), paddingAll),
                DensityUtils.dp2px(getContext(), paddingAll));
        int marginRight = 14;
        skipClickViewLayoutParams.topMargin = DensityUtils.dp2px(getContext(), 14);
        skipClickViewLayoutParams.rightMargin = DensityUtils.dp2px(getContext(), marginRight);
        mSkipClickView.setLayoutParams(skipClickViewLayoutParams);
        mSkipClickView.addView(mSkipView);

        // 下发按钮信息
        DeployClickBtnInfo.DeployBtnInfo btnInfo = mADItemData.getDeployCloseBtnInfo();
        if (btnInfo != null) {
            int defaultLeft = 82;
            int defaultTop = 28;
            // getCloseRect receives the defaults 82 and 28; only elements 2 and 3 are used below,
            // as the hot area's width and height in dp.
            int[] rect = btnInfo.getCloseRect(defaultLeft, defaultTop);

            int w = btnInfo.getWidth(getContext());
            int h = btnInfo.getHeight(getContext());

            if (w == 0) {
                w = LayoutParams.WRAP_CONTENT;
            }
            if (h == 0) {
                h = LayoutParams.WRAP_CONTENT;
            }

            mSkipView.getLayoutParams().width = w;
            mSkipView.getLayoutParams().height = h;

            // 限制热区
            if (btnInfo.isHotAreaComplete()) {
                View view = new View(getContext());
                RelativeLayout.LayoutParams hotViewParams =
                        new RelativeLayout.LayoutParams(DensityUtils.dp2px(getContext(), rect[2]),
                                DensityUtils.dp2px(getContext(), rect[3]));
                hotViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                view.setLayoutParams(hotViewParams);
                mSkipClickView.addView(view);
                mSkipClickView.setOnClickListener(null);
                view.setOnClickListener(mClickListener);
            }
        }
        // Added after the content areas but before the action view and tag, so those two draw
        // above the button where they overlap.
        mRootView.addView(mSkipClickView);
    }

    /**
     * 创建 倒计时文案
     */
    public void initADTick(int time) {
        // Writes the remaining seconds into the skip label through a format pattern with one
        // integer argument. mSkipView exists only after createSkipAdView, so this must not run
        // before render.
        mSkipView.setText(String.format(ByteXorDecoder.decode(new byte[]{}, 162), time));
    }

    /**
     * 跳过广告按钮点击事件
     */
    private final OnClickListener mClickListener = new OnClickListener() {
        // Does nothing without a listener. When one exists it reports the skip and cancels the
        // pending tick, so timeOver does not also fire afterwards.
        @Override
        public void onClick(View v) {
            if (mSplashClickListener != null) {
                mSplashClickListener.skipAd();
                stopCountDown();
            }
        }
    };

    /**
     * 渲染广告
     *
     * @param adItemData 需要渲染的广告数据
     */
    public void render(final ADItemData adItemData, final String sourceAppend) {
        // Null data or a missing context returns before anything is attached, so no countdown
        // starts.
        if (adItemData == null) {
            return;
        }

        final Context mContext = getContext();
        if (mContext == null) {
            return;
        }

        mSourceAppend = sourceAppend;

        mADItemData = adItemData;
        // Needs mADItemData, which is set on the line above, for the close-button settings.
        createSkipAdView();
        addView(mRootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.setVisibility(View.VISIBLE);

        // showFiveElement repeats this check, so calling it directly is harmless.
        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            showFiveElement();
        }

        // 渲染广告内容
        mVivoActionViewManager = new VivoActionViewManager(mContext, mADItemData, this,this);
        View actionView = mVivoActionViewManager.getActionView();

        AdMaterial adMaterial = adItemData.getAdMaterial();
        // App, quick-app and appointment ads use the app-info area; all other ads use the image
        // area.
        if (adItemData.isAppAd() || adItemData.isRpkAd() || adItemData.isAppointmentAd()) {
            mImageLayout.setVisibility(View.GONE);
            mAppInfoLayout.setVisibility(View.VISIBLE);

            String appIconUrl;
            // The first image URL is used unless the ad has no image, in which case the icon URL
            // is used; an empty list gives an empty URL.
            if (!adItemData.isNoImage()) {
                List<String> urls = adMaterial.getImageUrls();
                if (urls != null && !urls.isEmpty()) {
                    appIconUrl = urls.get(0);
                } else {
                    appIconUrl = "";
                }
            } else {
                appIconUrl = AdItemDataUtil.getIconUrl(adItemData);
            }

            // A GIF is recognised only by its URL suffix and is loaded asynchronously later. Any
            // other icon is fetched synchronously from MaterialHelper, and a missing bitmap
            // reports error 40219 at once, although rendering continues.
            boolean isGif = !TextUtils.isEmpty(appIconUrl) && appIconUrl.endsWith(ByteXorDecoder.decode(new byte[]{}, 168));
            Bitmap bitmap = null;
            if (!isGif) {
                bitmap = MaterialHelper.from().getBitmap(appIconUrl);
            }
            if (bitmap == null && !isGif) {
                reportNoAD(new AdError(40219,
                        ByteXorDecoder.decode(new byte[]{}, 8),
                        adItemData.getToken(), adItemData.getShowPriority()));
            }

            // Material type 20 builds the centered icon layout with name, description, mask and
            // gradient background; other types draw the bitmap across the area through
            // renderImage.
            if (adItemData.getMaterialType() == 20) {
                mAppInfoView.setVisibility(View.VISIBLE);
                mGeometryMask.setVisibility(View.VISIBLE);
                mAppIconView.setOnADWidgetClickListener(this);
                if (!isGif) {
                    setAppIcon(bitmap);
                } else {
                    // A failed GIF load reports 40219, which the reportNoAD latch limits to the
                    // first failure. On success, decoding is posted to the icon view's message
                    // queue.
                    VivoImageloader.get().loadImage(appIconUrl, new SimpleImageLoadLoadListener() {
                        @Override
                        public void onFail(VivoAdError error) {
                            super.onFail(error);
                            reportNoAD(new AdError(40219,
                                    StringDecoder.decode(new byte[]{}, 87),
                                    adItemData.getToken(), adItemData.getShowPriority()));
                        }

                        @Override
                        public void onSuccess(String url, final byte[] bytes, final File file) {
                            mAppIconView.post(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    mAppIconView.decode(bytes, file);
                                }
                            });
                        }
                    });
                }

                // Both texts are cut by SubString, the title to 8 and the summary to 15, before
                // display.
                mAppNameView.setText(SubString.getSubString(adMaterial.getTitle(), MAX_TITLE_LENGTH));
                mAppDescView.setText(SubString.getSubString(adMaterial.getSummary(), MAX_DESC_LENGTH));

                if (mAdParams.getSplashOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    mGeometryMask.setImageDrawable(AssetsTool.getDrawable(getContext(), ByteXorDecoder.decode(new byte[]{}, 47)));
                } else if (mAdParams.getSplashOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    mGeometryMask.setImageDrawable(AssetsTool.getDrawable(getContext(), ByteXorDecoder.decode(new byte[]{}, 223)));
                }

                // Sets a default background and text colors now. For non-GIF icons, the palette
                // callback started by setAppIcon can later replace the background, and for very
                // dark or very light icons also the text colors.
                int defColor = Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 172));
                mAppNameView.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 203)));
                mAppDescView.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 47)));
                setAppBg(Color.red(defColor), Color.green(defColor), Color.blue(defColor));

                //创建擦除组件

                createWipeImageView(mAppInfoLayout, adItemData);

                if (mWipeImageView != null) {
                    ColorDrawable defaultDrawable = new ColorDrawable(0x66333333);
                    mWipeImageView.setImageDrawable(defaultDrawable);
                }
            } else {
                mAppInfoView.setVisibility(GONE);
                mGeometryMask.setVisibility(GONE);
                // renderImage returns early on a null bitmap, leaving the area empty with no wipe
                // layer.
                renderImage(mAppInfoLayout, bitmap, adItemData);
            }
            // The slide layer is added after the content so it lies above it; the returned id is
            // kept for the next call.
            mSlideViewId = SlideManager.addSlideLayerIfNeed(this, mSlideViewId, mADItemData, mContext, mAppInfoLayout, mVivoActionViewManager);
        } else {
            mImageLayout.setVisibility(View.VISIBLE);
            mAppInfoLayout.setVisibility(View.GONE);
            Bitmap bitmap = MaterialHelper.from().getBitmap(adMaterial.getImageUrls().get(0));
            if (bitmap == null) {
                // A missing cached image reports 40219, and renderImage then draws nothing.
                reportNoAD(new AdError(40219,
                        StringDecoder.decode(new byte[]{}, 12),
                        adItemData.getToken(), adItemData.getShowPriority()));
            }
            renderImage(mImageLayout, bitmap, adItemData);
            mSlideViewId = SlideManager.addSlideLayerIfNeed(this, mSlideViewId, mADItemData, mContext, mImageLayout, mVivoActionViewManager);
        }

        if (actionView != null) {
            mRootView.addView(actionView);
        }

        // The tag is added last so it is on top, and the countdown starts only after the whole
        // tree is built.
        showAdMarkAndTag(adItemData);
        startAdTick();
    }

    /**
     * Fills the five-element block from the normal app info. The first line joins name, version
     * and size divided by 1024 with integer division, so 2,560,000 becomes 2500.
     */
    private void showFiveElement() {
        if (!FiveElementCheckUtil.shouldShowElement(mADItemData)) {
            return;
        }

        NormalAppInfo appInfo = mADItemData.getNormalAppInfo();
        if (mTvAppName != null) {
            mTvAppName.setText(appInfo.getName() + StringDecoder.decode(new byte[]{}, 126) + appInfo.getVersionName() + StringDecoder.decode(new byte[]{}, 8) + appInfo.getSize() / 1024L + ByteXorDecoder.decode(new byte[]{}, 249));
        }
        if (mTvAppDeveloper != null) {
            mTvAppDeveloper.setText(appInfo.getDeveloper());
        }

        if (mAppFiveInfoLayout != null) {
            mAppFiveInfoLayout.setVisibility(VISIBLE);
        }

        if (mPrivacyAndPermission != null) {
            mPrivacyAndPermission.setAdItemData(mADItemData, mSourceAppend);
            mPrivacyAndPermission.setVisibility(VISIBLE);

        }
    }

    /**
     * Creates the wipe layer only when the active button is wipe-type and the action manager
     * produced a view. Each render reaches this once, either directly for type 20 or through
     * renderImage. A wipe trigger goes to onWipeClick and any other trigger to btnClick; both
     * first mark the analysis as a button click.
     */
    private void createWipeImageView(ViewGroup viewGroup, ADItemData itemData) {
        if (itemData.getActiveButton() != null && itemData.getActiveButton().isWipeType() && mVivoActionViewManager.getActionView() != null) {
            mWipeImageView = new WipeImageView(getContext());
            mWipeImageView.setTag(9);
            mWipeImageView.setOnADWidgetClickListener(new OnADWidgetItemClickListener() {
                @Override
                public void onClick(View view, Analysis analysis) {
                    if (mSplashClickListener != null && mADItemData != null && analysis != null) {
                        if (analysis.triggerAction == Constants.TriggerAction.WIPE) {
                            analysis.setBtnClick(true);
                            mSplashClickListener.onWipeClick(mADItemData, analysis);
                        } else {
                            analysis.setBtnClick(true);
                            mSplashClickListener.btnClick(mADItemData, analysis);
                        }
                    }
                }
            });
            // Without a server threshold, the wipe distance threshold defaults to 10.
            TriggerThreshold threshold = itemData.getActiveButton().getTriggerThreshold();
            if (threshold != null) {
                mWipeImageView.setDistanceThreshold(threshold.getDistance());
            } else {
                mWipeImageView.setDistanceThreshold(10.0f);
            }

            RelativeLayout.LayoutParams wipeWidgetParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWipeImageView.setLayoutParams(wipeWidgetParams);
            viewGroup.addView(mWipeImageView);

        }
    }

    /**
     * 此方法仅限 渲染图片
     */
    public void renderImage(ViewGroup viewGroup, Bitmap bitmap, ADItemData adItemData) {
        // Returns without adding anything for null data or a null or recycled bitmap. spRenderType
        // defaults to 0 when there is no config: 1 gives a SplashImageView without the slide flag,
        // 2 gives one with it, and any other value gives a centre-cropped ADImageView.
        if (adItemData == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int spRenderType = 0;
        AdConfig config = adItemData.getAdConfig();
        if (config != null) {
            spRenderType = config.getSpRenderType();
        }


        if (spRenderType == 1) {
            viewGroup.addView(renderOtherSizeImage(bitmap, false));
        } else if (spRenderType == 2) {
            viewGroup.addView(renderOtherSizeImage(bitmap, true));
        } else {
            viewGroup.addView(renderStandardSizeImage(bitmap));

        }

        // The wipe layer is added after the image, so it covers it, and shows the same bitmap.
        // Centre crop is applied only in the standard case so the layer matches the ADImageView;
        // types 1 and 2 keep the wipe view's own scale type.
        createWipeImageView(viewGroup, adItemData);

        if (mWipeImageView != null) {
            mWipeImageView.setImageBitmap(bitmap);
            if (spRenderType != 1 && spRenderType != 2) {
                mWipeImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    /**
     * Centre crop fills the whole area and trims whatever overflows; clicks go to this view's
     * onClick.
     */
    private View renderStandardSizeImage(Bitmap bitmap) {
        ADImageView imageView = new ADImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setOnADWidgetClickListener(SplashAdView.this);
        imageView.setImageBitmap(bitmap);

        return imageView;

    }

    /**
     * Layout of the bitmap is left to SplashImageView.render, which receives the slide-layer flag.
     */
    private View renderOtherSizeImage(Bitmap bitmap, boolean isSlideLayer) {
        SplashImageView imageView = new SplashImageView(getContext());

        imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setOnADWidgetClickListener(SplashAdView.this);

        imageView.render(bitmap, isSlideLayer);

        return imageView;
    }

    /**
     * 渲染应用图标
     */
    private void setAppIcon(final Bitmap bitmap) {
        // Takes the palette's dominant color, or a fixed fallback when there is none, and applies
        // it in the two-argument overload once the palette callback runs.
        if (bitmap == null) {
            return;
        }

        new Palette.Builder(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                int dominantColor = palette.getDominantColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 174)));
                setAppIcon(bitmap, dominantColor);
            }
        });

    }

    /**
     * Black has zero channels, so isDark means every channel is below 30, for example (20, 25,
     * 10). isLight means every channel is above 225, for example (240, 230, 250); exactly 225 or
     * 30 counts as neither. Either case swaps in a fixed background and text colors so the text
     * stays readable.
     */
    public void setAppIcon(Bitmap bitmap, int domainColor) {
        mAppIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        mAppIconView.setImageBitmap(bitmap);
        boolean isDark = Color.red(domainColor) - Color.red(0xff000000) < 30
                && Color.green(domainColor) - Color.green(0xff000000) < 30
                && Color.blue(domainColor) - Color.red(0xff000000) < 30;

        boolean isLight = Color.red(0xffffffff) - Color.red(domainColor) < 30
                && Color.blue(0xffffffff) - Color.blue(domainColor) < 30
                && Color.green(0xffffffff) - Color.green(domainColor) < 30;
        if (isDark || isLight) {
            domainColor = Color.parseColor(StringDecoder.decode(new byte[]{}, 108));
            mAppNameView.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 92)));
            mAppDescView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 170)));
        }
        setAppBg(Color.red(domainColor), Color.green(domainColor), Color.blue(domainColor));
    }

    /**
     * app信息背景
     *
     * @param red   颜色值
     * @param green 颜色值
     * @param blue  颜色值
     */
    public void setAppBg(int red, int green, int blue) {
        // Top-to-bottom gradient of one color, fading from alpha 179 (about 70 %) to 90 (about 35
        // %). setBackground needs API 16, so older devices use the deprecated setter.
        int bgStartColor = Color.argb(179, red, green, blue);
        int bgEndColor = Color.argb(90, red, green, blue);
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{bgStartColor, bgEndColor});
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mAppInfoLayout.setBackground(drawable);
        } else {
            mAppInfoLayout.setBackgroundDrawable(drawable);
        }
    }

    // 当前广告行为的点击事件，同SplashClickListener
    @Override
    public void onClick(View clickView, Analysis analysis) {
        if (mSplashClickListener != null) {
            if (mADItemData != null && analysis != null) {
                mSplashClickListener.btnClick(mADItemData, analysis);
            }
        }
    }

    /**
     * Shake gestures from the action view manager are forwarded unchanged to the listener.
     */
    @Override
    public void onShake(Analysis analysis) {
        if (mSplashClickListener != null) {
            mSplashClickListener.onShake(analysis);
        }
    }

    // 自由窗口模式下尺寸变化时重新开始倒计时
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getContext() instanceof Activity && DeviceInfo.isWindowModeFreeForm((Activity) getContext())
                && mCountDown > 0) {
            stopCountDown();
            postDelayed(mCountDownRunnable, 1000);
        }
    }

    @Override
    public void onSlide(View slideView, Analysis analysis) {
        if (mSplashClickListener != null) {
            mSplashClickListener.onSlide(slideView, analysis);
        }
    }

    // 广告是否展现，及广告的点击回调
    public void setSplashClickListener(SplashClickListener splashClickListener) {
        mSplashClickListener = splashClickListener;
    }

    // 开始广告的倒计时
    public void startAdTick() {
        // Shows the starting value at once and schedules the first tick one second later. It then
        // registers the focus listener, which restarts the tick on each focus change.
        if (mADItemData.getShowTime() > mCountDown) {
            mCountDown = mADItemData.getShowTime();
        }
        initADTick(mCountDown);
        // 开启定时器，实现倒计时功能
        postDelayed(mCountDownRunnable, 1000);

        getViewTreeObserver().addOnWindowFocusChangeListener(onWindowFocusChangeListener);
    }

    /**
     * 广告倒计时结束
     */
    public void timeOver() {
        if (mSplashClickListener != null) {
            mSplashClickListener.timeOver();
        }
    }

    /**
     * 停止倒计时
     */
    public void stopCountDown() {
        // 关闭定时器
        removeCallbacks(mCountDownRunnable);
    }
    
    /**
     * Reports the end of the splash at most once. A skip reports zero angle, speed and distance.
     * Otherwise the gesture values come from the action view manager, and the wipe layer's
     * distance replaces the distance for wipe-type buttons. The source append comes from mAdParams
     * and becomes empty when missing; any Throwable is logged, leaving the flag unset.
     */
    public void reportSplashOver(boolean skip) {
        try {
            VivoActionViewManager actionViewManager = mVivoActionViewManager;
            if (!reportedSplashOver) {
                String sourceAppend = "";
                if (mAdParams != null) {
                    sourceAppend = mAdParams.getSourceAppend();
                }
                if (TextUtils.isEmpty(sourceAppend)) {
                    sourceAppend = "";
                }
                if (skip) {
                    ReportUtil.reportAdOver(mADItemData, sourceAppend, 0d, 0d, 0d);
                } else {
                    if (actionViewManager != null) {
                        double angel = actionViewManager.getAngel();
                        double speed = actionViewManager.getSpeed();
                        double distance = actionViewManager.getDistance();

                        if (mADItemData != null && mADItemData.getActiveButton() != null && mADItemData.getActiveButton().isWipeType() && mWipeImageView != null) {
                            distance = mWipeImageView.getDistance();
                        }

                        ReportUtil.reportAdOver(mADItemData, sourceAppend, angel, speed, distance);
                    } else {
                        ReportUtil.reportAdOver(mADItemData, sourceAppend, 0d, 0d, 0d);
                    }

                }
                reportedSplashOver = true;
            }

        } catch (Throwable e) {
            VOpenLog.d(ByteXorDecoder.decode(new byte[]{}, 64),
                    StringDecoder.decode(new byte[]{}, 127) + e.getMessage());
        }
    }

    /**
     * 上报错误码
     */
    public void reportNoAD(AdError error) {
        // Forwards only the first error, and only while a listener exists; without a listener the
        // latch stays unset, so a later error can still be reported. The request id is copied from
        // the ad data before the error is converted.
        if (mSplashClickListener != null && !mReportNoAdError) {
            mReportNoAdError = true;
            error.setRequestId(mADItemData.getRequestID());
            mSplashClickListener.onAdFailed(new VivoAdError(error.getErrorMsg(), error.getErrorCode()));
        }
    }

    /**
     * Loads the logo bitmap through MaterialHelper, passes it with the ad text and tag, then
     * attaches the tag to the root; render calls this once.
     */
    public void showAdMarkAndTag(ADItemData itemData) {
        if (itemData != null) {
            mAdTagView.setTagData(MaterialHelper.from().getBitmap(itemData.getAdLogo()), itemData.getAdText(),itemData.getTag());
            mRootView.addView(mAdTagView);
        }
    }

    /**
     * Does nothing before render, because the skip container is created there.
     */
    public void showSkipView() {
        if (mSkipClickView != null) {
            mSkipClickView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 广告销毁
     */
    public void destory() {
        setVisibility(GONE);

        mSplashClickListener = null;
        stopCountDown();
    }





}
