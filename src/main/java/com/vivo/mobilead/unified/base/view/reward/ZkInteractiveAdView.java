/*
 * Hosts an interactive rewarded ad: an SDK-rendered full view sits in this layout, with a common
 * overlay for close, mute, feedback and the ad tag, and a download button. setData builds the view
 * tree, and the SDK's load-success callback starts a one-second tick on the main thread. The tick
 * counts up to the reward threshold, fires onRewardVerify once, reveals the close button and then
 * stops. pause, resume and the dialog show/hide callbacks stop and restart that tick. Clicks from
 * the SDK view, the download button and the retain popup each register the app-store callback, run
 * JumpUtil.dealClick and report. A pre-draw listener, attached only while the view is in a window,
 * reports exposure once.
 */
package com.vivo.mobilead.unified.base.view.reward;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.AppStoreBroadcast;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.InteractiveClickListener;
import com.vivo.mobilead.unified.base.callback.InteractiveRetainClickListener;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.interactive.InteractiveDownloadView;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ThirdReportUtil;
import com.vivo.mobilead.util.appstore.AppStoreNotifyCallback;
import com.vivo.mobilead.util.appstore.AppStoreNotifyData;
import com.vivo.mobilead.util.appstore.PartAppStoreNofityHandler;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.wrapper.ZkViewSDK;

import java.util.HashMap;
import java.util.Map;

public class ZkInteractiveAdView extends IRewardAdView {

    private static final String TAG = null;
    private RewardCommonView rewardCommonView;
    private ADItemData adItemData;
    private UnifiedVivoRewardVideoAdListener rewardVideoAdListener;
    private InteractiveDownloadView ivDownload;
    private boolean isExposure;
    private int interactiveCloseLoad;
    private int incentiveVideoGetRewardSec;
    private View mActiveView;
    /**
     * Main-looper handler that drives the one-second tick; stop() sets it to null, after which
     * resume and the load-success callback post nothing more.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds counted by the tick since the last load-success reset; it is compared against both
     * the reward threshold and the close-button threshold.
     */
    private int interactiveProgressTime;
    private boolean isMute;

    private long start;
    private String sourceAppend;
    /**
     * True once the reward has been granted, either by the tick reaching the threshold or by a
     * retain-popup click. The close button then closes directly instead of showing the interrupt
     * dialog.
     */
    private boolean isConfigVerify;
    private MediaListener mediaListener;
    private BackUrlInfo backUrlInfo;
    private int renderType;
    /**
     * Set when the SDK reports a load failure, so the close button can finish the ad without a
     * reward check.
     */
    private boolean isError;
    private int interfaceVersion;

    /**
     * True while the interrupt dialog is showing; resume() returns early so the tick stays paused
     * behind the dialog.
     */
    private boolean isDialog;

    public ZkInteractiveAdView(Context context) {
        this(context, null);
    }

    public ZkInteractiveAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZkInteractiveAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void initView() {

    }

    /**
     * Reposts itself every second. Example: with a reward threshold of 15 and a close threshold of
     * 5, tick 5 calls showJustClose and ticks 1 to 14 update the reward progress. Tick 15 grants
     * the reward, shows close and calls stop(), which nulls the handler so the repost at the end
     * is skipped. If no ad config was present, both thresholds stay 0, so the first tick grants
     * the reward.
     */
    private SafeRunnable runnable = new SafeRunnable() {
        @Override
        public void safelyRun() {
            interactiveProgressTime++;
            if (interactiveProgressTime >= incentiveVideoGetRewardSec && !isConfigVerify) {
                isConfigVerify = true;
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onRewardVerify();
                }
                rewardCommonView.showClose();
                stop();
            } else if (isConfigVerify) {
                rewardCommonView.showClose();
            } else {
                rewardCommonView.updateReward(incentiveVideoGetRewardSec, interactiveProgressTime);
            }

            // Runs on every tick, regardless of which reward branch was taken, so the plain close
            // button appears once the close countdown is reached even before the reward.
            if (interactiveProgressTime >= interactiveCloseLoad) {
                rewardCommonView.showJustClose();
            }

            // The null check is what ends the loop after stop(); without it the tick would keep
            // posting after the reward.
            if (handler != null) {
                handler.postDelayed(runnable, 1000L);
            }
        }
    };

    @Override
    public void setData(ADItemData adItemData, BackUrlInfo backUrlInfo, String sourceAppend, int renderType, int interfaceVersion) {
        this.adItemData = adItemData;
        this.sourceAppend = sourceAppend;
        this.interfaceVersion = interfaceVersion;
        this.backUrlInfo = backUrlInfo;
        this.renderType = renderType;
        // A null ad item leaves the layout empty; none of the overlay, timers or listeners are
        // created.
        if (adItemData != null) {
            // The SDK view is only loaded when the interact info has a non-empty URL. That URL is
            // mapped to a local file path through MaterialHelper, and only when the context is an
            // Activity; otherwise mActiveView stays null and the media listener gets error 402129.
            if (null != adItemData.getInteractInfo() && !TextUtils.isEmpty(adItemData.getInteractInfo().getInteractUrl())) {
                start = System.currentTimeMillis();

                if (context instanceof Activity) {
                    mActiveView = ZkViewSDK.getInstance().loadFullView(((Activity) context), context.getApplicationContext(), MaterialHelper.from().getZkFilePath(adItemData.getInteractInfo().getInteractUrl()), true, null, 0, null, mActionCallBack);
                }
                if (mActiveView != null) {
                    addView(mActiveView);
                } else {
                    if (mediaListener != null) {
                        mediaListener.onVideoError(new VivoAdError(402129, ByteXorDecoder.decode(new byte[]{}, 120)));
                    }
                }
            }

            if (null != adItemData.getAdConfig()) {
                AdConfig adConfig = adItemData.getAdConfig();
                interactiveCloseLoad = adConfig.getShowCloseBtnCountDownSec();
                incentiveVideoGetRewardSec = adConfig.getIncentiveVideoGetRewardSec();

                // Bit 2 of the activity-control value decides whether the download view receives
                // the ad item (bit equal to 1) or null for its text display.
                int activityStyle = CommonHelper.getBit(adConfig.getActivityControl(), 2);
                if (1 == activityStyle) {
                    showDownload(adItemData, true, onADWidgetItemClickListener);
                } else {
                    showDownload(adItemData, false, onADWidgetItemClickListener);
                }
            }

            // The overlay is created and added after the SDK view and the download button, so as a
            // later child it is drawn above them and fills the whole layout.
            rewardCommonView = new RewardCommonView(context);

            rewardCommonView.addClose(context);
            rewardCommonView.addMute(context, 0);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(rewardCommonView, params);
            rewardCommonView.setData(adItemData, interactiveClickListener);
            rewardCommonView.addFeedbackAndAdTag(sourceAppend);
            rewardCommonView.showToast(StringDecoder.decode(new byte[]{}, 138));

            //五件套
            if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
                rewardCommonView.createFiveElement(sourceAppend);
            }

            // A close countdown of 0 means the close button is shown at once rather than waiting
            // for the tick.
            if (interactiveCloseLoad == 0) {//进度为0则直接显示
                rewardCommonView.showClose();
            }

            // Both retain-popup listeners are attached only after the overlay exists, since each
            // setter checks it for null.
            setInteractiveRetainClickListener();

            setRetainReportShowListener();
        }
    }

    @Override
    public void pause() {
        // Pausing clears every pending callback, since a null token removes all of them, which
        // halts the tick until resume posts it again.
        ZkViewSDK.getInstance().pause(mActiveView);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void resume() {
        // While the interrupt dialog is up, neither the SDK view nor the tick may resume;
        // dialogHide clears the flag and then calls resume.
        if (isDialog) {
            return;
        }

        ZkViewSDK.getInstance().resume(mActiveView);

        if (handler != null) {
            // Clearing pending callbacks before posting keeps a single tick chain. Two chains
            // would advance the counter twice per second.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(runnable, 1000L);
        }
    }

    @Override
    public void destroy() {
        // Also removed here, in addition to onDetachedFromWindow, so the exposure listener does
        // not outlive destroy.
        getViewTreeObserver().removeOnPreDrawListener(OnPreDrawListener);

        ZkViewSDK.getInstance().release(mActiveView);
        PartAppStoreNofityHandler.part2Global(adItemData);

    }

    private void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Places the download button at the bottom right, 20 dp from the right edge and 40 dp from the
     * bottom, converted to pixels for the current density. Taps go to the given listener.
     */
    private void showDownload(ADItemData adItemData, boolean showText, OnADWidgetItemClickListener listener) {
        ivDownload = new InteractiveDownloadView(context);
        ivDownload.setDownloadListener(listener);
        ivDownload.showOrHideTextView(showText ? adItemData : null, context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.rightMargin = DensityUtils.dip2px(context, 20);
        params.bottomMargin = DensityUtils.dip2px(context, 40);
        addView(ivDownload, params);
    }

    private final ZkViewSDK.ActionCallBack mActionCallBack = new ZkViewSDK.ActionCallBack() {
        @Override
        public void preLoadInfo(Map params, Map extra) {

        }

        // Resets the shown progress to 0 and restarts the tick from a clean handler, then reports
        // a successful render with status 1 and error code 0. The counter field itself is not
        // reset here.
        @Override
        public void onLoadSuccess(Map params, String tag, int time, Map extra) {
            rewardCommonView.updateReward(incentiveVideoGetRewardSec, 0);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(runnable, 1000L);
            }

            ReportUtil.reportZkRender(adItemData, ByteXorDecoder.decode(new byte[]{}, 82), adItemData.getToken(),
                    StringDecoder.decode(new byte[]{}, 13), 1, 0);
        }

        @Override
        public void onLoadFailed(Map params, String tag, Map extra) {
            // Marks the ad as failed so the close button finishes it directly, shows only the
            // plain close, notifies the media listener with error 402135, and reports the render
            // with status 0 and that code.
            isError = true;
            rewardCommonView.showJustClose();
            if (mediaListener != null) {
                mediaListener.onVideoError(new VivoAdError(402135, ByteXorDecoder.decode(new byte[]{}, 63)));
            }

            ReportUtil.reportZkRender(adItemData, StringDecoder.decode(new byte[]{}, 229), adItemData.getToken(),
                    ByteXorDecoder.decode(new byte[]{}, 181), 0, 402135);
        }

        @Override
        public void onSceneExpose(Map params, String tag, String isExpose, int time, Map extra) {

        }

        @Override
        public void doAction(Map params, String tag, ZkViewSDK.Event action, String eventData, int interval, Map extra) {

        }

        // Handles a click inside the SDK view. There are no touch coordinates, so raw and local
        // positions are set to -999, with scene 6, click area 1 and a non-button click. Any
        // exception from the jump or the reports is caught and dropped. If that happens before the
        // listener call, onAdClick is not delivered.
        @Override
        public void doAdClick(Map params, String tag, ZkViewSDK.Event action, int bid, String downloadUrl, int orientation, Map extra) {
            try {
                // Registers the app-store callback before the jump so that notifications caused by
                // this click reach handlerJump below.
                PartAppStoreNofityHandler.register(adItemData, appStoreNotifyCallback);
                Analysis analysis = new Analysis().setSourceAppend(sourceAppend).
                        setAdType(adItemData.getAdReportType())
                        .setBackUrlInfo(backUrlInfo)
                        .setInterfaceVersion(interfaceVersion)
                        .setRenderType(renderType)
                        .setBtnClick(false);

                int clickResponse = JumpUtil.dealClick(getContext(), adItemData, analysis);
                analysis.setClickResponse(clickResponse).setScene(6).setBtnClickArea(1).setRawX(-999).setRawY(-999).setX(-999).setY(-999).setTriggerAction(Constants.TriggerAction.CLICK);

                reportClickEvent(analysis);

                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClick();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void doOtherAction(Map params, String tag, ZkViewSDK.Event action, int time, Map extra) {

        }

        @Override
        public void onVideoStart(Map params, String tag, int time, int duration, Map extra) {

        }

        @Override
        public void onVideoPause(Map params, String tag, int time, int duration, int percent, Map extra) {

        }

        @Override
        public void onVideoPlayEnd(Map params, String tag, int time, int duration, int percent, Map extra) {

        }

        @Override
        public void onVideoProgress(Map params, String tag, int time, int duration, int percent, Map extra) {

        }
    };

    /**
     * Notifies the listener and finishes the host Activity when the context is one. It then
     * reports the close: the 504 retain-popup close sends the values 1 and 7, and every other
     * caller passes 0 and sends 5 and 6.
     */
    private void close(int shakeType) {
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdClose();
        }

        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }

        if (shakeType == 504) {
            ReportUtil.reportAdClosed(adItemData, sourceAppend, adItemData.getAdReportType(), 1, 0, 7);
        } else {
            ReportUtil.reportAdClosed(adItemData, sourceAppend, adItemData.getAdReportType(), 5, 0, 6);
        }
    }

    /**
     * Shared reporting for SDK-view and download-button clicks. It fills the common analysis
     * fields, reports the click with the overlay's icon status, and forwards the analysis
     * coordinates and trigger action to third-party reporting.
     */
    private void reportClickEvent(Analysis analysis) {
        analysis.setSourceAppend(sourceAppend)
                .setAdType(adItemData.getAdReportType())
                .setInterfaceVersion(interfaceVersion);

        ReportUtil.reportVideoAdClick(adItemData, rewardCommonView.getIconStatus(), analysis, ParserField.MediaSource.VIVO + "");
        ThirdReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.CLICK, analysis.rawX, analysis.rawY,
                analysis.x, analysis.y, -999, -999, -999, -999, sourceAppend, analysis.triggerAction);
    }

    @Override
    public void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener listener) {
        this.rewardVideoAdListener = listener;
    }

    @Override
    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    private final InteractiveClickListener interactiveClickListener = new InteractiveClickListener() {
        @Override
        public void muteClick() {
            // Toggles the local mute flag and pushes it to the SDK view; the flag starts false.
            isMute = !isMute;
            ZkViewSDK.getInstance().setVideoMute(mActiveView, isMute);
        }

        @Override
        public void playCloseClick() {
            // Closing is allowed immediately after a load error or once the reward is granted.
            // Otherwise the interrupt dialog is shown, and its own callbacks pause and later
            // resume the tick.
            if (isError) {
                close(0);//可直接关闭
            } else {
                if (isConfigVerify) {
                    close(0);
                } else {
                    rewardCommonView.showInterruptDialog();
                }
            }
        }

        @Override
        public void feedbackClick() {

        }

        @Override
        public void interuptCloseClick() {
            close(0);
        }

        @Override
        public void interuptResumeClick() {
            resume();
        }

        @Override
        public void bannerFiveClick(Analysis analysis) {

        }

        @Override
        public void dialogShow() {
            // The flag is set before pause so that any resume triggered while the dialog is
            // visible returns early.
            isDialog = true;
            pause();
        }

        @Override
        public void dialogHide() {
            isDialog = false;
            resume();
        }

        @Override
        public void onRenderedFirstFrame() {

        }
    };

    /**
     * Handles taps on the download button: a button click in click area 2, scene 5, with
     * auto-download turned off, reported through reportClickEvent.
     */
    private final OnADWidgetItemClickListener onADWidgetItemClickListener = new OnADWidgetItemClickListener() {
        @Override
        public void onClick(View view, Analysis analysis) {
            PartAppStoreNofityHandler.register(adItemData, appStoreNotifyCallback);
            analysis.setAutoDownload(false).setBtnClick(true).setSourceAppend(sourceAppend)
                    .setAdType(adItemData.getAdReportType())
                    .setBackUrlInfo(backUrlInfo)
                    .setInterfaceVersion(interfaceVersion)
                    .setBtnClickArea(2)
                    .setScene(5)
                    .setRenderType(renderType);
            int clickResponse = JumpUtil.dealClick(getContext(), adItemData, analysis);
            analysis.setClickResponse(clickResponse);

            reportClickEvent(analysis);

            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdClick();
            }
        }
    };

    /**
     * Fires before each draw but acts only the first time the view is actually shown, meaning
     * visible itself and in all its ancestors. It then notifies onAdShow, reports the show
     * internally and to third parties, and sends the app-store broadcast. Returning true lets
     * every draw proceed.
     */
    private ViewTreeObserver.OnPreDrawListener OnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (!isExposure && isShown()) {
                isExposure = true;
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdShow();
                }
                ReportUtil.reportAdShow(adItemData, rewardCommonView.getIconStatus(), sourceAppend, adItemData.getAdReportType(),
                        ParserField.MediaSource.VIVO + "", interfaceVersion, -999);

                ThirdReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.SHOW, sourceAppend);
                AppStoreBroadcast.send();
            }
            return true;
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached here and removed on detach, so exposure can only be reported while the view is
        // in a window.
        getViewTreeObserver().addOnPreDrawListener(OnPreDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(OnPreDrawListener);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the ad here; it only shows one of two toasts, depending on whether
        // the close button is already visible.
        if (getContext() == null) {
            return;
        }

        if (rewardCommonView != null) {
            String toastMsg;
            if (rewardCommonView.isCloseShown()) {
                toastMsg = ByteXorDecoder.decode(new byte[]{}, 199);
            } else {
                toastMsg = ByteXorDecoder.decode(new byte[]{}, 153);
            }
            rewardCommonView.showToast(toastMsg);
        }
    }

    private void setInteractiveRetainClickListener() {
        if (rewardCommonView != null) {
            rewardCommonView.setInteractiveRetainClickListener(new InteractiveRetainClickListener() {
                @Override
                public void onClick(Analysis analysis, int clickArea) {
                    // Click areas from the retain popup: 504 closes the ad, 503 is treated as a
                    // button click, and 505 as a non-button click. Any other value is ignored.
                    switch (clickArea) {
                        case 504:
                            close(504);
                            break;
                        case 503:
                        case 505:
                            PartAppStoreNofityHandler.register(adItemData, appStoreNotifyCallback);
                            // The extra report map always holds one entry with value 10, plus a
                            // second entry valued 0 for area 505 or 1 for area 503, each under its
                            // own key.
                            Map<String, String> clickArea1 = new HashMap<>();
                            clickArea1.put(ByteXorDecoder.decode(new byte[]{}, 198), String.valueOf(10));
                            if (clickArea == 505) {
                                clickArea1.put(ByteXorDecoder.decode(new byte[]{}, 143), String.valueOf(0));
                                analysis.setBtnClick(false);
                            } else {
                                clickArea1.put(ByteXorDecoder.decode(new byte[]{}, 141), String.valueOf(1));
                                analysis.setBtnClick(true);
                            }
                            analysis.setSourceAppend(sourceAppend)
                                    .setAdType(adItemData.getAdReportType())
                                    .setBackUrlInfo(backUrlInfo)
                                    .setInterfaceVersion(interfaceVersion)
                                    .setRenderType(renderType);
                            int clickResponse = JumpUtil.dealClick(getContext(), adItemData, analysis, null);
                            // A jump from the retain popup grants the reward immediately if the
                            // tick has not already done so, and reveals the close button.
                            if (!isConfigVerify) {
                                isConfigVerify = true;
                                if (rewardVideoAdListener != null) {
                                    rewardVideoAdListener.onRewardVerify();
                                }
                                rewardCommonView.showClose();
                            }

                            int x = analysis.x;
                            int y = analysis.y;
                            // Third-party click reporting here passes 0 for the raw coordinates
                            // and uses the analysis's local x and y.
                            ThirdReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.CLICK, 0, 0,
                                    x, y, -999, -999, -999, -999, sourceAppend, analysis.triggerAction);

                            // Click type reported with the click. Web and quick-app ads give 3.
                            // For appointment ads, an installed appointment package gives 2,
                            // otherwise 4. For other apps, not installed gives 1 and installed
                            // gives 2, raised to 3 when the deeplink status is 1. Example: an app
                            // ad whose package is installed and whose deeplink status is 1 reports
                            // 3. Without app info, the value stays -1.
                            int clickType = -1;

                            if (adItemData.isWebAd() || adItemData.isRpkAd()) {
                                clickType = 3;
                            } else {
                                NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
                                if (normalAppInfo != null) {
                                    if (adItemData.isAppointmentAd()) {
                                        String appointmentPackage = normalAppInfo.getAppointmentPackage();
                                        if (CommonHelper.isAppInstalled(getContext(), appointmentPackage)) {//已安装
                                            clickType = 2;
                                        } else {
                                            clickType = 4;
                                        }
                                    } else {
                                        //非APP_是否安装应用
                                        String appPackage = normalAppInfo.getAppPackage();
                                        if (CommonHelper.isAppInstalled(getContext(), appPackage)) {//已安装
                                            clickType = 2;
                                            Deeplink normalDeeplink = adItemData.getNormalDeeplink();
                                            if (normalDeeplink != null && 1 == normalDeeplink.getStatus()) { //已激活
                                                clickType = 3;
                                            }
                                        } else {
                                            clickType = 1;
                                        }
                                    }
                                }
                            }

                            // Speed and angle are zeroed and the click is recorded as scene 4,
                            // area 1, with the jump's response code.
                            analysis.setSpeed(0.0).setAngle(0.0)
                                    .setBtnClickArea(1)
                                    .setClickResponse(clickResponse)
                                    .setScene(4);
                            ReportUtil.reportVideoAdClick(adItemData, clickType, analysis, ParserField.MediaSource.VIVO + "", false, "", -999, clickArea1);
                            break;
                    }
                }
            });
        }
    }

    private void setRetainReportShowListener() {
        if (rewardCommonView != null) {
            // Reports the retain popup each time it is shown, as long as the ad config is present,
            // passing the config's click-reward style type.
            rewardCommonView.setRetainReportShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (adItemData != null && adItemData.getAdConfig() != null) {
                        ReportUtil.reportRewardBannerOrRetainPopupShow(1, adItemData.getAdConfig().getClickRewardStyleType(),
                                adItemData, sourceAppend, adItemData.getAdReportType(), ParserField.MediaSource.VIVO + "", 1);
                    }
                }
            });
        }
    }

    /**
     * Receives app-store notifications registered before each click and forwards them to
     * handlerJump, but only when the view's context is an Activity.
     */
    private AppStoreNotifyCallback appStoreNotifyCallback = new AppStoreNotifyCallback() {
        @Override
        public void onAppStoreNotifyData(AppStoreNotifyData notifyData) {
            Context context = getContext();
            if (context instanceof Activity) {
                PartAppStoreNofityHandler.handlerJump(notifyData, adItemData, ((Activity) context));
            }
        }
    };
}
