/*
 * Builds the overlay controls of a reward video ad on a RelativeLayout: a close control, a mute
 * toggle, a feedback tag, an app info block, a top banner card, a retain dialog and an optional
 * light interactive web view. The host calls setData first to store the ad and the
 * RewardClickListener, pick the retain dialog and create the web view. The add and create methods
 * then attach child views, and the show and update methods drive them. User actions go to the
 * RewardClickListener, its RewardClickExpandListener subtype or the
 * InteractiveRetainClickListener, while the shared show and dismiss listeners report dialog
 * visibility. destroy raises isDestroy so that late animation callbacks leave the banner card
 * alone.
 */
package com.vivo.mobilead.unified.base.view.reward;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vivo.ad.feedback.UnifiedFeedBackView;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.ADMarkInfo;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.StyleData;
import com.vivo.ad.video.video.CloseVideoPromptView;
import com.vivo.ad.video.video.CtrlVolView;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.ad.view.FiveElementLinearLayoutView;
import com.vivo.ad.view.OnBannerExpandClickListener;
import com.vivo.ad.view.PrivacyAndPermission;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.InteractiveRetainClickListener;
import com.vivo.mobilead.unified.base.callback.LightComponentsListener;
import com.vivo.mobilead.unified.base.callback.RewardClickExpandListener;
import com.vivo.mobilead.unified.base.callback.RewardClickListener;
import com.vivo.mobilead.unified.base.view.CloseDialog;
import com.vivo.mobilead.unified.base.view.CloseVideoRetainDialog;
import com.vivo.mobilead.unified.base.view.CustomToast;
import com.vivo.mobilead.unified.base.view.dialog.VDialog;
import com.vivo.mobilead.unified.base.view.dialog.coordinate.CoordinateInfo;
import com.vivo.mobilead.unified.base.view.dialog.listener.DialogAreaClickListener;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ViewUtils;

public class RewardCommonView extends RelativeLayout {

    private CustomToast customToast;
    private RewardClose rewardClose;
    private UnifiedFeedBackView feedBackView;
    private ADItemData adItemData;
    /**
     * Chosen in setData from the ad config; it stays as it was, null at first, when the ad has no
     * config, and showInterruptDialog does nothing while it is null.
     */
    private VDialog<ADItemData> closeDialog;
    private RewardClickListener rewardClickListener;

    private Context mContext;
    private LinearLayout llFeedback;
    private FiveElementLinearLayoutView mAppFiveInfoLayout;
    private CtrlVolView cvMute;
    private CloseVideoPromptView endingView;
    private RewardTopCardView mRewardTopCardView; // banner卡
    private boolean isShowmLightComponents;
    /**
     * Must be set before setData, because setData hands this value to the web view it creates at
     * that moment; a later call does not reach an already created web view.
     */
    private LightComponentsListener mLightComponentsListener;
    private CommonWebView mLightInteractiveComponents;// 轻量化互动webview控件
    private InteractiveRetainClickListener mInteractiveRetainClickListener;
    /**
     * Receives at most one show event per showInterruptDialog call, gated by mIsRetainReport in
     * showListener.
     */
    private DialogInterface.OnShowListener mRetainReportShowListener;
    private boolean mIsRetainReport;
    /**
     * Raised by destroy and never cleared, so the top card's hide animation stops touching the
     * card once the view is torn down.
     */
    private boolean isDestroy;

    public RewardCommonView(Context context) {
        this(context, null);
    }

    public RewardCommonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        customToast = new CustomToast(context);
        endingView = new CloseVideoPromptView(context);
        mContext = context;
    }

    /**
     * Slides the banner card to y equal to minus its own height, which puts it fully above this
     * layout's top edge, over 1200 ms, then hides it. Does nothing before getRewardTopCardView has
     * created a card, or after destroy.
     */
    public void HidRewardTopCardView() {
        if(mRewardTopCardView == null || isDestroy){
            return;
        }
        mRewardTopCardView.animate().y(-mRewardTopCardView.getHeight()).setDuration(1200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // The animation can finish after destroy has run; this check keeps the callback
                // from changing the card's visibility then.
                if(!isDestroy) {
                    mRewardTopCardView.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        }).start();
    }

    /**
     * Creates the close control at the top right, with a 15dp right margin and a 24dp top margin,
     * and leaves it GONE until showClose, showJustClose, showRewardAndClose or updateReward makes
     * it visible. Each call adds a new control and the field keeps the newest one.
     */
    public void addClose(Context context) {
        rewardClose = new RewardClose(context);
        LayoutParams rewardCloseParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rewardCloseParams.rightMargin = DensityUtils.dip2px(context, 15);
        rewardCloseParams.topMargin = DensityUtils.dip2px(context, 24);
        // rewardClose is already assigned at this point, which matters because setRewardCloseBg
        // skips its work when the field is null.
        setRewardCloseBg(DynamicUtil.getDynamicDrawable(context, 20, StringDecoder.decode(new byte[]{}, 103), StringDecoder.decode(new byte[]{}, 23), 0.33f));
        rewardClose.setPadding(DensityUtils.dip2px(context, 13), DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 13), DensityUtils.dip2px(context, 4));
        rewardCloseParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rewardClose, rewardCloseParams);
        rewardClose.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped until setData has supplied a listener.
                if (rewardClickListener != null) {
                    rewardClickListener.playCloseClick();
                }
            }
        });
        rewardClose.setVisibility(GONE);
    }

    /**
     * 设置反馈
     */
    public void addFeedbackAndAdTag(String sourceAppend) {
        // Removes the earlier container first, so repeated calls leave only one feedback tag in
        // the layout.
        if (llFeedback != null) {
            removeView(llFeedback);
        }

        llFeedback = new LinearLayout(getContext());
        llFeedback.setGravity(Gravity.CENTER);
        llFeedback.setOrientation(LinearLayout.HORIZONTAL);
        llFeedback.setBackgroundColor(Color.TRANSPARENT);
        // The generated id lets createFiveElement place the app info block below this container
        // with RelativeLayout.BELOW.
        llFeedback.setId(View.generateViewId());
        // The builder reads adItemData, so setData must run first. The shared show and dismiss
        // listeners tell the reward listener when the feedback dialog opens or closes, and
        // onDialogListener does the same for the privacy and permission dialog.
        UnifiedFeedBackView.BuilderNewFeedBack builder = new UnifiedFeedBackView.BuilderNewFeedBack(getContext(), adItemData, sourceAppend);
        builder.setOnShowListener(showListener);
        builder.setOnDismissListener(dismissListener);
        builder.setPrivacyAndPermissionDialogListener(onDialogListener);
        feedBackView = builder.getView();
        llFeedback.addView(feedBackView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.leftMargin = DensityUtils.dip2px(getContext(), 23);
        params.topMargin = DensityUtils.dip2px(getContext(), 27);
        addView(llFeedback, params);
    }

    /**
     * Places a 27dp square mute button at the bottom left, with a 15dp left margin and a bottom
     * margin of spaceHeight plus 15dp. For example, at a density where 15dp is 30px, a spaceHeight
     * of 100px gives a 130px bottom margin.
     */
    public void addMute(Context context, int spaceHeight) {
        cvMute = new CtrlVolView(context);
        cvMute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mute state only flips when a listener exists. The icon is swapped to match
                // the new state, and then muteClick lets the host apply it.
                if (rewardClickListener != null) {
                    isMute = !isMute;
                    if (isMute) {
                        cvMute.setImageBitmap(AssetsTool.getBitmap(getContext(), ByteXorDecoder.decode(new byte[]{}, 33)));
                    } else {
                        cvMute.setImageBitmap(AssetsTool.getBitmap(getContext(), StringDecoder.decode(new byte[]{}, 178)));
                    }
                    rewardClickListener.muteClick();
                }
            }
        });
        cvMute.setId(ViewUtils.generateViewId());
        int padding = DensityUtils.dip2px(getContext(), 15);
        int size = DensityUtils.dip2px(getContext(), 27);
        LayoutParams mutelParams = new LayoutParams(size, size);
        mutelParams.addRule(ALIGN_PARENT_LEFT);
        mutelParams.addRule(ALIGN_PARENT_BOTTOM);
        mutelParams.bottomMargin = spaceHeight + padding;
        mutelParams.leftMargin = padding;
        addView(cvMute, mutelParams);
    }

    public void cancelToast() {
        if (customToast != null) {
            customToast.cancel();
        }
    }

    /**
     * Reads adItemData and its NormalAppInfo, and places itself using llFeedback's id, so setData
     * and addFeedbackAndAdTag must both run before this. The first line shows the app name,
     * version and size, the second shows the developer, and the privacy and permission entry sits
     * below them.
     */
    public void createFiveElement(String sourceAppend) {
        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        mAppFiveInfoLayout = new FiveElementLinearLayoutView(getContext());
        mAppFiveInfoLayout.setClickable(false);
        mAppFiveInfoLayout.setId(ViewUtils.generateViewId());
        mAppFiveInfoLayout.setOrientation(LinearLayout.VERTICAL);
        TextView appInfoTextView = new TextView(getContext());
        TextView appFiveInfoText = new TextView(getContext());
        appInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        appInfoTextView.setEllipsize(TextUtils.TruncateAt.END);
        appInfoTextView.setSingleLine();
        // The size is divided by 1024 with integer division, so a size of 5,000,000 is shown as
        // 4882.
        appInfoTextView.setText(
                normalAppInfo.getName() +
                        StringDecoder.decode(new byte[]{}, 20)
                        + normalAppInfo.getVersionName()
                        + ByteXorDecoder.decode(new byte[]{}, 142)
                        + normalAppInfo.getSize() / 1024
                        + ByteXorDecoder.decode(new byte[]{}, 234));
        appInfoTextView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 160)));
        appInfoTextView.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0f, DensityUtils.dp2px(getContext(), 1), Color.parseColor(StringDecoder.decode(new byte[]{}, 16)));
        LinearLayout.LayoutParams appInfoLayoutTextViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mAppFiveInfoLayout.addView(appInfoTextView, appInfoLayoutTextViewParams);
        appFiveInfoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        appFiveInfoText.setEllipsize(TextUtils.TruncateAt.END);
        appFiveInfoText.setSingleLine();
        appFiveInfoText.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 178)));
        appFiveInfoText.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0f, DensityUtils.dp2px(getContext(), 1), Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 198)));
        appFiveInfoText.setText(normalAppInfo.getDeveloper());
        LinearLayout.LayoutParams appFiveInfoParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mAppFiveInfoLayout.addView(appFiveInfoText, appFiveInfoParams);

        PrivacyAndPermission mPrivacyAndPermission = new PrivacyAndPermission(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The negative left margin shifts the privacy entry 7dp left of its container's edge.
        params.leftMargin = DensityUtils.dp2px(getContext(), -7);
        params.topMargin = DensityUtils.dp2px(getContext(), 5);
        mPrivacyAndPermission.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 45)));
        mPrivacyAndPermission.setShadowLayer(
                DensityUtils.dp2px(getContext(), 1),
                0f,
                DensityUtils.dp2px(getContext(), 1),
                Color.parseColor(StringDecoder.decode(new byte[]{}, 75))
        );
        RelativeLayout mPrivacyAndPermissionLayout = new RelativeLayout(getContext());
        mPrivacyAndPermissionLayout.addView(mPrivacyAndPermission, params);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.BELOW, mAppFiveInfoLayout.getId());
        mPrivacyAndPermissionLayout.setLayoutParams(params2);
        mAppFiveInfoLayout.addView(mPrivacyAndPermissionLayout);
        LayoutParams mAppFiveinfoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Anchors the whole block below the feedback container, 25dp from the left and 7dp below
        // it.
        mAppFiveinfoParams.addRule(RelativeLayout.BELOW, llFeedback.getId());
        mAppFiveinfoParams.leftMargin = DensityUtils.dp2px(getContext(), 25);
        mAppFiveinfoParams.topMargin = DensityUtils.dp2px(getContext(), 7);
        // The privacy entry gets the ad and sourceAppend for its dialogs, and the same dialog
        // listener, so its dialogs are also reported through dialogShow and dialogHide.
        mPrivacyAndPermission.setAdItemData(adItemData, sourceAppend);
        mPrivacyAndPermission.setDialogListener(onDialogListener);
        addView(mAppFiveInfoLayout, mAppFiveinfoParams);
    }

    public void destroy() {
        // The flag is set before dismissing, so it stays raised even if dismiss throws; such
        // exceptions are ignored. The light web view is released separately by
        // destroyLightComponentsWebView.
        try {
            isDestroy = true;
            if (closeDialog != null) {
                closeDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Detaches the web view from the layout before destroying it and then clears the field, so a
     * repeated call does nothing and getLightInteractiveComponents returns null afterwards.
     */
    public void destroyLightComponentsWebView() {
        if (mLightInteractiveComponents != null) {
            removeView(mLightInteractiveComponents);
            mLightInteractiveComponents.removeAllViews();
            mLightInteractiveComponents.destroy();
            mLightInteractiveComponents = null;
        }
    }

    /**
     * Returns 3 for web or rpk ads. For appointment ads it returns 2 when the appointment package
     * is installed and 4 when it is not. For other ads whose app package is installed, it returns
     * 3 when the deeplink status is 1 and 2 otherwise. Everything else returns 1.
     */
    public int getIconStatus() {
        if (adItemData.isWebAd() || adItemData.isRpkAd()) {
            return 3;
        }
        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        if (normalAppInfo != null) {
            if (adItemData.isAppointmentAd()) {
                if (CommonHelper.isAppInstalled(getContext(), normalAppInfo.getAppointmentPackage())) {
                    return 2;
                } else {
                    return 4;
                }
            } else if (CommonHelper.isAppInstalled(getContext(), normalAppInfo.getAppPackage())) {
                Deeplink deeplink = adItemData.getNormalDeeplink();
                // For example, an installed non-appointment app ad whose deeplink status is 0, or
                // that has no deeplink, returns 2.
                if (deeplink != null && 1 == deeplink.getStatus()) {
                    return 3;
                } else {
                    return 2;
                }
            }
        }
        // Reached when there is no NormalAppInfo, or when a non-appointment app is not installed.
        return 1;
    }

    public CommonWebView getLightInteractiveComponents() {
        return mLightInteractiveComponents;
    }

    /**
     * Inflates a fresh card on each call and replaces the field, so HidRewardTopCardView always
     * acts on the newest card. The card animates to y = 51.3dp over 1200 ms, and its clicks are
     * forwarded only when the listener is a RewardClickExpandListener.
     */
    public RewardTopCardView getRewardTopCardView(ADItemData adItemData) {
        mRewardTopCardView = RewardTopCardView.inflate(mContext);
        mRewardTopCardView.render(adItemData);
        mRewardTopCardView.animate().y(DensityUtils.dip2px(getContext(), 51.3f)).setDuration(1200).start();
        mRewardTopCardView.setBtnClick(new OnBannerExpandClickListener() {
            @Override
            public void onBgClick(ADItemData data, Analysis analysis, int type) {
                if (rewardClickListener instanceof RewardClickExpandListener) {
                    ((RewardClickExpandListener) rewardClickListener).bannerBgClick(analysis);
                }
            }

            @Override
            public void onBtnClick(ADItemData data, Analysis analysis, int type) {
                // A button click needs both the ad data and the analysis. Speed and angle are
                // reset to 0 before the analysis is passed on.
                if (data == null || analysis == null) {
                    return;
                }
                analysis.setSpeed(0.0).setAngle(0.0);
                if (rewardClickListener instanceof RewardClickExpandListener) {
                    ((RewardClickExpandListener) rewardClickListener).bannerBtnClick(analysis, type);
                }
            }
        });
        return mRewardTopCardView;
    }

    /**
     * Reports false while addClose has not run.
     */
    public boolean isCloseShown() {
        if (rewardClose != null) {
            return rewardClose.isCloseShown();
        }
        return false;
    }

    public void setCloseClickable(boolean clickable) {
        if (rewardClose != null) {
            rewardClose.setCloseEnable(clickable);
        }
    }

    public void setCloseTextColor(String textColor) {
        if (rewardClose == null) {
            return;
        }
        rewardClose.setTextColor(textColor);
    }

    /**
     * Same as the three-argument form with a null sourceAppend.
     */
    public void setData(ADItemData adItemData, RewardClickListener listener) {
        setData(adItemData, null, listener);
    }

    public void setData(final ADItemData adItemData, final String sourceAppend, RewardClickListener rewardClickListener) {
        // The ad and the listener are stored even when the ad is null. In that case the method
        // returns early, leaving the dialog and web view from any earlier call in place.
        this.adItemData = adItemData;
        this.rewardClickListener = rewardClickListener;
        if (adItemData == null) {
            return;
        }
        ADMarkInfo adMarkInfo = adItemData.getADMarkInfo();
        if (adMarkInfo != null) {
            // Marks the ad mark info with render type 1 before any child view reads it.
            adItemData.getADMarkInfo().setRenderType(1);
        }
        if (adItemData.getAdConfig() != null && mContext != null) {
            // choose the retain dialog style according to the ad config
            if (adItemData.getAdConfig().getClickRewardStyleType() == 1
                    && adItemData.getAdConfig().getShowContentIncentiveAdType() != 1) {
                closeDialog = new CloseVideoRetainDialog(mContext);
            } else {
                closeDialog = new CloseDialog(mContext);
            }
        }
        if (closeDialog != null) {
            closeDialog.bindData(adItemData);
        }
        StyleData styleData = adItemData.getStyleData();
        if (styleData != null) {
            // Light components are enabled only for show style type 1 with a non-empty H5 widget
            // URL; the web view is then created right away with the current
            // mLightComponentsListener.
            isShowmLightComponents = styleData.getShowStyleType() == 1 && !TextUtils.isEmpty(styleData.getH5WidgetUrl());
            if (isShowmLightComponents) {
                mLightInteractiveComponents = ViewUtils.getLightInteractiveComponents(mContext, adItemData,
                        styleData.getH5WidgetUrl(), sourceAppend, mLightComponentsListener);
                mLightInteractiveComponents.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        // Reports 1 when the download starts without a recorded click on the web
                        // view, and 0 after a click.
                        ReportUtil.reportWebViewDownload(adItemData, sourceAppend,
                                !mLightInteractiveComponents.isClick() ? 1 : 0);
                    }
                });
                mLightInteractiveComponents.setWebCallBack(mLightComponentsListener);
            }
        }
    }

    /**
     * Current mute state; the mute button's click flips it and setMuteUi overwrites it.
     */
    private boolean isMute = false;
    public void setInteractiveRetainClickListener(InteractiveRetainClickListener interactiveRetainClickListener) {
        mInteractiveRetainClickListener = interactiveRetainClickListener;

    }

    public void setLightComponentsListener(LightComponentsListener lightComponentsListener) {
        mLightComponentsListener = lightComponentsListener;
    }

    /**
     * Recomputes the same margins as addMute for the existing mute button, for example after
     * spaceHeight changes. addMute must have run first.
     */
    public void setMute(int spaceHeight) {
        int padding = DensityUtils.dip2px(getContext(), 15);
        int size = DensityUtils.dip2px(getContext(), 27);
        LayoutParams mutelParams = new LayoutParams(size, size);
        mutelParams.addRule(ALIGN_PARENT_LEFT);
        mutelParams.addRule(ALIGN_PARENT_BOTTOM);
        mutelParams.bottomMargin = spaceHeight + padding;
        mutelParams.leftMargin = padding;
        cvMute.setLayoutParams(mutelParams);
    }

    public void setMuteClickable(boolean clickable) {
        if (cvMute != null) {
            cvMute.setClickable(clickable);
        }
    }

    /**
     * Sets the state and icon without calling the listener, so the host can sync the UI with its
     * own player state; it needs the button from addMute.
     */
    public void setMuteUi(boolean isMute) {
        this.isMute = isMute;
        if (isMute) {
            cvMute.setImageBitmap(AssetsTool.getBitmap(getContext(), ByteXorDecoder.decode(new byte[]{}, 251)));
        } else {
            cvMute.setImageBitmap(AssetsTool.getBitmap(getContext(), ByteXorDecoder.decode(new byte[]{}, 32)));
        }
    }

    public void setRetainReportShowListener(DialogInterface.OnShowListener retainShowListener) {
        mRetainReportShowListener = retainShowListener;
    }

    public void setRewardCloseBg(Drawable draw) {
        if (rewardClose != null) {
            rewardClose.setBackground(draw);
        }
    }

    /**
     * Enables or disables the mute button and the close control together; either one is skipped if
     * it has not been added.
     */
    public void setUiClickable(boolean clickable) {
        if (cvMute != null) {
            cvMute.setClickable(clickable);
        }
        if (rewardClose != null) {
            rewardClose.setCloseEnable(clickable);
        }
    }

    /**
     * showClose, showJustClose, showRewardAndClose and updateReward each switch RewardClose to a
     * mode and then make it visible, since addClose leaves it GONE.
     */
    public void showClose() {
        if (rewardClose == null) {
            return;
        }
        rewardClose.showClose();
        if (rewardClose.getVisibility() != VISIBLE) {
            rewardClose.setVisibility(VISIBLE);
        }
    }

    /**
     * Adds the light web view at full size on top of the existing children. It expects the web
     * view that setData created when light components were enabled.
     */
    public void showFullAnimationWebView() {
        addView(mLightInteractiveComponents, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Installs the area routing and the shared listeners on every call, then shows the dialog and
     * raises mIsRetainReport so the next onShow is also reported to mRetainReportShowListener.
     */
    public void showInterruptDialog() {
        if (closeDialog == null) {
            return;
        }
        closeDialog.setAreaClickListener(new DialogAreaClickListener() {
            @Override
            public void onAreaClickListener(int area, CoordinateInfo info, Constants.TriggerAction triggerAction) {
                // Area 501 always closes through interuptCloseClick and 502 resumes through
                // interuptResumeClick. Areas 503, 504 and 505 depend on the ad's material type.
                switch (area) {
                    case 501:
                        if (rewardClickListener != null) {
                            rewardClickListener.interuptCloseClick();
                        }
                        break;
                    case 502:
                        if (rewardClickListener != null) {
                            rewardClickListener.interuptResumeClick();
                        }
                        break;
                    case 503:
                        if (adItemData != null && info != null) {
                            Analysis analysis = new Analysis()
                                    .setRawX(info.getRawX())
                                    .setRawY(info.getRawY())
                                    .setX(info.getX())
                                    .setY(info.getY())
                                    .setTriggerAction(triggerAction)
                                    .setArea(info.getArea())
                                    .setStoreParam(info.getStoreParam());
                            // Material type 44 routes to the interactive retain listener. Other
                            // types reach endingBtnClick only when the listener is a
                            // RewardClickExpandListener.
                            if (adItemData.getMaterialType() == 44) {
                                if (mInteractiveRetainClickListener != null) {
                                    mInteractiveRetainClickListener.onClick(analysis, area);
                                }
                            } else {
                                if (rewardClickListener != null && rewardClickListener instanceof RewardClickExpandListener) {
                                    ((RewardClickExpandListener) rewardClickListener).endingBtnClick(analysis, area);
                                }
                            }
                        }
                        break;
                    case 504:
                        if (adItemData != null) {
                            // With material type 44, area 504 builds an Analysis and goes to the
                            // interactive retain listener. For any other type it closes, just like
                            // area 501.
                            if (adItemData.getMaterialType() == 44) {
                                if (mInteractiveRetainClickListener != null) {
                                    Analysis analysis = new Analysis()
                                            .setRawX(info.getRawX())
                                            .setRawY(info.getRawY())
                                            .setX(info.getX())
                                            .setY(info.getY())
                                            .setTriggerAction(triggerAction)
                                            .setArea(info.getArea())
                                            .setStoreParam(info.getStoreParam());
                                    mInteractiveRetainClickListener.onClick(analysis, area);
                                }
                            } else {
                                if (rewardClickListener != null) {
                                    rewardClickListener.interuptCloseClick();
                                }
                            }
                        }
                        break;
                    case 505:
                        if (adItemData != null && info != null) {
                            Analysis analysis = new Analysis()
                                    .setRawX(info.getRawX())
                                    .setRawY(info.getRawY())
                                    .setX(info.getX())
                                    .setY(info.getY())
                                    .setTriggerAction(triggerAction)
                                    .setArea(info.getArea())
                                    .setStoreParam(info.getStoreParam());
                            // Same routing as 503, but non-44 ads are passed to endingClick
                            // instead of endingBtnClick.
                            if (adItemData.getMaterialType() == 44) {
                                if (mInteractiveRetainClickListener != null) {
                                    mInteractiveRetainClickListener.onClick(analysis, area);
                                }
                            } else {
                                if (rewardClickListener != null && rewardClickListener instanceof RewardClickExpandListener) {
                                    ((RewardClickExpandListener) rewardClickListener).endingClick(analysis, area);
                                }
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        });
        closeDialog.setDismissListener(dismissListener);
        closeDialog.setShowListener(showListener);
        closeDialog.show();
        mIsRetainReport = true;
    }

    public void showJustClose() {
        if (rewardClose == null) {
            return;
        }
        rewardClose.showJustClose();
        if (rewardClose.getVisibility() != VISIBLE) {
            rewardClose.setVisibility(VISIBLE);
        }
    }

    public void showRewardAndClose() {
        if (rewardClose == null) {
            return;
        }
        rewardClose.showRewardAndClose();
        if (rewardClose.getVisibility() != VISIBLE) {
            rewardClose.setVisibility(VISIBLE);
        }
    }

    /**
     * Switches the feedback tag to its simple form when addFeedbackAndAdTag has created it.
     */
    public void showSimpleFeedback() {
        if (llFeedback != null) {
            feedBackView.setSimpleTag();
        }
    }

    /**
     * Shows the default toast text through the overload below.
     */
    public void showToast() {
        showToast(ByteXorDecoder.decode(new byte[]{}, 65));
    }

    public void showToast(String string) {
        if (customToast != null) {
            customToast.showToast(string);
        }
    }

    /**
     * Passes the reward progress, the max and the current value, to the close control and makes it
     * visible.
     */
    public void updateReward(int max, int current) {
        if (rewardClose == null) {
            return;
        }
        rewardClose.updateReward(max, current);
        if (rewardClose.getVisibility() != VISIBLE) {
            rewardClose.setVisibility(VISIBLE);
        }
    }

    /**
     * Shared by the feedback builder and the retain dialog, so any of these dialogs appearing
     * calls dialogShow.
     */
    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if (rewardClickListener != null) {
                rewardClickListener.dialogShow();
            }
            // The retain report fires only on the first show after showInterruptDialog raised the
            // flag; clearing it stops later dialogs from reporting again.
            if (mRetainReportShowListener != null && mIsRetainReport) {
                mRetainReportShowListener.onShow(dialog);
                mIsRetainReport = false;
            }
        }
    };

    /**
     * Bridges the privacy and permission dialog's own callbacks to the same dialogShow and
     * dialogHide calls as the other dialogs.
     */
    private PrivacyPermissionDialog.OnDialogListener onDialogListener = new PrivacyPermissionDialog.OnDialogListener() {
        @Override
        public void dismiss() {
            if (rewardClickListener != null) {
                rewardClickListener.dialogHide();
            }
        }

        @Override
        public void onShow() {
            if (rewardClickListener != null) {
                rewardClickListener.dialogShow();
            }
        }
    };

    /**
     * Shared by the feedback builder and the retain dialog; every dismissal calls dialogHide so
     * the host can resume.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (rewardClickListener != null) {
                rewardClickListener.dialogHide();
            }
        }
    };
}
