/*
 * Builds and runs an interstitial ad dialog whose layout depends on the screen orientation and on
 * whether the ad has a usable first image. createAdView sets the content width, then creates the
 * image parent, the bottom banner and the install button. initData then builds the content:
 * updateSelfView when isNoIcon is true, updateCommonView otherwise. It then fills texts and the
 * rating in updateData and attaches click listeners last in setListener. refershInterstitialStyle
 * places the close button, and renderDeployCloseView may move its click handling to a hot area.
 * Slide and shake gestures, and the dismiss report, pass analysis data to the shared widget click
 * listener or to ReportUtil.
 */
package com.vivo.mobilead.unified.interstitial;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;
import app.vivo.ad.helper.AdViewUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.interstitial.BaseInterstitialDialog;
import com.vivo.ad.interstitial.SimpleAdInfo;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.DeployClickBtnInfo;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.TriggerThreshold;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.ad.video.video.VivoRatingBar;
import com.vivo.ad.view.DeployHotView;
import com.vivo.ad.view.FiveElementLinearLayoutView;
import com.vivo.ad.view.VivoActionViewManager;
import com.vivo.ad.view.WipeImageView;
import com.vivo.mobilead.extendvideo.IMediaCallbackImpl;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.AdRoundCornerView;
import com.vivo.mobilead.unified.base.view.area.AdRoundImageView;
import com.vivo.mobilead.unified.base.view.area.BannerBtnAdInstallView;
import com.vivo.mobilead.unified.base.view.area.BannerBtnDeployHotView;
import com.vivo.mobilead.unified.base.view.area.BannerFiveElementLinearLayoutView;
import com.vivo.mobilead.unified.base.view.area.BannerGifView;
import com.vivo.mobilead.unified.base.view.area.BannerRelativeRootView;
import com.vivo.mobilead.unified.base.view.splash.InteractionListener;
import com.vivo.mobilead.unified.base.view.splash.SlideManager;
import com.vivo.mobilead.util.ADECommerceMarkUtils;
import com.vivo.mobilead.util.AdClickComplianceUtil;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.SubString;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.appstore.PartAppStoreNofityHandler;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;

/**
 * Most views are fields because one build step creates them and updateData, setListener, the
 * five-element helpers and dismiss read them later. Fields such as mTvAppName, mRootView,
 * superRootView, mBottomCloseBtn and mOnADWidgetClickListener are inherited from
 * BaseInterstitialDialog.
 */
public class UnifiedInterstitialDialog extends BaseInterstitialDialog implements InteractionListener {

    private static final String TAG = null;

    /**
     * Limits passed to SubString.getSubString for the title and the description in updateData.
     */
    private static final int MAX_TITLE_LENGTH_N = 5;
    private static final int MAX_DESC_LENGTH_N = 8;

    /**
     * Strip under the image area. The update methods place the title row, the description or
     * rating bar, the install button and the five-element views into it.
     */
    private BannerRelativeRootView bannerView;

    // 显示标题的区域
    public LinearLayout mAppTitleLL;
    public TextView mAppTitleView;
    public TextView mAppDescView;
    public TextView mTvAppVersion;

    /**
     * Horizontal container that holds the content and, in landscape, the close button beside it.
     * It is only created in landscape, so it stays null in portrait.
     */
    private LinearLayout bgView;

    public BannerGifView mIconView;

    public BannerBtnAdInstallView mInstallView;

    public AdRoundImageView mAdImageView;

    // 刮一刮
    private WipeImageView mWipeImageView;
    private DeployHotView mCloseHotArea;
    private RelativeLayout mDeployCloseWrapper;

    /**
     * Created by either update method. It supplies the action view and the gesture angle, speed
     * and distance that dismiss reports.
     */
    private VivoActionViewManager mVivoActionViewManager;

    private VivoRatingBar ratingBar;

    /**
     * Content width in pixels, set by createAdView. updateCommonView returns early while it is
     * zero and scales the image height from it.
     */
    private int rootWidth;

    public UnifiedInterstitialDialog(Context context, ADItemData itemData,
                                     NormalAppInfo normalAppInfo, SimpleAdInfo adInfo,
                                     String sourceAppend,
                                     OnADWidgetItemClickListener onItemClickListener,
                                     IMediaCallbackImpl mediaCallback,
                                     int interactType) {
        super(context, itemData, normalAppInfo, adInfo, sourceAppend, onItemClickListener,
                mediaCallback, interactType);
    }


    /**
     * Both close-view hooks stay empty. The close button is added in refershInterstitialStyle
     * instead.
     */
    @Override
    public void addTopCloseView() {

    }

    @Override
    public void addBottomCloseView() {

    }

    @Override
    public void createAdView() {
        // Orientation 2 takes the landscape branch, any other value the portrait branch. Example:
        // a 1080-pixel-wide portrait screen gives rootWidth 720, and a 1080-pixel-high landscape
        // screen also gives 720, unless the ad has no image, in which case a fixed 266.67dp is
        // used.
        if (DensityUtils.getOrientation(getContext()) == 2) {
            // 横版
            int screenH = DensityUtils.getScreenHeight(getContext());
            if (isNoIcon(adItemData)) {
                rootWidth = DensityUtils.dp2px(getContext(), 266.67f);
            } else {
                rootWidth = (int) ((float) screenH * 2.0F / 3.0F);
            }

            bgView = new LinearLayout(getContext());
            bgView.setOrientation(LinearLayout.HORIZONTAL);
            // In landscape the content sits inside bgView, so refershInterstitialStyle can later
            // add the close button to its right.
            setContentView(bgView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // When five-element info is shown, the content gets 16dp more than rootWidth.
            if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
                bgView.addView(superRootView, new ViewGroup.LayoutParams(rootWidth + DensityUtils.dip2px(getContext(), 16.0f), ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                bgView.addView(superRootView, new ViewGroup.LayoutParams(rootWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            // 竖版
            int screenW = DensityUtils.getScreenWidth(getContext());
            rootWidth = (int) ((float) screenW * 2.0F / 3.0F);

            if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
                setContentView(superRootView, new ViewGroup.LayoutParams(rootWidth + DensityUtils.dip2px(getContext(), 16.0f), ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                setContentView(superRootView, new ViewGroup.LayoutParams(rootWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        // mADParentView holds the ad image or the no-image header. It is added to mRootView before
        // the banner, so it sits above the banner.
        mADParentView = new AdRoundCornerView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mADParentView.setLayoutParams(layoutParams);
        mRootView.addView(mADParentView);

        // 横幅view
        bannerView = new BannerRelativeRootView(getContext());
        LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerView.setLayoutParams(bannerLayoutParams);
        GradientDrawable bannerbg = new GradientDrawable();
        float radius = DensityUtils.dp2px(getContext(), 3.33f);
        bannerbg.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 133)));
        // Radii are ordered top-left, top-right, bottom-right, bottom-left, so only the banner's
        // bottom corners are rounded. The image area above it is rounded on top instead, and
        // together they form one card.
        bannerbg.setCornerRadii(new float[]{0.0f, 0.0f, 0.0f, 0.0f, radius, radius, radius, radius});
        bannerView.setBackground(bannerbg);
        mRootView.addView(bannerView);

        //创建安装/打开按钮
        mInstallView = new BannerBtnAdInstallView(getContext());
        // Starts in the small style. updateSelfView and the web-ad branch of updateCommonView
        // switch it to the big style.
        mInstallView.setBtnSmall();

        AdViewUtils.recordBannerInstallView(mInstallView);
        mInstallView.setText(adItemData);
        mInstallView.setId(ViewUtils.generateViewId());
        mInstallView.setGravity(Gravity.CENTER);
    }

    /**
     * 判断该广告是否没有可用的图片素材
     *
     * @param itemData 需要判断的广告数据
     * @return true 没有图片素材
     * false 有图片素材
     */
    private boolean isNoIcon(ADItemData itemData) {
        if (itemData == null) {
            return true;
        }
        // Material type 20 always counts as having no image. Any other type needs a non-empty
        // first image URL. updateCommonView relies on this when it reads getImageUrls().get(0)
        // without its own checks.
        if (itemData.getMaterialType() != 20) {
            AdMaterial mAdMaterial = itemData.getAdMaterial();
            if (mAdMaterial != null && mAdMaterial.getImageUrls() != null &&
                    mAdMaterial.getImageUrls().size() > 0 && !TextUtils.isEmpty(mAdMaterial.getImageUrls().get(0))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 关闭时上报
     */
    @Override
    public void dismiss() {
        // super.dismiss runs first. The report then sends zeros for any value that no action view
        // manager supplied.
        super.dismiss();
        double angle = 0;
        double speed = 0;
        double distance = 0;
        if (mVivoActionViewManager != null) {
            angle = mVivoActionViewManager.getAngel();
            speed = mVivoActionViewManager.getSpeed();
            distance = mVivoActionViewManager.getDistance();
        }
        // For wipe-type active buttons, the wiped distance from mWipeImageView replaces the action
        // manager's distance, while angle and speed are kept.
        if (adItemData != null && adItemData.getActiveButton() != null && adItemData.getActiveButton().isWipeType() && mWipeImageView != null) {
            distance = mWipeImageView.getDistance();
        }
        ReportUtil.reportAdOver(adItemData, mSourceAppend, angle, speed, distance);
        PartAppStoreNofityHandler.part2Global(adItemData);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // A null ad leaves the dialog with no content and no listeners.
        if (adItemData == null) {
            // 数据错误
            return;
        }
        // Views are built first, then filled with text by updateData, then wired by setListener.
        // setListener skips null views, so calling it before the build would leave them without
        // click handling.
        if (isNoIcon(adItemData)) {
            updateSelfView();
        } else {
            updateCommonView();
        }
        //更新数据
        updateData();

        setListener();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // Each clickable view gets an integer tag before the shared listener is attached. Install
        // buttons and hot areas use 2, material-area views 8 and banner areas 1, the same values
        // used elsewhere in this class.
        if (mInstallView != null) {
            mInstallView.setTag(2);
            mInstallView.setOnAWClickListener(mOnADWidgetClickListener);
        }

        // Material-area views only get the listener when the compliance check allows area clicks.
        if (AdClickComplianceUtil.isAreaClickable(adItemData)) {
            if (mADParentView != null) {
                mADParentView.setTag(8);
                mADParentView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }

            if (mAdImageView != null) {
                mAdImageView.setTag(8);
                mAdImageView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }

            //刮一刮
            if (mWipeImageView != null) {
                mWipeImageView.setTag(8);
                mWipeImageView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }
        }
        //若当前位置是mIconView且需要拦截则不设置监听
        if (!AdClickComplianceUtil.isInterceptClickView(mIconView,adItemData)){
            if (mIconView != null){
                mIconView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }
        }

        if (AdClickComplianceUtil.isBannerClickable(adItemData)) {
            if (bannerView != null) {
                bannerView.setTag(1);
                bannerView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }
        }
    }

    /**
     * 更新Self Type UI
     */
    private void updateSelfView() {
        // Layout for ads without an image: a tall header with a centered icon, then the title row,
        // a description or rating bar and a big install button stacked in the banner.
        int headerW;
        int headerH;
        String tvSize;
        String tvDesc;
        int mAppTitleTopMarginDp;
        int mAppDesTopMarginDp;
        int mInstallTopMarginDp;
        int mInstallBottomMarginDp;
        // Landscape uses a 105dp header, a 60dp icon and tighter margins. Portrait uses a 234dp
        // header and a 66dp icon. The color strings come from the decoders and are parsed later
        // with Color.parseColor.
        if (DensityUtils.getOrientation(getContext()) == 2) {
            headerW = 60;
            headerH = 105;
            tvSize = ByteXorDecoder.decode(new byte[]{}, 219);
            tvDesc = ByteXorDecoder.decode(new byte[]{}, 115);
            mAppTitleTopMarginDp = 13;
            mAppDesTopMarginDp = 10;
            mInstallTopMarginDp = 16;
            mInstallBottomMarginDp = 24;
        } else {
            headerW = 66;
            headerH = 234;
            tvSize = StringDecoder.decode(new byte[]{}, 245);
            tvDesc = StringDecoder.decode(new byte[]{}, 81);
            mAppTitleTopMarginDp = 52;
            mAppDesTopMarginDp = 9;
            mInstallTopMarginDp = 28;
            mInstallBottomMarginDp = 65;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), headerH));
        mADParentView.setLayoutParams(params);

        float rad = DensityUtils.dp2px(getContext(), 3.33f);
        Bitmap mBgBitmap = AssetsTool.getBitmap(getContext(), ByteXorDecoder.decode(new byte[]{}, 181));
        // Only the top corners of the asset background are rounded, by the same 3.33dp as the
        // banner's rounded bottom corners.
        mBgBitmap = DynamicUtil.getRoundCornerImage(mBgBitmap, (int) rad, DynamicUtil.HalfType.TOP);

        mADParentView.setBackground(new BitmapDrawable(mBgBitmap));

        int headerSize = DensityUtils.dip2px(getContext(), headerW);
        RelativeLayout.LayoutParams mIconParams = new RelativeLayout.LayoutParams(headerSize, headerSize);
        // The icon is centered in the header and tagged 8, like the other material-area views.
        mIconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        mIconView = new BannerGifView(getContext(), DensityUtils.dp2px(getContext(), 11.0f));
        mIconView.setTag(8);
        mIconView.setId(ViewUtils.generateViewId());
        mADParentView.addView(mIconView, mIconParams);

        mVivoActionViewManager = new VivoActionViewManager(getContext(), adItemData, mOnADWidgetClickListener, this);
        View actionView = mVivoActionViewManager.getActionView();
        // The slide layer is only added when an action view exists, and it receives the action
        // manager that produced that view.
        if (actionView != null) {
            actionView.setTag(8);
            mADParentView.addView(actionView);
            SlideManager.addSlideLayerIfNeed(this,-1, adItemData, getContext(), mADParentView, mVivoActionViewManager);
        }

        // 显示标题的区域
        mAppTitleLL = new LinearLayout(getContext());
        // When five-element info is shown, the plain layout is replaced before any child is added,
        // so only the replacement ends up in the banner.
        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            mAppTitleLL = new BannerFiveElementLinearLayoutView(getContext());
        }
        mAppTitleLL.setId(ViewUtils.generateViewId());
        mAppTitleView = new TextView(getContext());
        mAppTitleView.setId(ViewUtils.generateViewId());
        mAppTitleView.setTextColor(Color.parseColor(tvSize));
        mAppTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27f);
        mAppTitleView.setSingleLine();
        mAppTitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mAppTitleView.setPadding(0, 0, DensityUtils.dp2px(getContext(), 3f), 0);

        // 显示版本号
        mTvAppVersion = new TextView(getContext());
        mTvAppVersion.setId(ViewUtils.generateViewId());
        mTvAppVersion.setTextColor(Color.parseColor(tvSize));
        mTvAppVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27f);
        mTvAppVersion.setSingleLine();
        mTvAppVersion.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTvAppVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);

        // Title and version share one horizontal row, so the version follows the title text.
        final LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(mAppTitleView);
        layout.addView(mTvAppVersion);

        mAppTitleLL.addView(layout);
        final RelativeLayout.LayoutParams mAppTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAppTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mAppTitleParams.topMargin = DensityUtils.dip2px(getContext(), mAppTitleTopMarginDp);

        bannerView.addView(mAppTitleLL, mAppTitleParams);

        final RelativeLayout.LayoutParams mInstallParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mInstallParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        AdMaterial material = adItemData.getAdMaterial();
        // Without a summary, a rating bar takes the description's slot. The install button goes
        // below whichever of the two was created, which is why mInstallParams gets its BELOW rule
        // in both branches.
        if (material == null || TextUtils.isEmpty(adItemData.getAdMaterial().getSummary())) {
            ratingBar = new VivoRatingBar(getContext());
            ratingBar.setId(ViewUtils.generateViewId());
            final RelativeLayout.LayoutParams ratingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ratingParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            ratingParams.addRule(RelativeLayout.BELOW, mAppTitleLL.getId());
            bannerView.addView(ratingBar, ratingParams);

            mInstallParams.addRule(RelativeLayout.BELOW, ratingBar.getId());
        } else {
            mAppDescView = new TextView(getContext());
            mAppDescView.setId(ViewUtils.generateViewId());
            mAppDescView.setTextColor(Color.parseColor(tvDesc));
            mAppDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            mAppDescView.setSingleLine();
            mAppDescView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            final RelativeLayout.LayoutParams mAppDescParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mAppDescParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            mAppDescParams.addRule(RelativeLayout.BELOW, mAppTitleLL.getId());
            mAppDescParams.topMargin = DensityUtils.dip2px(getContext(),mAppDesTopMarginDp);
            bannerView.addView(mAppDescView, mAppDescParams);

            mInstallParams.addRule(RelativeLayout.BELOW, mAppDescView.getId());
        }
        //按钮

        mInstallView.setId(ViewUtils.generateViewId());
        mInstallParams.topMargin = DensityUtils.dip2px(getContext(),mInstallTopMarginDp);
        mInstallParams.bottomMargin = DensityUtils.dip2px(getContext(),mInstallBottomMarginDp);
        mInstallView.setBtnBig();
        bannerView.addView(mInstallView, mInstallParams);

        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            addFiveNoImage();
        }

        Bitmap mIconBitmap = null;
        // An empty icon URL falls back to the first material image. Example: no icon URL and image
        // list [a] gives a.
        String mIconUrl = AdItemDataUtil.getIconUrl(adItemData);
        if (TextUtils.isEmpty(mIconUrl) && material != null) {
            if (material != null && material.getImageUrls() != null && material.getImageUrls()
                    .size() > 0) {
                mIconUrl = material.getImageUrls().get(0);
            }
        }

        // URLs ending in the decoded suffix load asynchronously, and the result is decoded into
        // mIconView on its UI thread through post. Other URLs load a bitmap synchronously from
        // MaterialHelper. If that returns null, the icon stays empty.
        if (!TextUtils.isEmpty(mIconUrl) && mIconUrl.endsWith(StringDecoder.decode(new byte[]{}, 87))) {
            // 使用VivoImageloader读取图片
            VivoImageloader.get().loadImage(mIconUrl, new SimpleImageLoadLoadListener() {
                @Override
                public void onSuccess(String url, byte[] gif, File layerFile) {
                    mIconView.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            mIconView.decode(gif, layerFile);
                        }
                    });
                }
            });
        } else {
            mIconBitmap = MaterialHelper.from().getBitmap(mIconUrl);
        }
        // 设置图片
        if (mIconBitmap != null) {
            mIconView.setImageBitmap(mIconBitmap);
        }
    }

    /**
     * 更新数据
     */
    private void updateData() {
        // Fills text for whichever layout was built. Views that layout did not create are null and
        // skipped.
        AdMaterial mAdMaterial = adItemData.getAdMaterial();
        if (mAdMaterial != null) {
            if (mAppTitleView != null) {
                ADECommerceMarkUtils.setECommerceTextView(getContext(), adItemData,
                        mAppTitleView, getFitString(mAdMaterial.getTitle(), MAX_TITLE_LENGTH_N));
            }

            if (mAppDescView != null) {
                mAppDescView.setText(getFitString(mAdMaterial.getSummary(), MAX_DESC_LENGTH_N));
            }
        }

        // The rating defaults to 4.0 when there is no app info, and app scores are clamped to 4.0
        // to 5.0. Example: 3.2 shows as 4.0, 5.5 as 5.0, and 4.6 stays 4.6.
        float ratingScore = 4.0f;

        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        if (normalAppInfo != null) {
            float score = normalAppInfo.getScore();
            if (score < 4.0f) {
                score = 4.0f;
            }

            if (score > 5.0f) {
                score = 5.0f;
            }
            ratingScore = score;
        }

        if (ratingBar != null) {
            ratingBar.setRating(ratingScore);
        }

        // Both five-element fill methods run in either layout. Each writes only into its views
        // that are non-null.
        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            updateNoImageFive();
            updateImageFive();
        }
    }

    /**
     * Single path for text truncation, so the title and description limits are both applied by
     * SubString.
     */
    private String getFitString(String str, int maxLength){
        return SubString.getSubString(str, maxLength);
    }

    /**
     * 更新全部组件
     */
    private void updateCommonView() {

        // Layout for ads with an image. The image spans the parent width at a computed height, and
        // optional wipe and action layers cover it. The banner holds either a centered button area
        // for web ads, or an icon, a text column and a button area for other ads.
        int mAppDesTopMarginDp;
        int mAppDesBottomMarginDp;
        String tvColor;
        String tvDesc;
        if (DensityUtils.getOrientation(getContext()) == 2) {
            mAppDesTopMarginDp = 11;
            mAppDesBottomMarginDp = 12;
            tvColor = StringDecoder.decode(new byte[]{}, 41);
            tvDesc = StringDecoder.decode(new byte[]{}, 80);
        } else {
            mAppDesTopMarginDp = 18;
            mAppDesBottomMarginDp = 20;
            tvColor = StringDecoder.decode(new byte[]{}, 150);
            tvDesc = ByteXorDecoder.decode(new byte[]{}, 247);
        }

        AdMaterial mAdMaterial = adItemData.getAdMaterial();
        // The bitmap may be null, leaving width and height at 0 and the image view without a
        // bitmap.
        Bitmap mAdBgBitmap = MaterialHelper.from().getBitmap(mAdMaterial.getImageUrls().get(0));
        int imageWidth = 0;
        int imageHeight = 0;
        if (mAdBgBitmap != null) {
            imageWidth = mAdBgBitmap.getWidth();
            imageHeight = mAdBgBitmap.getHeight();
        }

        // Without rootWidth the height cannot be scaled, so no image or banner content is built.
        if (rootWidth == 0) {
            return;
        }

        //由图片本身的宽度和外部的宽度，计算出适合的图片高度
        float ratio = (float) imageWidth / (float) rootWidth;
        int calWidth = (int) (imageHeight / ratio);

        int accWidth;
        // The height cap is 1920 divided by the same ratio in portrait, 1080 in the example above.
        // In landscape it is 2.1/3 of the screen height, 756 on a 1080-pixel-high screen.
        if (DensityUtils.getOrientation(getContext()) != 2) {
            accWidth = (int) (1920.0f / ratio);
        } else {
            int screenHeight = (int) ((float) DensityUtils.getScreenHeight(getContext()) * 2.1f / 3.0f);
            accWidth = screenHeight;
        }

        //判断计算出的高度是否超出最大高度
        if (calWidth > accWidth) {
            calWidth = accWidth;
        }
        int radius = DensityUtils.dp2px(getContext(), 3.33f);

        //圆角
        mAdImageView = new AdRoundImageView(getContext(), new float[]{(float) radius, (float) radius, (float) radius, (float) radius, 0.0F, 0.0F, 0.0F, 0.0F});
        mAdImageView.setId(ViewUtils.generateViewId());
        mAdImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, calWidth);
        mAdImageView.setLayoutParams(imageLayoutParams);
        // The solid color behind the image shows wherever FIT_CENTER leaves space around the
        // bitmap.
        mADParentView.setBackgroundColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 167)));
        mADParentView.addView(mAdImageView);
        if (mAdBgBitmap != null) {
            mAdImageView.setImageBitmap(mAdBgBitmap);
        }

        // The wipe view copies the image's size and bitmap and sits over it. Its distance
        // threshold comes from the active button's trigger threshold, or 10 when there is none.
        if (adItemData.getActiveButton() != null && adItemData.getActiveButton().isWipeType()) {
            mWipeImageView = new WipeImageView(getContext());
            TriggerThreshold triggerThreshold = adItemData.getActiveButton().getTriggerThreshold();
            if (triggerThreshold != null) {
                mWipeImageView.setDistanceThreshold(triggerThreshold.getDistance());
            } else {
                mWipeImageView.setDistanceThreshold(10f);
            }
            mWipeImageView.setLayoutParams(new RelativeLayout.LayoutParams(imageLayoutParams));
            mWipeImageView.setImageBitmap(mAdBgBitmap);
            mADParentView.addView(mWipeImageView);
        }
        mVivoActionViewManager = new VivoActionViewManager(getContext(), adItemData, mOnADWidgetClickListener, this);
        View view = mVivoActionViewManager.getActionView();
        if (view != null) {
            view.setTag(8);
            ViewGroup.LayoutParams viewParams = view.getLayoutParams();
            // The action view is pinned to the image's bottom edge instead of the parent's, so it
            // stays over the image.
            if (viewParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams actionParams = (RelativeLayout.LayoutParams) viewParams;
                actionParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                actionParams.addRule(RelativeLayout.ALIGN_BOTTOM, mAdImageView.getId());
            }
            mADParentView.addView(view);
            // If SlideManager added a layer, it is resized to the image bounds. findViewById
            // returns null when no view with that id exists.
            int layerId = SlideManager.addSlideLayerIfNeed(this,-1, adItemData, getContext(), mADParentView, mVivoActionViewManager);
            View slideView = mADParentView.findViewById(layerId);
            if (slideView != null) {
                slideView.setLayoutParams(new RelativeLayout.LayoutParams(imageLayoutParams));
            }
        }

        RelativeLayout rightAreaLayout = new RelativeLayout(getContext());
        rightAreaLayout.setId(ViewUtils.generateViewId());
        RelativeLayout.LayoutParams rightAreaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightAreaLayout.setLayoutParams(rightAreaParams);
        // Deploy button info, when present, makes the install button render a configured look:
        // mode 2 for web ads, 0 otherwise. A complete hot area adds a view tagged 2 after it,
        // which is drawn on top.
        DeployClickBtnInfo.DeployBtnInfo deployClickBtn = adItemData.getDeployClickBtn();
        // Web ads show only the button area, centered in the banner. No icon, title or description
        // is built, so those fields stay null for updateData and setListener.
        if (adItemData.isWebAd()) {
            RelativeLayout.LayoutParams installLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            installLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            installLayoutParams.topMargin = DensityUtils.dip2px(getContext(), mAppDesTopMarginDp);
            installLayoutParams.bottomMargin = DensityUtils.dip2px(getContext(), mAppDesBottomMarginDp);

            if (deployClickBtn != null) {
                rightAreaLayout.addView(mInstallView);
                mInstallView.renderDeployClickView(adItemData, 2);
                //热区
                if (deployClickBtn.isHotAreaComplete()) {
                    BannerBtnDeployHotView deployHotView = new BannerBtnDeployHotView(getContext());
                    deployHotView.setTag(2);
                    deployHotView.setOnADWidgetClickListener(mOnADWidgetClickListener);
                    deployHotView.setDataToView(deployClickBtn);
                    rightAreaLayout.addView(deployHotView);
                }
            } else {
                mInstallView.setBtnBig();
                rightAreaLayout.addView(mInstallView);
            }
            bannerView.addView(rightAreaLayout, installLayoutParams);
        } else {
            if (deployClickBtn != null) {
                rightAreaLayout.addView(mInstallView);
                mInstallView.renderDeployClickView(adItemData, 0);
                //热区
                if (deployClickBtn.isHotAreaComplete()) {
                    BannerBtnDeployHotView deployHotView = new BannerBtnDeployHotView(getContext());
                    deployHotView.setTag(2);
                    deployHotView.setOnADWidgetClickListener(mOnADWidgetClickListener);
                    deployHotView.setDataToView(deployClickBtn);
                    rightAreaLayout.addView(deployHotView);
                }
            } else {
                mInstallView.setBtnSmall();
                rightAreaLayout.addView(mInstallView);
            }

            // Non-web ads lay out three parts: a 40dp icon on the left, the text column in the
            // middle and the button area on the right.
            mIconView = new BannerGifView(getContext(), DensityUtils.dp2px(getContext(), 11.0f));
            mIconView.setId(ViewUtils.generateViewId());

            int headerSize = DensityUtils.dip2px(getContext(), 40);
            RelativeLayout.LayoutParams mIconParams;

            mIconParams = new RelativeLayout.LayoutParams(headerSize, headerSize);
            mIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            mIconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            mIconParams.topMargin = DensityUtils.dp2px(getContext(), 14.0f);
            mIconParams.bottomMargin = DensityUtils.dp2px(getContext(), 14.0f);
            mIconParams.leftMargin = DensityUtils.dp2px(getContext(), 17.0f);

            mIconView.setTag(1);
            bannerView.addView(mIconView, mIconParams);

            LinearLayout middleAreaLayout = new LinearLayout(getContext());
            // As in updateSelfView, the five-element subclass replaces the plain column before any
            // child is added.
            if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
                middleAreaLayout = new BannerFiveElementLinearLayoutView(getContext());
            }
            middleAreaLayout.setOrientation(LinearLayout.VERTICAL);
            mAppTitleView = new TextView(getContext());
            mAppTitleView.setTextColor(Color.parseColor(tvColor));
            mAppTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            mAppTitleView.setSingleLine();
            mAppTitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams mAppTitleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            middleAreaLayout.addView(mAppTitleView, mAppTitleParams);


            // An empty summary swaps the description for a rating bar, as in updateSelfView.
            if (mAdMaterial == null || TextUtils.isEmpty(mAdMaterial.getSummary())) {
                ratingBar = new VivoRatingBar(getContext());
                LinearLayout.LayoutParams ratingParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                middleAreaLayout.addView(ratingBar, ratingParams);
            } else {
                mAppDescView = new TextView(getContext());
                mAppDescView.setTextColor(Color.parseColor(tvDesc));
                mAppDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                mAppDescView.setSingleLine();
                mAppDescView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams mAppDescParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                middleAreaLayout.addView(mAppDescView, mAppDescParams);
            }
            // addFive hides the title, description and rating bar just added and appends the
            // five-element rows after them.
            if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
                addFive(middleAreaLayout);
            }

            RelativeLayout.LayoutParams middleAreaLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The text column is bounded by the icon on the left and the button area on the right.
            // That is why rightAreaLayout got an id before it was added.
            middleAreaLayoutParams.addRule(RelativeLayout.RIGHT_OF, mIconView.getId());
            middleAreaLayoutParams.addRule(RelativeLayout.LEFT_OF, rightAreaLayout.getId());
            middleAreaLayoutParams.leftMargin = DensityUtils.dip2px(getContext(), 8.0f);
            middleAreaLayoutParams.rightMargin = DensityUtils.dip2px(getContext(), 3.0f);
            middleAreaLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 16.0f);
            middleAreaLayoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 8.0f);
            middleAreaLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            bannerView.addView(middleAreaLayout, middleAreaLayoutParams);

            RelativeLayout.LayoutParams rightAreaLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rightAreaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rightAreaLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rightAreaLayoutParams.rightMargin = DensityUtils.dip2px(getContext(), 17);
            bannerView.addView(rightAreaLayout, rightAreaLayoutParams);

            String mIconUrl = AdItemDataUtil.getIconUrl(adItemData);
            Bitmap mIconBitmap = null;
            // Icon loading works as in updateSelfView but has no material-image fallback. The
            // asynchronous branch only decodes when the loader returned data or a file, and it
            // sets a rounded overlay color first.
            if (!TextUtils.isEmpty(mIconUrl) && mIconUrl.endsWith(ByteXorDecoder.decode(new byte[]{}, 46))) {
                // 使用VivoImageloader读取图片
                VivoImageloader.get().loadImage(mIconUrl, new SimpleImageLoadLoadListener() {
                    @Override
                    public void onSuccess(String url, byte[] gif, File layerFile) {
                        super.onSuccess(url, gif, layerFile);
                        mIconView.post(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                if (gif != null || layerFile != null) {
                                    mIconView.setGifRoundWithOverlayColor(ColorUtil.parseColor(ByteXorDecoder.decode(new byte[]{}, 193)));
                                    mIconView.decode(gif, layerFile);
                                }
                            }
                        });
                    }
                });
            } else {
                mIconBitmap = MaterialHelper.from().getBitmap(mIconUrl);
            }

            if (mIconBitmap != null) {
                mIconView.setImageBitmap(mIconBitmap);
            }
        }
    }


    /**
     * 五要素展示
     *
     * @param middleAreaLayout 五要素根ViewGroup
     */

    private void addFive(ViewGroup middleAreaLayout) {
        // Five-element rows take over the text display, so title, description and rating are
        // hidden rather than removed. updateData still writes their text.
        if (mAppTitleView != null) {
            mAppTitleView.setVisibility(View.GONE);
        }

        if (mAppDescView != null) {
            mAppDescView.setVisibility(View.GONE);
        }

        if (ratingBar != null) {
            ratingBar.setVisibility(View.GONE);
        }
        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        mTvAppName = new TextView(getContext());
        mTvAppName.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 43)));
        mTvAppName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        mTvAppName.setSingleLine();
        final LinearLayout.LayoutParams appNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        middleAreaLayout.addView(mTvAppName, appNameParams);

        mTvAppDeveloper = new TextView(getContext());
        mTvAppDeveloper.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 151)));
        mTvAppDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        mTvAppDeveloper.setSingleLine();
        mTvAppDeveloper.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // getNormalAppInfo() is used without a null check here and in the fill methods, so these
        // paths expect app info whenever five-element display is on.
        mTvAppDeveloper.setText(normalAppInfo.getDeveloper());
        final LinearLayout.LayoutParams appDesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        middleAreaLayout.addView(mTvAppDeveloper, appDesParams);
        final LinearLayout appSizeLayout = new LinearLayout(getContext());
        appSizeLayout.setOrientation(LinearLayout.HORIZONTAL);

        //APP大小配置
        mTvAppSize = new TextView(getContext());
        mTvAppSize.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 20)));
        mTvAppSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        mTvAppSize.setSingleLine();
        mTvAppSize.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Size is getSize() divided by 1024 with integer division, followed by a decoded suffix.
        // Example: 52428 becomes 51.
        mTvAppSize.setText(normalAppInfo.getSize() / 1024L + StringDecoder.decode(new byte[]{}, 236));
        final LinearLayout.LayoutParams appSizeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        appSizeLayout.addView(mTvAppSize);

        final View separateView = new View(getContext());
        separateView.setBackgroundColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 142)));
        // A 1dp by 8dp divider with 3dp side margins separates size from version.
        final LinearLayout.LayoutParams separateParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 1.0f), DensityUtils.dip2px(getContext(), 8.0f));
        separateParams.leftMargin = DensityUtils.dip2px(getContext(), 3.0f);
        separateParams.rightMargin = DensityUtils.dip2px(getContext(), 3.0f);
        appSizeLayout.addView(separateView, separateParams);

        //APP版本配置
        mTvAppVersion = new TextView(getContext());
        mTvAppVersion.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 143)));
        mTvAppVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        mTvAppVersion.setSingleLine();
        appSizeLayout.setGravity(Gravity.CENTER_VERTICAL);
        appSizeLayout.addView(mTvAppVersion);
        middleAreaLayout.addView(appSizeLayout, appSizeParams);
        // The listener is only attached when the column is a FiveElementLinearLayoutView and
        // banner clicks are allowed. It uses tag 1, like the banner.
        if (middleAreaLayout instanceof FiveElementLinearLayoutView) {
            if (AdClickComplianceUtil.isBannerClickable(adItemData)) {
                middleAreaLayout.setTag(1);
                FiveElementLinearLayoutView bannerFiveElementLinearLayoutView = ((FiveElementLinearLayoutView) middleAreaLayout);
                bannerFiveElementLinearLayoutView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }

        }
    }

    /**
     * Rewrites the five-element rows from NormalAppInfo, each limited to one line with an end
     * ellipsis. Version text gets a decoded prefix, and size uses the same divide-by-1024 rule as
     * addFive.
     */
    private void updateImageFive() {
        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        if (mTvAppName != null) {
            mTvAppName.setMaxLines(1);
            mTvAppName.setEllipsize(TextUtils.TruncateAt.END);
            ADECommerceMarkUtils.setECommerceTextView(getContext(), adItemData, mTvAppName, normalAppInfo.getName());
        }

        if (mTvAppVersion != null) {
            mTvAppVersion.setMaxLines(1);
            mTvAppVersion.setEllipsize(TextUtils.TruncateAt.END);
            mTvAppVersion.setText(ByteXorDecoder.decode(new byte[]{}, 238) + normalAppInfo.getVersionName());
        }

        if (mTvAppDeveloper != null) {
            mTvAppDeveloper.setMaxLines(1);
            mTvAppDeveloper.setEllipsize(TextUtils.TruncateAt.END);
            mTvAppDeveloper.setText(normalAppInfo.getDeveloper());
        }
        if (mTvAppSize != null) {
            mTvAppSize.setText(normalAppInfo.getSize() / 1024L + ByteXorDecoder.decode(new byte[]{}, 251));
        }
    }

    /**
     * Puts the app name in the title at 20dip with a 6-em limit. The developer line gets the
     * developer, a decoded separator, the size divided by 1024 and a decoded suffix.
     */
    private void updateNoImageFive() {
        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        if (mAppTitleView != null) {
            ADECommerceMarkUtils.setECommerceTextView(getContext(), adItemData, mAppTitleView, normalAppInfo.getName());
            mAppTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mAppTitleView.setMaxLines(1);
            mAppTitleView.setMaxEms(6);
            mAppTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        }
        if (mTvNoImageAppDeveloper != null) {
            mTvNoImageAppDeveloper.setText(adItemData.getNormalAppInfo().getDeveloper() + StringDecoder.decode(new byte[]{}, 240) + (adItemData.getNormalAppInfo().getSize() / 1024L) + ByteXorDecoder.decode(new byte[]{}, 20));
        }

    }

    /**
     * Hides the rating bar and adds a developer line below the install button, 40dp from the
     * bottom of the no-image layout. When banner clicks are allowed, this line's container and
     * mAppTitleLL both get tag 1 and the listener. The cast of mAppTitleLL relies on
     * updateSelfView having swapped in the five-element layout, under the same condition that
     * calls this method.
     */
    private void addFiveNoImage() {

        if (ratingBar != null) {
            ratingBar.setVisibility(View.GONE);
        }
        final BannerFiveElementLinearLayoutView middleAreaLayout = new BannerFiveElementLinearLayoutView(getContext());
        middleAreaLayout.setOrientation(LinearLayout.VERTICAL);

        mTvNoImageAppDeveloper = new TextView(getContext());
        mTvNoImageAppDeveloper.setEllipsize(TextUtils.TruncateAt.END);
        mTvNoImageAppDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTvNoImageAppDeveloper.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 141)));
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, mInstallView.getId());
        params.bottomMargin = DensityUtils.dp2px(getContext(), 40.0f);
        middleAreaLayout.addView(mTvNoImageAppDeveloper);

        if (AdClickComplianceUtil.isBannerClickable(adItemData)) {
            middleAreaLayout.setTag(1);
            middleAreaLayout.setOnADWidgetClickListener(mOnADWidgetClickListener);
            if (mAppTitleLL != null) {
                mAppTitleLL.setTag(1);
                FiveElementLinearLayoutView bannerFiveElementLinearLayoutView = (FiveElementLinearLayoutView) mAppTitleLL;
                bannerFiveElementLinearLayoutView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }

        }
        bannerView.addView(middleAreaLayout, params);
    }


    /**
     * Puts the close button in its own RelativeLayout wrapper so a hot area can later be layered
     * over it. The wrapper width is the larger of the deploy close width and height, or 33dp when
     * none is configured. Portrait (orientation 1) puts it below the content with a 27dp top
     * margin. Other orientations put it to the right inside bgView with a 16dp left margin, or
     * nowhere when bgView is null.
     */
    @Override
    public void refershInterstitialStyle() {
        mDeployCloseWrapper = new RelativeLayout(getContext());

        // 关闭按钮
        mBottomCloseBtn = new Button(getContext());
        mBottomCloseBtn.setBackgroundDrawable(AssetsTool.getDrawable(getContext(), StringDecoder.decode(new byte[]{}, 122)));
        AdViewUtils.recordUnifiedDialog(mBottomCloseBtn,this);

        int mCloseButtonWidth = DensityUtils.dp2px(getContext(), 33.0f);
        ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(mCloseButtonWidth, mCloseButtonWidth);
        mBottomCloseBtn.setLayoutParams(buttonParams);

        DeployClickBtnInfo.DeployBtnInfo deployCloseBtnInfo = adItemData.getDeployCloseBtnInfo();
        int deployClickSize = 0;
        if (deployCloseBtnInfo != null) {
            deployClickSize = Math.max(deployCloseBtnInfo.getWidth(getContext()), deployCloseBtnInfo.getHeight(getContext()));
        }

        int initSize = deployClickSize > 0 ? deployClickSize : mCloseButtonWidth;
        LinearLayout.LayoutParams mDeployCloseParams = new LinearLayout.LayoutParams(initSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDeployCloseParams.gravity = Gravity.CENTER_HORIZONTAL;

        mDeployCloseWrapper.addView(mBottomCloseBtn);
        if (DensityUtils.getOrientation(getContext()) == 1) {
            mDeployCloseParams.topMargin = DensityUtils.dp2px(getContext(), 27f);
            mRootView.addView(mDeployCloseWrapper, mDeployCloseParams);
        } else {
            mDeployCloseParams.leftMargin = DensityUtils.dp2px(getContext(), 16f);
            if (bgView != null) {
                bgView.addView(mDeployCloseWrapper, mDeployCloseParams);
            }
        }
        mBottomCloseBtn.setOnClickListener(mCloseBtnListener);

        // Both run after the button is placed, because renderDeployCloseView reads its layout
        // params and the wrapper.
        updatePrivacy(20f);
        renderDeployCloseView(adItemData);
    }

    private void renderDeployCloseView(ADItemData adItemData) {
        DeployClickBtnInfo.DeployBtnInfo deployCloseBtnInfo = adItemData.getDeployCloseBtnInfo();
        // Ads without an image skip this, so they keep the default 33dp close button.
        if (deployCloseBtnInfo == null || isNoIcon(adItemData)) {
            return;
        }

        // Removes a hot area from an earlier call so repeated rendering does not stack them.
        if (mCloseHotArea != null) {
            mDeployCloseWrapper.removeView(mCloseHotArea);
        }

        ViewGroup.LayoutParams closeParam = mBottomCloseBtn.getLayoutParams();
        // Adding the button to the RelativeLayout wrapper converted its params to
        // RelativeLayout.LayoutParams. The button is then centered and sized to the deploy
        // dimensions, with 33dp defaults.
        if (closeParam instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) closeParam;
            relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            relativeLayoutParams.width = deployCloseBtnInfo.getWidth(getContext(), 33.0F);
            relativeLayoutParams.height = deployCloseBtnInfo.getHeight(getContext(), 33.0F);
            mBottomCloseBtn.setLayoutParams(relativeLayoutParams);
        }

        boolean isHotAreaComplete = deployCloseBtnInfo.isHotAreaComplete();
        // With a complete hot area, only the hot area closes the dialog, because the button's own
        // listener is cleared.
        if (isHotAreaComplete) {
            mCloseHotArea = new DeployHotView(getContext());
            //需要置空覆盖默认的点击事件
            mBottomCloseBtn.setOnClickListener(null);
            mCloseHotArea.setDataToView(deployCloseBtnInfo);
            mCloseHotArea.setOnClickListener(mCloseBtnListener);
            mDeployCloseWrapper.addView(mCloseHotArea);
        }

    }

    /**
     * 上报滑动触发的点击
     *
     * @param view     触发的View
     * @param analysis 点击数据
     */
    @Override
    public void onSlide(View view, Analysis analysis) {
        // A slide is reported as a button click in area 2 with zero angle and speed. The parent
        // view is retagged 8 before it is passed, so the listener sees the material area as the
        // source.
        if (mOnADWidgetClickListener == null || analysis == null) {
            return;
        }
        analysis.setAngle(0D).setSpeed(0D).setBtnClick(true).setBtnClickArea(2).setTriggerAction(Constants.TriggerAction.SLIDE);
        //重新设置view为素材对应的view
        mADParentView.setTag(8);
        mOnADWidgetClickListener.onClick(mADParentView, analysis);

    }

    /**
     * 上报摇一摇
     */
    @Override
    public void onShake(Analysis analysis) {
        if (mOnADWidgetClickListener == null || analysis == null) {
            return;
        }
        // A shake has no touch point, so every coordinate is set to -999 and no view is passed.
        // The click area is 3.
        analysis.setRawX(-999).setRawY(-999).setX(-999).setY(-999).setBtnClick(true).setBtnClickArea(3).setTriggerAction(Constants.TriggerAction.SHAKE);
        mOnADWidgetClickListener.onClick(null, analysis);
    }
}
