/*
 * Runs an interstitial video ad inside a host Activity by creating an InterstitialPlayer and
 * turning its playback, click, close and timer events into listener calls, reports and page
 * changes. getVideoView exposes the player as the View to show. startVideo wires the media
 * callback and light-component listener, then starts or previews playback, shows the bottom banner
 * and feedback tag, and reports exposure, all only once. Flags such as isClicked, isCompleted,
 * isError, isOld and mJumpH5 are shared by the callbacks and decide whether a close ends the ad,
 * shows the end card or opens a web page. onResume finishes the Activity after such a page, and
 * onRelease destroys the player and resets flags.
 */
package com.vivo.mobilead.unified.interstitial.video;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.ADMarkInfo;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AppAdInfo;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.ShakeData;
import com.vivo.ad.model.StyleData;
import com.vivo.ad.model.Video;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.AppStoreBroadcast;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.callback.LightComponentsListener;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.util.AdClickComplianceUtil;
import com.vivo.mobilead.util.AdDownloadComplianceUtil;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.PrivacyHelper;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ThirdReportUtil;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.appstore.AppStoreNotifyCallback;
import com.vivo.mobilead.util.appstore.AppStoreNotifyData;
import com.vivo.mobilead.util.appstore.PartAppStoreNofityHandler;
import com.vivo.mobilead.util.thread.SafeRunnable;

public class InterstitalVideoAdView {

    private static final String TAG = "InterstitalVideoAdView";
    private InterstitialPlayer interstitialPlayer;
    private String sourceAppend;
    private String adReportType;
    private int renderType;
    private long mCurrentPosition;
    private boolean mIsShowLightComponents;
    private boolean isLightComponentsLoad;
    private long mVideoStartTime;
    private boolean isReportVideoMonitor;

    private ADItemData adItemData;

    /**
     * Stays -1 until getADBtnStyle runs, which happens in showBottom, and is then 1 to 4 by ad
     * type and install state; it is sent with every click report.
     */
    private int currentIconStatus = -1;
    /**
     * Starts at 1; initIconStatus sets it to 0 when title, description or icon URL is missing, and
     * videoExposure sends it with the show report.
     */
    private int iconStatus = 1;
    private Activity activity;
    private UnifiedVivoInterstitialAdListener interstitialListener;

    private MediaListener mediaListener;

    /**
     * Set by any accepted click; reportVideoMonitor skips its report once this is true.
     */
    private boolean isClicked = false;

    /**
     * Set either by natural completion or by the first close tap during playback; after that a
     * close ends the ad, and onResume finishes after a web page.
     */
    private boolean isCompleted = false;

    /**
     * Keeps the third-party start-play event to one send, even if onVideoStart fires again.
     */
    private boolean isReported = false;

    /**
     * Once set, a close tap finishes the Activity directly instead of showing the end card, and
     * openUrlInWebView marks the page as clickable.
     */
    private boolean isError = false;

    /**
     * Set when the ad has render HTML and that page was opened; jumpWeb then never opens the H5
     * page, and onResume treats a return as the end of the ad.
     */
    private boolean isOld = false;
    private boolean isPlayed = false;
    private boolean isCloseVideo = false;
    private boolean isFeedbackShowing = false;


    /**
     * True while a web page opened by this view may be on top; onResume clears it, and
     * gotoMiddlePageOrEndPage will not open another page while it is set.
     */
    private boolean mJumpH5 = false;

    /**
     * Given to JumpUtil.dealClick on each click; jumpWeb returns true only when it opened the H5
     * page itself, which needs a non-old ad of H5 style whose app is not installed and whose
     * jumpH5 value is 1.
     */
    private JumpUtil.JumpListener mJumpListener = new JumpUtil.JumpListener() {
        @Override
        public void globalJumpWeb(ADItemData ad) {
            mJumpH5 = true;
            openUrlInWebView(false, 1);
        }

        @Override
        public boolean jumpWeb(ADItemData ad, boolean autoOpenH5Page) {
            if (!isOld) {
                NormalAppInfo appInfo = ad.getNormalAppInfo();
                if (null != appInfo && ad.isH5Style()
                        && !CommonHelper.isAppInstalled(activity, appInfo.getAppPackage())
                        && appInfo.getJumpH5() == 1) {
                    mJumpH5 = true;
                    openUrlInWebView(false, 1);
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Read from the ad config in the constructor; when true the first close tap closes the ad at
     * once instead of first showing the end card.
     */
    private boolean isQuiteVideo = true;

    private BackUrlInfo backUrlInfo;

    /**
     * Holds the result of the latest JumpUtil.dealClick so reportClickEvent can attach it to the
     * click report.
     */
    private int clickResponse;


    /**
     * Receives every player event; the listener calls, reports and flag changes below all start
     * here.
     */
    private InterstitialPlayer.InterstitialMediaCallback mediaCallback = new InterstitialPlayer.InterstitialMediaCallback() {
        @Override
        public void onAdClick(View v, Analysis analysis, boolean isAdClose, boolean isVideoClick) {

            // Registers the app-store callback for this ad on every click, so app-store
            // notifications during the jump reach handlerJump.
            PartAppStoreNofityHandler.register(adItemData,appStoreNotifyCallback);
            // A tap on the video only counts when compliance allows video clicks or a light
            // component is showing; otherwise nothing happens, not even the listener call.
            if (isVideoClick) {
                boolean isVideoClickable = AdClickComplianceUtil.isVideoClickable(adItemData);
                if (isVideoClickable || mIsShowLightComponents) {
                    isClicked = true;

                    analysis.setAutoDownload(false).setBtnClick(false)
                            .setSourceAppend(sourceAppend).setAdType(adReportType)
                            .setBackUrlInfo(backUrlInfo).setInterfaceVersion(1).setRenderType(renderType).setScene(1).setBtnClickArea(3);
                    clickResponse = JumpUtil.dealClick(activity, adItemData, analysis, mJumpListener);
                    if (interstitialListener != null) {
                        interstitialListener.onAdClick();
                    }

                    reportClickEvent(analysis, false);
                }
            } else {
                isClicked = true;
                if (activity != null) {

                    // The button flag is true only for click area 2; isAdClose is passed on as the
                    // auto-download flag of the report.
                    analysis.setAutoDownload(false).setBtnClick(
                            analysis.btnClickArea == 2)
                            .setSourceAppend(sourceAppend).setAdType(adReportType).setBackUrlInfo(
                            backUrlInfo).setInterfaceVersion(1).setRenderType(renderType);
                    clickResponse = JumpUtil.dealClick(activity, adItemData, analysis, mJumpListener);

                    reportClickEvent(analysis, isAdClose);
                }

                if (interstitialListener != null) {
                    interstitialListener.onAdClick();
                }
            }
        }

        @Override
        public void onAdClose() {
            // Example with isQuiteVideo false: a tap at 5 s has isCompleted false and no error, so
            // it sets isCompleted and shows the end card or H5 page; a second tap then reaches
            // this branch, notifies close and finishes.
            if (isCompleted || isQuiteVideo) {
                if (interstitialListener != null) {
                    interstitialListener.onAdClose();
                }
                ReportUtil.reportVideoRemove(adItemData, sourceAppend);
                if (activity != null) {
                    activity.finish();
                }
            } else {
                if (isError) {
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    isCompleted = true;
                    if (adItemData.isH5Style()) {
                        mJumpH5 = true;
                        openUrlInWebView(true, 2);
                    } else {
                        showEnd();
                        ReportUtil.reportVideoPlay(adItemData, interstitialPlayer.getCurrentPosition(), -1, 0, sourceAppend, adReportType);
                        ReportUtil.reportAdClosed(adItemData, sourceAppend, adReportType, 1, interstitialPlayer.getCurrentPosition(), 7, "", interstitialPlayer.getMaterialStyle(), null);
                    }
                }
            }

            // Each close, of any kind, gives reportVideoMonitor a chance to send its one report.
            reportVideoMonitor(ByteXorDecoder.decode(new byte[]{}, 128));
        }

        @Override
        public void onVideoStart() {
            ReportUtil.reportVideoStartPlay(adItemData, sourceAppend, adReportType, ParserField.MediaSource.VIVO + "");
            if (!isReported) {
                isReported = true;
                ThirdReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.STARTPLAY, sourceAppend);
            }

            if (interstitialListener != null) {
                interstitialListener.onAdShow();
            }

            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
            // Start time in milliseconds, sent later by reportVideoMonitor together with the time
            // of the report.
            mVideoStartTime = System.currentTimeMillis();
        }

        @Override
        public void onRenderedFirstFrame() {

        }

        @Override
        public void onVideoError(int what, int errorCode, String errorMsg) {
            // One specific error message is treated as the player being closed: isCloseVideo makes
            // onResume finish the ad after the page opened here.
            if (ByteXorDecoder.decode(new byte[]{}, 65).equals(errorMsg)) {
                isCloseVideo = true;
                gotoMiddlePageOrEndPage();
            }
            ReportUtil.reportAdShowFailed(adItemData, 1, sourceAppend, adReportType);
            // Set after the failure report, so any later close tap finishes the Activity without
            // an end card.
            isError = true;
            if (mediaListener != null) {

                mediaListener.onVideoError(new VivoAdError(com.vivo.mobilead.unified.base.config.Error.vivoVideoCodeConvert(what), errorMsg));
            }

            reportVideoMonitor(StringDecoder.decode(new byte[]{}, 201));
        }

        @Override
        public void netWorkReceiver(int type) {

        }

        @Override
        public void onVideoPrepared() {

        }

        @Override
        public void onVideoCompletion() {
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
            // Reports the full duration as the played length, with 1 for completed, unlike the
            // close path, which reports the current position with 0.
            ReportUtil.reportVideoPlay(adItemData, interstitialPlayer.getDuration(), -1, 1, sourceAppend, adReportType);
            // If an early close already set isCompleted, the third-party play-end event is not
            // sent.
            if (!isCompleted) {
                isCompleted = true;
                ThirdReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.PLAYEND, sourceAppend);
            }

            gotoMiddlePageOrEndPage();

            //视频播放结束
            reportVideoMonitor(ByteXorDecoder.decode(new byte[]{}, 200));
        }

        @Override
        public void onVideoPause() {
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            if (mediaListener != null) {
                mediaListener.onVideoPlay();
            }
        }

        // Position in milliseconds; reportVideoMonitor turns it into whole seconds.
        @Override
        public void onProgress(long currentPosition, long totalLength) {

            //视频播放时间
            mCurrentPosition = currentPosition;
        }

        @Override
        public void timeTick(int seconds) {
            // Once the elapsed seconds reach the widget appear time, shows the light component if
            // it finished loading, or else reports error type 2 and destroys it;
            // mIsShowLightComponents stops a second show.
            if (interstitialPlayer == null) {
                return;
            }
            StyleData styleData = adItemData.getStyleData();
            if (styleData == null) {
                return;
            }
            if (seconds >= styleData.getWidgetAppearTime() && interstitialPlayer.getLightInteractiveComponents() != null && !mIsShowLightComponents) {
                if (isLightComponentsLoad) {
                    mIsShowLightComponents = true;
                    interstitialPlayer.showLightComponentsWebView();
                    interstitialPlayer.interceptAction(true);
                } else {
                    ReportUtil.reportLightComponentsError(adItemData, sourceAppend, 2);
                    interstitialPlayer.destroyLightComponentsWebView();
                }
            }
        }
    };

    /**
     * Registered on each click; passes app-store notify data to handlerJump with this ad and
     * Activity.
     */
    private final AppStoreNotifyCallback appStoreNotifyCallback = new AppStoreNotifyCallback() {
        @Override
        public void onAppStoreNotifyData(AppStoreNotifyData appStoreNotifyData) {
            PartAppStoreNofityHandler.handlerJump(appStoreNotifyData, adItemData, activity);
        }
    };

    /**
     * The feedback dialog pauses playback while shown; isFeedbackShowing keeps onResume from
     * restarting the player under the dialog.
     */
    private DialogInterface.OnShowListener feedbackShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if (interstitialPlayer != null) {
                interstitialPlayer.onPause();
            }
            isFeedbackShowing = true;
        }
    };

    private DialogInterface.OnDismissListener feedbackDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (interstitialPlayer != null) {
                interstitialPlayer.onResume();
            }
            isFeedbackShowing = false;
        }
    };

    /**
     * Passed to the bottom banner for its privacy dialog and pauses and resumes in the same way as
     * the feedback dialog.
     */
    private PrivacyPermissionDialog.OnDialogListener dialogListener = new PrivacyPermissionDialog.OnDialogListener() {
        @Override
        public void dismiss() {
            isFeedbackShowing = false;
            if (interstitialPlayer != null) {
                interstitialPlayer.onResume();
            }
        }

        @Override
        public void onShow() {
            isFeedbackShowing = true;
            if (interstitialPlayer != null) {
                interstitialPlayer.onPause();
            }
        }
    };

    /**
     * Picks the banner button text and currentIconStatus: 3 for web, rpk or mini-program ads; for
     * appointments 2 if installed, else 4; for apps 3 if installed with deeplink status 1, 2 if
     * installed otherwise, 1 if not installed; 3 with no app info.
     */
    private String getADBtnStyle() {
        String buttonText;
        if (adItemData.isWebAd() || adItemData.isRpkAd() || adItemData.isWeChatProgram()) {
            buttonText = ByteXorDecoder.decode(new byte[]{}, 45);
            currentIconStatus = 3;
        } else {
            NormalAppInfo info = adItemData.getNormalAppInfo();
            if (null != info) {
                if (adItemData.isAppointmentAd()) {
                    if (CommonHelper.isAppInstalled(activity, info.getAppointmentPackage())) {
                        buttonText = ByteXorDecoder.decode(new byte[]{}, 93);
                        currentIconStatus = 2;
                    } else {
                        buttonText = ByteXorDecoder.decode(new byte[]{}, 79);
                        currentIconStatus = 4;
                    }
                } else {
                    if (CommonHelper.isAppInstalled(activity, info.getAppPackage())) {
                        Deeplink deeplink = adItemData.getNormalDeeplink();
                        if (null != deeplink && 1 == deeplink.getStatus()) {
                            buttonText = StringDecoder.decode(new byte[]{}, 62);
                            currentIconStatus = 3;
                        } else {
                            buttonText = StringDecoder.decode(new byte[]{}, 68);
                            currentIconStatus = 2;
                        }
                    } else {
                        buttonText = ByteXorDecoder.decode(new byte[]{}, 201);
                        AdConfig adConfig = adItemData.getAdConfig();
                        // For an uninstalled app the default text is replaced by the config's
                        // install text, only when AdItemDataUtil.isVivo accepts the config and the
                        // text is non-empty.
                        if (AdItemDataUtil.isVivo(adConfig)) {
                            if (adConfig != null) {
                                String vivoInstallButtonText = adConfig.getInstallText();
                                if (!TextUtils.isEmpty(vivoInstallButtonText)) {
                                    buttonText = vivoInstallButtonText;
                                }
                            }
                        }

                        currentIconStatus = 1;
                    }
                }
            } else {
                buttonText = ByteXorDecoder.decode(new byte[]{}, 71);
                currentIconStatus = 3;
            }
        }
        return buttonText;
    }


    public InterstitalVideoAdView(
        @NonNull Activity activity,
        @NonNull ADItemData adItemData,
        String sourceAppend,
        String adReportType,
        BackUrlInfo backUrlInfo,
        int renderType,
        UnifiedVivoInterstitialAdListener interstitialListener,
        MediaListener mediaListener
    ) {

        // The player is built first, so getVideoView works even before startVideo.
        interstitialPlayer = new InterstitialPlayer(activity, sourceAppend);
        this.interstitialListener = interstitialListener;
        this.mediaListener = mediaListener;
        this.activity = activity;
        this.adItemData = adItemData;
        this.sourceAppend = sourceAppend;
        this.adReportType = adReportType;
        this.backUrlInfo = backUrlInfo;
        this.renderType = renderType;

        if (adItemData != null && adItemData.getAdConfig() != null) {
            // Bit 3 of the activity-control value from CommonHelper.getBit picks the close
            // behaviour; without a config the default true is kept.
            isQuiteVideo = CommonHelper.getBit(adItemData.getAdConfig().getActivityControl(), 3) == 1 ? true : false;
        }

        initIconStatus();
        // Stores isClicked, which is always false here, under a preference key at construction.
        FPSetting.getInstance().putBoolean(StringDecoder.decode(new byte[]{}, 186), isClicked);
    }

    /**
     * Picks the icon source by style: app info for style 2 or 12, appointment or H5 ads, rpk info
     * for style 8, the source avatar otherwise; for example style 8 with no rpk info leaves "" and
     * sets iconStatus 0.
     */
    private void initIconStatus() {
        if (adItemData != null && adItemData.getVideo() != null) {
            int adStyle = adItemData.getAdStyle();
            Video video = adItemData.getVideo();
            String title = video.getTitle();
            String desc = video.getDesc();
            String iconUrl = "";
            NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
            AppAdInfo rpkAppInfo = adItemData.getRpkAppInfo();

            if (adStyle == 2 || adItemData.isAppointmentAd() || adItemData.isH5Style() || adStyle == 12) {
                if (normalAppInfo != null) {
                    iconUrl = normalAppInfo.getIconUrl();
                }
            } else if (adStyle == 8) {
                if (rpkAppInfo != null) {
                    iconUrl = rpkAppInfo.getIconUrl();
                }
            } else {
                iconUrl = adItemData.getSourceAvatar();
            }

            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(iconUrl)) {
                iconStatus = 0;
            }
        }
    }

    /**
     * Without render HTML this opens the H5 page or shows the end card, unless a page is already
     * up; with render HTML it sets isOld, opens that page and marks the ad mark for close
     * reporting.
     */
    private void gotoMiddlePageOrEndPage() {
        if (activity != null && adItemData != null) {
            if (TextUtils.isEmpty(adItemData.getRenderHtml())) {
                if (!mJumpH5) {
                    if (adItemData.isH5Style()) {
                        mJumpH5 = true;
                        openUrlInWebView(true, 2);
                    } else {
                        showEnd();
                    }
                }
            } else {
                isOld = true;

                CommonHelper.openUrlInWebView(activity, adItemData, false,
                        true, backUrlInfo, sourceAppend, -1, 1, renderType, false, "",
                        -1, false, 2);

                ADMarkInfo adMarkInfo = adItemData.getADMarkInfo();
                if (adMarkInfo != null) {
                    adMarkInfo.setReportClose(true);
                }
            }
        }
    }

    /**
     * The page counts as clickable once the video ended or failed; the other close tip is used
     * only for completion without error, and the current position goes with it, or 0 with no
     * player.
     */
    private void openUrlInWebView(boolean isClose, int openH5Rule) {
        String closeTip = StringDecoder.decode(new byte[]{}, 255);
        boolean isClick = isError || isCompleted;
        if (isCompleted && !isError) {
            closeTip = StringDecoder.decode(new byte[]{}, 191);
        }
        int videoDuration = interstitialPlayer == null ? 0 : interstitialPlayer.getCurrentPosition();

        CommonHelper.openUrlInWebView(activity, adItemData, false, false,
                backUrlInfo, sourceAppend, -1, 1, renderType, isClick, closeTip,
                videoDuration, isClose, openH5Rule);
    }

    /**
     * Sends the third-party click with touch coordinates, -999 for the four unused values and
     * shake data from the active button and sensors, then the click report with clickResponse,
     * which dealClick must have set first.
     */
    private void reportClickEvent(Analysis analysis, boolean isAutoDownload) {
        ShakeData shakeData = new ShakeData(adItemData.getActiveButton());
        shakeData.setSensorAngle(analysis.angle);
        shakeData.setSensorSpeed(analysis.speed);

        ThirdReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.CLICK,
                analysis.rawX, analysis.rawY, analysis.x, analysis.y, -999, -999, -999, -999,
                shakeData, sourceAppend, analysis.triggerAction);

        analysis.setClickResponse(clickResponse).setSourceAppend(sourceAppend)
                .setAdType(adReportType).setInterfaceVersion(1);
        ReportUtil.reportVideoAdClick(adItemData, currentIconStatus, analysis,
                ParserField.MediaSource.VIVO + "", isAutoDownload, "", interstitialPlayer.getMaterialStyle());
    }

    /**
     * 视频监播
     */
    private void reportVideoMonitor(String reportEventType) {
        // Converts milliseconds to whole seconds plus one; for example 4500 ms gives 5, which with
        // attribution 5 is not enough, while 5000 ms gives 6 and allows the report. An attribution
        // of 0 never allows it.
        int videoPlayTime = (int) (mCurrentPosition / 1000);
        boolean canReportVideoTime = false;

        Video video = adItemData.getVideo();
        if (video != null) {
            int videoAttribution = adItemData.getVideo().getVideoAttribution();
            videoPlayTime = videoPlayTime + 1;
            if (videoPlayTime > videoAttribution && videoAttribution != 0) {
                canReportVideoTime = true;
            }
        }

        // Sent at most once, and only when no click happened before; the click-type third-party
        // event carries play seconds, start time, now and the event type.
        if (!isClicked && canReportVideoTime && !isReportVideoMonitor) {
            isReportVideoMonitor = true;
            //点击监播
            ThirdReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.CLICK, sourceAppend, 2, String.valueOf(videoPlayTime), String.valueOf(mVideoStartTime), String.valueOf(System.currentTimeMillis()),reportEventType,null);
        }
    }

    /**
     * Also sets currentIconStatus through getADBtnStyle, which later click reports rely on.
     */
    private void showBottom() {
        interstitialPlayer.showBottomBanner(getADBtnStyle(), dialogListener, sourceAppend);
    }


    /**
     * Gathers the end-card content; compliance helpers decide whether the card is clickable and
     * whether the card or its button auto-downloads.
     */
    private void showEnd() {
        Video video = adItemData.getVideo();
        int adStyle = adItemData.getAdStyle();
        String title = video.getTitle();
        String desc = video.getDesc();
        String coverImgUrl = video.getPreviewImgUrl();
        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        adItemData.getRpkAppInfo();
        String iconUrl = AdItemDataUtil.getIconUrl(adItemData);

        boolean isAdShow = AdClickComplianceUtil.isEndingCardClickable(adItemData);
        boolean isEndingCardAutoDownload = AdDownloadComplianceUtil.isEndingCardAutoDownload(adItemData);
        boolean isEndingCardBtnAutoDownload = AdDownloadComplianceUtil.isEndingCardBtnAutoDownload(adItemData);

        // Icons matched by isGifIcon are not loaded as a bitmap; icon stays null and only iconUrl
        // is passed on.
        boolean isGifIcon = (!TextUtils.isEmpty(iconUrl)) && iconUrl.endsWith(StringDecoder.decode(new byte[]{}, 170));
        Bitmap icon = null;
        if (!isGifIcon) {
            Bitmap iconMaterial = MaterialHelper.from().getBitmap(iconUrl);
            icon = iconMaterial;
        }

        Bitmap coverImg;
        // Without a cached cover the built-in asset image is used.
        Bitmap coverImgMaterial = MaterialHelper.from().getBitmap(coverImgUrl);
        if (coverImgMaterial != null) {
            coverImg = coverImgMaterial;
        } else {
            //没有视频封面图的话，显示默认图片
            coverImg = AssetsTool.getBitmap(activity, StringDecoder.decode(new byte[]{}, 217));
        }

        // Score -1 and empty count text are kept unless the style is 2 or 12 with app info.
        float score = -1f;
        String countText = "";

        if (adStyle == 2 || adStyle == 12) {
            if (normalAppInfo != null) {
                score = normalAppInfo.getScore();
                countText = normalAppInfo.getDownloadCount();
            }
        }
        interstitialPlayer.showEndView(coverImg, icon, title, desc, score, countText, adItemData, adItemData.getAdLogo(), adItemData.getAdText(), adItemData.getTag(), isAdShow, isEndingCardAutoDownload, isEndingCardBtnAutoDownload, iconUrl);
    }

    /**
     * Listeners are set before the tag is shown so the first dialog open already pauses playback.
     */
    private void showFeedbackTag() {
        interstitialPlayer.setFeedBackShowListener(feedbackShowListener);
        interstitialPlayer.setFeedBackDismissListener(feedbackDismissListener);
        interstitialPlayer.showFeedbackTagNew();
    }

    /**
     * Sends the show report with iconStatus, the third-party show event and the app-store
     * broadcast.
     */
    private void videoExposure() {
        ReportUtil.reportAdShow(adItemData, iconStatus, sourceAppend, adReportType,
                ParserField.MediaSource.VIVO + "", 1, interstitialPlayer.getMaterialStyle());
        ThirdReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.SHOW, sourceAppend);
        AppStoreBroadcast.send();
    }

    /**
     * Always consumes the back key: the first press while a light component shows closes it, and
     * otherwise only a toast appears.
     */
    public boolean onBackPressed() {

        if (mIsShowLightComponents) {
            mIsShowLightComponents = false;
            interstitialPlayer.destroyLightComponentsWebView();
            return true;
        }
        if (interstitialPlayer != null) {
            interstitialPlayer.showBackPressedToast();
        }
        return true;
    }

    public void onPause() {
        if (interstitialPlayer != null) {
            interstitialPlayer.onPause();
        }
    }

    /**
     * After returning from a page opened here, with isOld or mJumpH5 set, the ad closes and
     * finishes if the video completed or was closed; otherwise only the flag is cleared.
     */
    public void onResume() {
        if (interstitialPlayer != null && !isFeedbackShowing) {
            interstitialPlayer.onResume();
        }
        if (isOld || mJumpH5) {
            mJumpH5 = false;
            if (isCompleted || isCloseVideo) {
                if (interstitialListener != null) {
                    interstitialListener.onAdClose();
                }
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    public View getVideoView() {
        return interstitialPlayer;
    }

    /**
     * Resets the play flag, so startVideo could run again, and hands this ad's app-store handling
     * back to the global handler.
     */
    public void onRelease() {
        if (interstitialPlayer != null) {
            interstitialPlayer.onDestroy();
        }
        isClicked = false;
        isCompleted = false;
        isPlayed = false;
        isOld = false;
        //释放全局
        PartAppStoreNofityHandler.part2Global(adItemData);
    }


    /**
     * Runs once per play through isPlayed and needs video data; listeners and callback are set
     * before start so no event is missed.
     */
    public void startVideo() {
        if (adItemData != null && adItemData.getVideo() != null && !isPlayed) {
            //设置为视频类型
            adItemData.setMaterialType(42);
            interstitialPlayer.setLightComponentsListener(mLightComponentsListener);
            interstitialPlayer.setData(adItemData);
            interstitialPlayer.setCallback(mediaCallback);

            // Playback starts at once when the connect type is 100 or the play type is not 2; only
            // play type 2 on another connection shows previews instead, and the default 1 starts.
            int playType = 1;
            if (adItemData.getAdConfig() != null) {
                playType = adItemData.getAdConfig().getMonetVideoPlayType();
            }

            if (PrivacyHelper.from().getVivoConnectType() == 100 || playType != 2) {
                interstitialPlayer.start();
            } else {
                interstitialPlayer.showPreViews();
            }
            showBottom();
            showFeedbackTag();
            videoExposure();
            isPlayed = true;
        }
    }

    /**
     * onLoadFinish lets timeTick show the component; onClose and commonClick move their work to
     * the UI thread.
     */
    private final LightComponentsListener mLightComponentsListener = new LightComponentsListener() {

        @Override
        public void onProgressChanged(int progress) {
        }

        @Override
        public void onLoadFinish() {
            isLightComponentsLoad = true;
        }

        @Override
        public void onClose() {
            if (interstitialPlayer != null) {
                mIsShowLightComponents = false;
                WorkerThread.runOnUiThread(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (interstitialPlayer != null) {
                            interstitialPlayer.destroyLightComponentsWebView();
                        }
                    }
                });
            }
        }

        @Override
        public void commonClick(final int clickType, final Analysis analysis) {
            WorkerThread.runOnUiThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    // Click type 1 maps to area 3 and counts as isAdClose, any other type to area
                    // 2; coordinates are set to -999, and the non-video path of onAdClick is used
                    // so the click is always accepted.
                    int btnArea = clickType == 1 ? 3 : 2;
                    if (mediaCallback != null) {
                        analysis.setRawX(-999).setRawY(-999).setX(-999).setY(-999).setAngle(0d).setSpeed(0d).setBtnClickArea(btnArea).setScene(1);
                        mediaCallback.onAdClick(interstitialPlayer, analysis, clickType == 1, false);
                    }
                }
            });
        }
    };
}
