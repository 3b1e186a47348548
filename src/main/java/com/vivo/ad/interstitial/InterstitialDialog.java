/*
 * Builds and fills an interstitial ad dialog with two layouts inside one rounded container: an app
 * layout (icon, title, description, rating, install button) for download, RPK and appointment ads,
 * and a full image layout for every other ad. createAdView builds the whole view tree once, and
 * initData later decides from the ad info which branch stays visible and fills its text and
 * images. Optional wipe overlays, action views and slide layers are added on top when the ad's
 * active button or the version field asks for them. Shake and slide gestures, and each tagged
 * area, are routed to the shared widget click listener. dismiss reports the gesture values that
 * were gathered before the dialog closes.
 */
package com.vivo.ad.interstitial;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;
import app.vivo.ad.helper.AdViewUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.TriggerThreshold;
import com.vivo.ad.view.RatingDownloadView;
import com.vivo.ad.view.VivoActionViewManager;
import com.vivo.ad.view.WipeImageView;
import com.vivo.mobilead.extendvideo.IMediaCallbackImpl;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.AdClickRelativeLayout;
import com.vivo.mobilead.unified.base.view.area.AdFiveElementLinearLayoutView;
import com.vivo.mobilead.unified.base.view.area.AdGifView;
import com.vivo.mobilead.unified.base.view.area.AdRoundCornerView;
import com.vivo.mobilead.unified.base.view.area.AdRoundImageView;
import com.vivo.mobilead.unified.base.view.area.BtnAdInstallView;
import com.vivo.mobilead.unified.base.view.splash.InteractionListener;
import com.vivo.mobilead.unified.base.view.splash.SlideManager;
import com.vivo.mobilead.util.ADECommerceMarkUtils;
import com.vivo.mobilead.util.AdClickComplianceUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.appstore.PartAppStoreNofityHandler;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;

/**
 * Works as the dialog's show listener and as the gesture listener that the action view manager
 * calls back into, because the manager is built with this dialog as its listener.
 */
public class InterstitialDialog extends BaseInterstitialDialog implements DialogInterface.OnShowListener, InteractionListener {
    private static final String TAG = null;
    /**
     * Full image view for ads that are not app ads; it is shown only by the non-app branch of
     * initData.
     */
    public AdRoundImageView mAdImageView;
    private AdRoundImageView mAppbgView;
    public AdGifView mIconView;
    private LinearLayout mAppInfoParentView;
    /**
     * Container for the app layout; initData shows it for app, RPK and appointment ads and hides
     * it otherwise.
     */
    private AdRoundCornerView mAppParentView;
    /**
     * Icon area at the top of the app column; with version 1 it can also hold an action view.
     */
    public AdClickRelativeLayout mIconParentView;
    public TextView mAppDescView;
    public TextView mAppTitleView;
    private RatingDownloadView mAppRdv;
    public BtnAdInstallView mInstallView;
    /**
     * Wipe overlay on the full ad image; it is created only in initData's non-app branch, so it
     * stays null until then.
     */
    private WipeImageView mAdWipeImageView;
    /**
     * Wipe overlay on the app background image, created in createAdView when the active button is
     * a wipe type.
     */
    private WipeImageView mAppBgWipeImageView;
    /**
     * Action view placed in the app column; initData takes it out again for the icon layout
     * (material type 20).
     */
    private View noImageActionView;

    /**
     * Holds the most recently built action view manager, which is rebuilt in several places;
     * dismiss reads angle, speed and distance from whichever one is stored last.
     */
    private VivoActionViewManager mVivoActionViewManager;

    public InterstitialDialog(Context context, ADItemData adItemData, NormalAppInfo mNormalAppInfo, SimpleAdInfo mSimpleAdInfo, String mADPlacementId, OnADWidgetItemClickListener mOnADWidgetClickListener,
                              IMediaCallbackImpl iMediaCallbackImpl, int version) {
        // 点睛之笔，初始化了各种逻辑构建
        super(context, adItemData, mNormalAppInfo, mSimpleAdInfo, mADPlacementId, mOnADWidgetClickListener, iMediaCallbackImpl,version);

        // The dialog is 260dp wide by default and 276dp when the five-element info is shown, so
        // the extra name, version and developer rows have room; the height wraps its content.
        int size = DensityUtils.dp2px(getContext(), 260f);
        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            size = DensityUtils.dp2px(getContext(), 276f);
        }

        // 最外层的View宽高设置
        setContentView(superRootView, new ViewGroup.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Makes a wipe overlay whose trigger distance comes from the active button's threshold,
     * falling back to 10 when there is none.
     */
    private WipeImageView createWipeImageView() {

        WipeImageView ivWipe = new WipeImageView(getContext());
        // getActiveButton is not null-checked here; both callers first check that it is non-null
        // and a wipe type before calling.
        final TriggerThreshold triggerThreshold = adItemData.getActiveButton().getTriggerThreshold();
        if (triggerThreshold != null) {
            ivWipe.setDistanceThreshold(triggerThreshold.getDistance());
        } else {
            ivWipe.setDistanceThreshold(10);
        }
        return ivWipe;
    }

    @Override
    public void createAdView() {
        // 266.67dp is the fixed height of the ad container and also of the app background image
        // below, so the two layers line up.
        int minHeight = DensityUtils.dp2px(getContext(), 266.67f);
        // 创建了一个【本身继承于RelativeLayout】的View，里面还会继续创建其他的子View用于承载内容
        mADParentView = new AdRoundCornerView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, minHeight);
        mADParentView.setLayoutParams(params);
        mADParentView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 245)));
        //外层设置圆角
        mRootView.addView(mADParentView);

        // The app layer fills the ad container; the full ad image is added after it, so when both
        // are visible the image draws on top.
        mAppParentView = new AdRoundCornerView(getContext());
        mAppParentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mADParentView.addView(mAppParentView);

        // The 3.33dp corner radius matches the one used by getADBg, so the image corners follow
        // the dialog background.
        mAppbgView = new AdRoundImageView(getContext(), DensityUtils.dp2px(getContext(), 3.33f));
        mAppbgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams appbgViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getContext(), 266.67f));
        mAppbgView.setLayoutParams(appbgViewLp);
        mAppParentView.addView(mAppbgView);

        // The wipe overlay reuses a copy of the background image's layout params and is added
        // after it, so it covers exactly the same 266.67dp area.
        if (adItemData != null && adItemData.getActiveButton() != null && adItemData.getActiveButton().isWipeType()) {
            mAppBgWipeImageView = createWipeImageView();
            mAppParentView.addView(mAppBgWipeImageView, new RelativeLayout.LayoutParams(appbgViewLp));
        }

        // Column that stacks icon, title, optional name and version row, description, rating,
        // optional action view, optional five-element block, install button and optional developer
        // row, in that order of addView calls.
        mAppInfoParentView = new LinearLayout(getContext());
        // 这里创建了一个【LinearLayout】独占第一层的宽高，且放来了上面的AdRoundCornerView(都是RelativeLayout)里面
        mAppInfoParentView.setOrientation(LinearLayout.VERTICAL);
        mAppInfoParentView.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams appInfoParentViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // 这里的UI就是【广告Icon和简介】的布局样式
        mAppInfoParentView.setLayoutParams(appInfoParentViewLp);
        // 注意，这里的mAppParentView就是一级UI
        mAppParentView.addView(mAppInfoParentView);

        // 这里的真正的广告海报图，是再一层出现的UI
        mAdImageView = new AdRoundImageView(getContext(), DensityUtils.dp2px(getContext(), 3.33f));
        mAdImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams mAdImageViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mAdImageView.setLayoutParams(mAdImageViewLp);
        mADParentView.addView(mAdImageView);

        mIconParentView = new AdClickRelativeLayout(getContext());
        // The icon area is 106.67dp tall, and the 65.33dp icon is centred inside it with an 11dp
        // corner value.
        mIconParentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 106.67f)));
        mIconParentView.setBackgroundDrawable(AssetsTool.getDrawable(this.getContext(), StringDecoder.decode(new byte[]{}, 86)));
        mIconView = new AdGifView(getContext(), DensityUtils.dp2px(getContext(), 11f));
        int iconImageViewSize = DensityUtils.dp2px(getContext(), 65.33f);
        RelativeLayout.LayoutParams iconImageViewLp = new RelativeLayout.LayoutParams(iconImageViewSize, iconImageViewSize);
        iconImageViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mIconView.setLayoutParams(iconImageViewLp);

        mIconParentView.addView(mIconView);

        // In version 1 an action view manager is built here for the icon area; the manager field
        // is reassigned below, so only the later instance is kept.
        if (mVersion == 1) {
            mVivoActionViewManager = new VivoActionViewManager(getContext(), adItemData, mOnADWidgetClickListener, this);
            View actionView = mVivoActionViewManager.getActionView();
            if (null != actionView) {
                mIconParentView.addView(actionView);
            }
        }

        // 把一级UI的View添加至 人物、广告描述的View中
        mAppInfoParentView.addView(mIconParentView);

        mAppTitleView = new TextView(getContext());
        mAppTitleView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 117)));
        mAppTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21.33f);
        mAppTitleView.setSingleLine();
        mAppTitleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams mAppTitleViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mAppTitleViewLp.setMargins(0, DensityUtils.dp2px(getContext(), 20.0f), 0, DensityUtils.dp2px(getContext(), 7.0f));
        mAppTitleView.setLayoutParams(mAppTitleViewLp);
        mAppInfoParentView.addView(mAppTitleView);

        // The name and version row goes right under the title; initData hides the title and fills
        // this row instead when the five-element info is shown.
        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            addFiveNoImageName();
        }

        mAppDescView = new TextView(getContext());
        mAppDescView.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 74)));
        mAppDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.67f);
        mAppDescView.setSingleLine();
        mAppDescView.setGravity(Gravity.CENTER);

        mAppDescView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mAppInfoParentView.addView(mAppDescView);

        // Rating and download view; initData sets its top margin and visibility from the score and
        // the download count.
        mAppRdv = new RatingDownloadView(getContext());
        LinearLayout.LayoutParams mAppRdvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mAppRdvLp.setMargins(0, DensityUtils.dp2px(getContext(), 5f), 0, 0);
        mAppInfoParentView.addView(mAppRdv, mAppRdvLp);

        // A second action view manager supplies the action view for the column; the slide layer,
        // when one is added, goes into the ad container rather than the column.
        if (mVersion == 1) {
            mVivoActionViewManager = new VivoActionViewManager(getContext(), adItemData, mOnADWidgetClickListener, this);
            noImageActionView = mVivoActionViewManager.getActionView();
            if (null != noImageActionView) {
                mAppInfoParentView.addView(noImageActionView);

                // addSlideLayerIfNeed returns the id of the layer it added; findViewById then gets
                // that view back, and a null result means no layer was added.
                int actionViewId = SlideManager.addSlideLayerIfNeed(this, -1,
                        adItemData, getContext(), mADParentView, mVivoActionViewManager);

                View mActionView = mADParentView.findViewById(actionViewId);
                if (null != mActionView) {
                    mActionView.setTag(8);
                    // The slide layer copies the background image's size (full width, 266.67dp)
                    // and keeps a 56.33dp bottom margin, so it stops above the bottom of the card.
                    RelativeLayout.LayoutParams relativeLayoutParams =
                            new RelativeLayout.LayoutParams(appbgViewLp);

                    relativeLayoutParams.bottomMargin = DensityUtils.dip2px(getContext(),
                            56.33f);

                    mActionView.setLayoutParams(relativeLayoutParams);
                }
            }
        }

        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            addFiveImage();
        }

        mInstallView = new BtnAdInstallView(getContext());
        mInstallView.setBtnBig();
        // The install view is recorded with the helper before its text is set from the ad data.
        AdViewUtils.recordBtnInstallView(mInstallView);
        mInstallView.setText(adItemData);

        LinearLayout.LayoutParams mBtnAdInstallerParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        mBtnAdInstallerParams.setMargins(0, DensityUtils.dp2px(getContext(), 6f), 0, 0);
        mBtnAdInstallerParams.gravity = Gravity.CENTER;
        mInstallView.setLayoutParams(mBtnAdInstallerParams);
        mAppInfoParentView.addView(mInstallView);

        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            addFiveNoImage();
        }

        // The install button gets tag 9, while every area view below gets tag 8, so the shared
        // listener receives a different tag for the button.
        mInstallView.setTag(9);
        mInstallView.setOnAWClickListener(mOnADWidgetClickListener);

        // Area views get tag 8 and the shared listener only when area clicks are allowed for this
        // ad; otherwise only the button, action views and five-element blocks respond.
        if (AdClickComplianceUtil.isAreaClickable(adItemData)) {

            if (mAppParentView != null) {
                mAppParentView.setTag(8);
                mAppParentView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }

            if (mAppbgView != null) {
                mAppbgView.setTag(8);
                mAppbgView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }

            if (mAdImageView != null) {
                mAdImageView.setTag(8);
                mAdImageView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }

            // This check finds the field set only if initData has already run, because the ad wipe
            // overlay is created there.
            if (mAdWipeImageView != null) {
                mAdWipeImageView.setTag(8);
                mAdWipeImageView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }

            if (mAppBgWipeImageView != null) {
                mAppBgWipeImageView.setTag(8);
                mAppBgWipeImageView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }

            if (mIconParentView != null) {

                if (mIconParentView != null) {
                    mIconParentView.setTag(8);
                    mIconParentView.setOnADWidgetClickListener(mOnADWidgetClickListener);
                }
            }

            if (mIconView != null) {
                mIconView.setTag(8);
                mIconView.setOnADWidgetClickListener(mOnADWidgetClickListener);
            }
        }
    }

    @Override
    public void dismiss() {
        // The dialog is dismissed first, and the gesture values are then read from views that
        // still exist in memory.
        super.dismiss();
        // All three values stay 0 when no action view manager was built (version other than 1).
        double angel = 0, speed = 0, distance = 0;
        if (mVivoActionViewManager != null) {
            angel = mVivoActionViewManager.getAngel();
            speed = mVivoActionViewManager.getSpeed();
            distance = mVivoActionViewManager.getDistance();
        }
        // For wipe-type buttons the wipe distance replaces the manager's distance, taking the ad
        // image overlay first and the app background overlay second; angle and speed keep the
        // manager's values.
        if (adItemData != null && adItemData.getActiveButton() != null && adItemData.getActiveButton().isWipeType()) {
            if (mAdWipeImageView != null) {
                distance = mAdWipeImageView.getDistance();
            } else if (mAppBgWipeImageView != null) {
                distance = mAppBgWipeImageView.getDistance();
            }
        }

        ReportUtil.reportAdOver(adItemData, mSourceAppend, angel, speed, distance);
        PartAppStoreNofityHandler.part2Global(adItemData);
    }

    /**
     * Shows or hides the name and developer views of the image-style five-element block; initData
     * hides them when the icon layout is used.
     */
    private void setImageFiveVisibility(int visible) {
        if (mTvAppName != null) {
            mTvAppName.setVisibility(visible);
        }

        if (mTvAppDeveloper != null) {
            mTvAppDeveloper.setVisibility(visible);
        }
    }

    /**
     * Shows or hides the developer and name views of the no-image five-element rows; initData
     * hides them when the image layout is used.
     */
    private void setNoImageFiveVisibility(int visible) {
        if (mTvNoImageAppDeveloper != null) {
            mTvNoImageAppDeveloper.setVisibility(visible);
        }

        if (mTvAppNameNoImage != null) {
            mTvAppNameNoImage.setVisibility(visible);
        }
    }

    @Override
    public void initData() {
        // With no ad info, nothing is shown or filled, and the views keep whatever state
        // createAdView left them in.
        if (mSimpleAdInfo == null) {
            return;
        }
        // The style is refreshed before any view is shown or hidden below.
        refershInterstitialStyle();
        if (mSimpleAdInfo.isAppAd() ||  // 下载广告
                mSimpleAdInfo.isRpkAd() || // 直接RPK包下载广告
                mSimpleAdInfo.isAppointmentAd()  // 预约广告
        ) {
            // App, RPK and appointment ads share the app layout on a white rounded background, and
            // the full ad image is hidden.
            mADParentView.setBackgroundDrawable(getADBg(Color.WHITE));

            mAppParentView.setVisibility(View.VISIBLE); // 设置APP广告的视图出现
            mAdImageView.setVisibility(View.GONE);

            // Material type 20 uses the icon layout (icon, title, description, rating); any other
            // type shows one background image with a short info column at the bottom.
            if (mSimpleAdInfo.getMaterialType() == 20) {
                mIconParentView.setVisibility(View.VISIBLE);
                mAppTitleView.setVisibility(View.VISIBLE);
                mAppDescView.setVisibility(View.VISIBLE);
                mAppbgView.setVisibility(View.GONE);

                // A static icon is set at once from the bitmap already held; a GIF icon is
                // downloaded and decoded later.
                if (!mSimpleAdInfo.isGifAppIconUrl()) {
                    mIconView.setImageBitmap(mSimpleAdInfo.getAppIconBitmap());
                } else {
                    VivoImageloader.get().loadImage(mSimpleAdInfo.getAppIconUrl(), new SimpleImageLoadLoadListener() {
                        @Override
                        public void onSuccess(final String uri, final byte[] gifData, File gifFile) {
                            // 这里是直接加载gif文件了
                            mIconView.post(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    mIconView.setGifRoundWithOverlayColor(Color.WHITE);
                                    mIconView.decode(gifData, gifFile);
                                }
                            });
                        }
                    });
                }

                ADECommerceMarkUtils.setECommerceTextView(getContext(), adItemData, mAppTitleView, mSimpleAdInfo.getAppTitle());
                mAppDescView.setText(mSimpleAdInfo.getAppDesc());

                // Ratings are shown only when the score is above 0 and a download count exists;
                // otherwise the view becomes INVISIBLE, which keeps its space, rather than GONE.
                if (mNormalAppInfo.getScore() > 0 && !TextUtils.isEmpty(mNormalAppInfo.getDownloadCount())) {
                    mAppRdv.setDownloadStr(mNormalAppInfo.getDownloadCount() + StringDecoder.decode(new byte[]{}, 146));
                    mAppRdv.setRating(mNormalAppInfo.getScore());

                    // The rating row sits 14dp below the description in portrait and 9dp in
                    // landscape.
                    int orientation = getContext().getResources().getConfiguration().orientation;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAppRdv.getLayoutParams();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        layoutParams.setMargins(0, DensityUtils.dp2px(getContext(), 14f), 0, 0);
                    } else {
                        layoutParams.setMargins(0, DensityUtils.dp2px(getContext(), 9f), 0, 0);
                    }
                    mAppRdv.setLayoutParams(layoutParams);
                    mAppRdv.setVisibility(View.VISIBLE);
                } else {
                    mAppRdv.setVisibility(View.INVISIBLE);
                }

                if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
                    // The mTvAppDeveloper check relies on addFiveImage having run in createAdView;
                    // it is built under the same five-element condition.
                    if (mTvAppDeveloper != null) {
                        NormalAppInfo normalAppInfo = this.adItemData.getNormalAppInfo();
                        // With five-element info, the rating and the plain title are hidden and
                        // the name and version row shows the app name instead.
                        mAppRdv.setVisibility(View.GONE);

                        mAppTitleView.setVisibility(View.GONE);


                        mTvAppNameNoImage.setMaxLines(1);
                        // The name is cut to one line of at most 6 ems with a trailing ellipsis,
                        // so the version can fit beside it.
                        mTvAppNameNoImage.setMaxEms(6);
                        mTvAppNameNoImage.setEllipsize(TextUtils.TruncateAt.END);
                        ADECommerceMarkUtils.setECommerceTextView(this.getContext(), adItemData,
                                mTvAppNameNoImage, normalAppInfo.getName());


                        mTvAppVersionNoImage.setMaxLines(1);
                        mTvAppVersionNoImage.setEllipsize(TextUtils.TruncateAt.END);
                        mTvAppVersionNoImage.setText(StringDecoder.decode(new byte[]{}, 85) + normalAppInfo.getVersionName());

                        // The developer line is the developer, a decoded separator, then the size
                        // divided by 1024 and a decoded suffix; for example, a size of 20480
                        // prints 20.
                        mTvNoImageAppDeveloper.setText(this.adItemData.getNormalAppInfo().getDeveloper() +
                                StringDecoder.decode(new byte[]{}, 92)
                                + this.adItemData.getNormalAppInfo().getSize() / 1024
                                + ByteXorDecoder.decode(new byte[]{}, 82));

                        // The image-style five-element name and developer are hidden so that only
                        // the no-image rows appear in the icon layout.
                        setImageFiveVisibility(View.GONE);
                    }
                }
                // The icon layout keeps no action view in the column, so the version 1 action view
                // is taken out if it was added.
                if (mVersion == 1) {
                    if (mAppInfoParentView.indexOfChild(noImageActionView) >= 0) {
                        mAppInfoParentView.removeView(noImageActionView);
                    }
                }
            } else {
                // Image layout: the icon, title, description and rating are hidden, and the ad
                // bitmap fills the background and its wipe overlay.
                mIconParentView.setVisibility(View.GONE);

                mAppTitleView.setVisibility(View.GONE);
                mAppDescView.setVisibility(View.GONE);
                mAppRdv.setVisibility(View.GONE);

                mAppbgView.setVisibility(View.VISIBLE);
                mAppbgView.setImageBitmap(mSimpleAdInfo.getAdBitmap());

                if (mAppBgWipeImageView != null) {
                    mAppBgWipeImageView.setImageBitmap(mSimpleAdInfo.getAdBitmap());
                }

                // The info column is changed from filling the parent to wrapping its content,
                // pinned to the bottom centre of the image.
                RelativeLayout.LayoutParams mAppInfoParentViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mAppInfoParentViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mAppInfoParentViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams mBtnAdInstallerParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                // These install button margins (8dp top, 23.33dp bottom) are applied only without
                // five-element info; with it the button keeps its 6dp top margin from
                // createAdView.
                mBtnAdInstallerParams.setMargins(0, DensityUtils.dip2px(getContext(), 8f), 0, DensityUtils.dip2px(getContext(), 23.33f));
                mBtnAdInstallerParams.gravity = Gravity.CENTER;

                if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
                    NormalAppInfo normalAppInfo = this.adItemData.getNormalAppInfo();

                    mTvAppName.setMaxLines(1);
                    // The image-style name can be up to 7 ems before it is cut with an ellipsis.
                    mTvAppName.setMaxEms(7);
                    mTvAppName.setEllipsize(TextUtils.TruncateAt.END);
                    ADECommerceMarkUtils.setECommerceTextView(getContext(), adItemData, mTvAppName,
                            normalAppInfo.getName());

                    mTvAppVersion.setMaxLines(1);
                    mTvAppVersion.setEllipsize(TextUtils.TruncateAt.END);
                    mTvAppVersion.setText(StringDecoder.decode(new byte[]{}, 115) + normalAppInfo.getVersionName());

                    // The size line is the size divided by 1024 followed by a decoded suffix, for
                    // example 51200 gives 50.
                    mTvAppSize.setText(normalAppInfo.getSize() / 1024 + ByteXorDecoder.decode(new byte[]{}, 167));
                    mTvAppDeveloper.setText(normalAppInfo.getDeveloper());

                    // The no-image developer and name views are hidden so that they do not repeat
                    // the image-style block.
                    setNoImageFiveVisibility(View.GONE);
                } else {
                    mInstallView.setLayoutParams(mBtnAdInstallerParams);
                }
                mAppInfoParentView.setLayoutParams(mAppInfoParentViewLp);
            }
            // Ad style 6 hides the install button in both app layouts.
            if (6 == mSimpleAdInfo.getAdStyle()) {
                mInstallView.setVisibility(View.GONE);
            }
        } else {
            // Non-app ads hide the app layout and show the full ad image on a rounded background
            // whose colour comes from a decoded string.
            mADParentView.setBackgroundDrawable(getADBg(Color.parseColor(StringDecoder.decode(new byte[]{}, 60))));

            mAppParentView.setVisibility(View.GONE);
            mAdImageView.setVisibility(View.VISIBLE);

            mAdImageView.setImageBitmap(mSimpleAdInfo.getAdBitmap());

            if (adItemData != null && adItemData.getActiveButton() != null && adItemData.getActiveButton().isWipeType()) {
                // The wipe overlay is created only here and reuses the ad image's layout params,
                // so it covers the image exactly; a second call would add another overlay.
                mAdWipeImageView = createWipeImageView();
                mADParentView.addView(mAdWipeImageView, mAdImageView.getLayoutParams());
            }

            if (mAdWipeImageView != null) {
                mAdWipeImageView.setImageBitmap(mSimpleAdInfo.getAdBitmap());
            }
            if (mVersion == 1) {
                // Version 1 builds one more action view manager, and dismiss later reads its
                // values.
                mVivoActionViewManager = new VivoActionViewManager(getContext(), adItemData, mOnADWidgetClickListener, this);
                View actionView = mVivoActionViewManager.getActionView();
                if (null != actionView) {
                    // The action view is added only when its layout params are already
                    // RelativeLayout params, because the bottom alignment rule can only be set on
                    // those.
                    if (actionView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams relativeParams =
                                (RelativeLayout.LayoutParams) actionView.getLayoutParams();
                        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        mADParentView.addView(actionView);

                        int actionViewId = SlideManager.addSlideLayerIfNeed(this, -1,
                                adItemData, getContext(), mADParentView, mVivoActionViewManager);

                        View mActionView = mADParentView.findViewById(actionViewId);
                        if (null != mActionView) {
                            mActionView.setTag(8);
                            // In this layout the slide layer takes the full ad image's size
                            // instead of the shorter app background size.
                            mActionView.setLayoutParams(new RelativeLayout.LayoutParams(mAdImageView.getLayoutParams()));
                        }
                    }


                }
            }
        }
    }

    @Override
    public void onShake(Analysis analysis) {
        // Without a click listener, shakes are ignored.
        if (null == mOnADWidgetClickListener) {
            return;
        }
        if (analysis != null) {
            // A shake has no touch point, so every coordinate is set to -999 and the event is
            // marked as a button click in area 3 with the shake trigger.
            analysis.setRawX(-999).setRawY(-999)
                    .setX(-999).setY(-999)
                    .setBtnClick(true).setBtnClickArea(3)
                    .setTriggerAction(Constants.TriggerAction.SHAKE);
        }
        // The listener receives a null view for shakes, unlike slides, which pass the view that
        // was slid.
        mOnADWidgetClickListener.onClick(null, analysis);
    }

    @Override
    public void onSlide(View view, Analysis analysis) {
        if (null == mOnADWidgetClickListener) {
            return;
        }
        if (analysis != null) {
            // Slides are reported like shakes but with area 2, the slide trigger, and angle and
            // speed forced to 0.
            analysis.setRawX(-999).setRawY(-999)
                    .setX(-999).setY(-999)
                    .setAngle(0).setSpeed(0)
                    .setBtnClick(true).setBtnClickArea(2)
                    .setTriggerAction(Constants.TriggerAction.SLIDE);
        }
        mOnADWidgetClickListener.onClick(view, analysis);
    }

    /**
     * Builds the image-style five-element block: a row with name, version and size, and the
     * developer below it, all 11dp with a 1dp shadow so they stay readable over the ad image.
     */
    private void addFiveImage() {
        AdFiveElementLinearLayoutView mTransView = new AdFiveElementLinearLayoutView(getContext());
        LinearLayout.LayoutParams mTransViewParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mTransView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout sizeParams = new LinearLayout(getContext());
        sizeParams.setOrientation(LinearLayout.HORIZONTAL);

        mTvAppName = new TextView(getContext());
        mTvAppName.setGravity(Gravity.CENTER);
        mTvAppName.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 23)));

        mTvAppName.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0, DensityUtils.dp2px(getContext(), 1), Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 237)));


        mTvAppName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTvAppName.setSingleLine();
        mTvAppName.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams mTvAppNameParam =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 3dp right margins keep name, version and size apart within the row.
        mTvAppNameParam.rightMargin = DensityUtils.dip2px(getContext(), 3);
        sizeParams.addView(mTvAppName, mTvAppNameParam);

        mTvAppVersion = new TextView(getContext());
        mTvAppVersion.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 42)));
        mTvAppVersion.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0, DensityUtils.dp2px(getContext(), 1),
                Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 183)));

        mTvAppVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTvAppVersion.setSingleLine();
        mTvAppVersion.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams mTvAppVersionParam =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTvAppVersionParam.rightMargin = DensityUtils.dip2px(getContext(), 3);
        sizeParams.addView(mTvAppVersion, mTvAppVersionParam);

        mTvAppSize = new TextView(getContext());
        mTvAppSize.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 204)));
        mTvAppSize.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0, DensityUtils.dp2px(getContext(), 1), Color.parseColor(StringDecoder.decode(new byte[]{}, 124)));


        mTvAppSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTvAppSize.setSingleLine();
        mTvAppSize.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        sizeParams.addView(mTvAppSize);

        mTvAppDeveloper = new TextView(getContext());
        mTvAppDeveloper.setGravity(Gravity.CENTER);
        mTvAppDeveloper.setEllipsize(TextUtils.TruncateAt.END);

        mTvAppDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTvAppDeveloper.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 164)));
        mTvAppDeveloper.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0, DensityUtils.dp2px(getContext(), 1),
                Color.parseColor(StringDecoder.decode(new byte[]{}, 184)));

        mTransView.addView(sizeParams);
        mTransView.addView(mTvAppDeveloper);
        // The whole block gets tag 8 and the shared listener, so it stays clickable even when area
        // clicks are turned off.
        mTransView.setTag(8);
        mTransView.setOnADWidgetClickListener(mOnADWidgetClickListener);

        mAppInfoParentView.addView(mTransView, mTransViewParams);
    }

    /**
     * Builds the no-image developer and size row that goes under the install button in the icon
     * layout.
     */
    private void addFiveNoImage() {
        AdFiveElementLinearLayoutView mTransView = new AdFiveElementLinearLayoutView(getContext());
        mTransView.setOrientation(LinearLayout.HORIZONTAL);
        mTvNoImageAppDeveloper = new TextView(getContext());
        mTvNoImageAppDeveloper.setEllipsize(TextUtils.TruncateAt.END);
        mTvNoImageAppDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTvNoImageAppDeveloper.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 253)));
        // These params are used for the row itself, which is centred with 13dp above and 10dp
        // below; the developer text is added with default params.
        LinearLayout.LayoutParams developParam =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        developParam.gravity = Gravity.CENTER;
        developParam.topMargin = DensityUtils.dp2px(getContext(), 13);
        developParam.bottomMargin = DensityUtils.dp2px(getContext(), 10);
        mTransView.addView(mTvNoImageAppDeveloper);
        mTvAppSizeNoImage = new TextView(getContext());
        mTvAppSizeNoImage.setEllipsize(TextUtils.TruncateAt.END);
        mTvAppSizeNoImage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTvAppSizeNoImage.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 166)));
        mTransView.addView(mTvAppSizeNoImage);

        mTransView.setTag(8);
        mTransView.setOnADWidgetClickListener(mOnADWidgetClickListener);

        mAppInfoParentView.addView(mTransView, developParam);
    }

    /**
     * Builds the no-image name and version row shown under the title position, both in 20dp text
     * on one line.
     */
    private void addFiveNoImageName() {
        AdFiveElementLinearLayoutView mTransView = new AdFiveElementLinearLayoutView(getContext());
        mTransView.setOrientation(LinearLayout.HORIZONTAL);
        mTransView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTvAppNameNoImage = new TextView(getContext());
        mTvAppNameNoImage.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 72)));
        mTvAppNameNoImage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        mTvAppNameNoImage.setSingleLine();
        mTvAppNameNoImage.setEllipsize(TextUtils.TruncateAt.END);
        // The 3dp right padding on the name separates it from the version that follows.
        mTvAppNameNoImage.setPadding(0, 0, DensityUtils.dp2px(getContext(), 3), 0);
        mTvAppNameNoImage.setGravity(Gravity.CENTER);
        mTransView.addView(mTvAppNameNoImage);
        mTvAppVersionNoImage = new TextView(getContext());
        mTvAppVersionNoImage.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 156)));
        mTvAppVersionNoImage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        mTvAppVersionNoImage.setSingleLine();
        mTvAppVersionNoImage.setEllipsize(TextUtils.TruncateAt.END);
        mTvAppVersionNoImage.setGravity(Gravity.CENTER);
        mTransView.addView(mTvAppVersionNoImage);

        mTransView.setTag(8);
        mTransView.setOnADWidgetClickListener(mOnADWidgetClickListener);
        LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The row takes the full column width with 10dp above and below it.
        nameParam.topMargin = nameParam.bottomMargin = DensityUtils.dip2px(getContext(), 10f);
        mAppInfoParentView.addView(mTransView, nameParam);
    }

    /**
     * Makes a solid filled rounded rectangle in the given colour, used as the ad container
     * background.
     */
    private Drawable getADBg(int color) {
        int radius = DensityUtils.dp2px(getContext(), 3.33f);
        // RoundRectShape takes eight values, an x and y radius for each of the four corners, so
        // every corner gets the same 3.33dp radius.
        float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        // A null inset and null inner radii give a filled shape with no hole.
        RoundRectShape rr = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable bg = new ShapeDrawable(rr);
        Paint paint = bg.getPaint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return bg;
    }
}
