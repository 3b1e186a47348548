/*
 * Wraps one interstitial ad. It loads the ad through the base wrapper, then shows it as an in-app
 * dialog for image or video material, or through a separate activity via showVideoAd. Load results
 * reach the listeners through notifySuccess and notifyFailed. showAd picks a dialog and attaches
 * dismiss, show and feedback listeners, and the dialog's callbacks then drive exposure reporting,
 * click handling and close reporting. Instance state links these steps: simpleAdInfo (built by
 * initInfo), the current dialog, playback position, a click flag and a one-shot video-monitor
 * flag.
 */
package com.vivo.mobilead.unified.interstitial;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.interstitial.BaseInterstitialDialog;
import com.vivo.ad.interstitial.InterstitialDialog;
import com.vivo.ad.interstitial.SimpleAdInfo;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.ShakeData;
import com.vivo.ad.model.Video;
import com.vivo.ad.view.FiveElementLinearLayoutView;
import com.vivo.mobilead.extendvideo.IMediaCallbackImpl;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.AppStoreBroadcast;
import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.util.ErrorHelper;
import com.vivo.mobilead.util.AdClickComplianceUtil;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.SubString;
import com.vivo.mobilead.util.ThirdReportUtil;
import com.vivo.mobilead.util.Utils;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.appstore.AppStoreNotifyCallback;
import com.vivo.mobilead.util.appstore.AppStoreNotifyData;
import com.vivo.mobilead.util.appstore.PartAppStoreNofityHandler;
import com.vivo.mobilead.video.RewardVideoCallbackManager;

import java.util.List;
import java.util.Map;

/**
 * Holds the state of a single displayed dialog alongside the base class's adItemData; the public
 * listener fields are notified of ready, failure, show, click and close.
 */
public abstract class BaseInterstitialAdWrap extends BaseAdWrap {
    private static final String TAG = "BaseInterstitialAdWrap";
    /**
     * Only the _N limits (5 for title, 8 for summary) are applied, through SubString, when an
     * image dialog is built.
     */
    private static final int MAX_TITLE_LENGTH_N = 5;
    private static final int MAX_TITLE_LENGTH = 8;
    private static final int MAX_DESC_LENGTH_N = 8;
    private static final int MAX_DESC_LENGTH = 15;
    public UnifiedVivoInterstitialAdListener interstitialListener;
    public MediaListener mediaListener;
    /**
     * Stays -1 until loadAdReal runs; it then holds the request type, which is 2 for video loads.
     */
    public int loadType = -1;
    /**
     * Passed to reportAdClosed; it stays 6 unless a widget click dismisses the dialog, which sets
     * it to 14.
     */
    private int closeType = 6;
    private BaseInterstitialDialog interstitialDialog;

    public Activity activity;
    /**
     * Last playback progress reported by the media callback; reportVideoMonitor divides it by
     * 1000.
     */
    private int mCurrentPosition;
    private SimpleAdInfo simpleAdInfo;

    /**
     * Set by the first video-monitor report, so that third-party event is sent at most once per
     * instance.
     */
    private boolean isReportVideoMonitor;
    /**
     * Set only when a click is the first third-party click report for the ad; once true it
     * suppresses the video-monitor report.
     */
    private boolean isClicked;
    private long mVideoStartTime;


    public BaseInterstitialAdWrap(Activity context, AdParams adParams) {
        super(context, adParams);
        this.activity = context;
    }


    @Override
    public int getAdType() {
        return 4;
    }

    @Override
    public String getReportAdType() {
        return ByteXorDecoder.decode(new byte[]{}, 171);
    }

    @Override
    public void loadAd() {
        loadAd(1);
    }

    @Override
    public void loadAd(int type) {
        loadAdReal(type, null);
    }

    /**
     * Maps the request type to the base loader's second argument: 42 when reqType is 2, otherwise
     * 41. For example, loadVideoAd calls loadAd(2), which calls loadAdReal(2, null), which calls
     * super.loadAd(2, 42, -1, true, null).
     */
    public void loadAdReal(int reqType, Map<String, String> extraParams) {
        loadType = reqType;
        super.loadAd(reqType, (reqType == 2 ? 42 : 41), -1, true, extraParams);
    }


    public void loadVideoAd() {
        loadAd(2);
    }

    @Override
    public boolean materialLoad(long delay) {
        // Video material with no URL fails with 40219 through onFailed, which also notifies the
        // listener. Otherwise ready is signalled immediately and the method returns true without
        // calling super.materialLoad.
        if (isVideoMaterial(adItemData)) {
            if (TextUtils.isEmpty(adItemData.getVideo().getVideoUrl())) {
                onFailed(new AdError(40219, ByteXorDecoder.decode(new byte[]{}, 25),
                        adItemData.getRequestID(), adItemData.getToken(), adItemData.getShowPriority()));
                return false;
            }
            notifySuccess();
            thirdReport();
            downloadActiveView();
            ViewUtils.fetchMaterial(adItemData);
            return true;
        } else {
            // Non-video material is fetched and the base class then completes the load with the
            // given delay.
            ViewUtils.fetchMaterial(adItemData);
        }
        return super.materialLoad(delay);
    }

    @Override
    public void onMaterialSuccess(@NonNull ADItemData adItemData) {
        // initInfo runs before notifySuccess so that simpleAdInfo exists if the app reacts to
        // onAdReady by calling showAd right away.
        super.onMaterialSuccess(adItemData);
        initInfo();
        notifySuccess();
    }

    public void notifySuccess() {
        // The ready time is recorded before any listener fires.
        setAdReadyTime(System.currentTimeMillis());
        if (interstitialListener != null) {
            interstitialListener.onAdReady();
        }
        if (mediaListener != null) {
            mediaListener.onVideoCached();
        }
    }

    /**
     * Converts the internal AdError to a public VivoAdError that keeps the code and message;
     * nothing happens if no listener is set.
     */
    public void notifyFailed(@NonNull AdError error) {
        if (interstitialListener != null) {
            interstitialListener.onAdFailed(
                    new VivoAdError(error.getErrorCode(), error.getErrorMsg()));
        }
    }


    public void setInterstitialAdListener(UnifiedVivoInterstitialAdListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }


    /**
     * Checks run in order: no ad logs and returns; a dialog already showing returns without
     * opening a second one; bid mode 2 requires 0 < biddingPrice <= price. For example, with price
     * 100, a biddingPrice of 120 or 0 yields error 402136, while 80 continues.
     */
    public void showAd() {
        if (adItemData == null) {
            VOpenLog.d(TAG, StringDecoder.decode(new byte[]{}, 178));
            return;
        }
        //判断是否已经显示
        boolean hasShow = interstitialDialog != null && interstitialDialog.isShowing();
        if (hasShow) {
            VOpenLog.d(TAG, ByteXorDecoder.decode(new byte[]{}, 9));
            return;
        }
        if (adItemData.getBidMode() == 2) {
            if (biddingPrice <= 0 || biddingPrice > adItemData.getPrice()) {
                //异常数据
                ErrorHelper.interstitialError(interstitialListener, new VivoAdError(402136, ByteXorDecoder.decode(new byte[]{}, 125)));
                return;
            }
        }
        if (isVideoMaterial(adItemData)) {
            showVideoAdDialog();
        } else {
            showImageAdDialog();
        }
    }

    /**
     * The presence of a Video object alone decides between the video path and the image path.
     */
    private boolean isVideoMaterial(ADItemData adItemData) {
        return adItemData != null && adItemData.getVideo() != null;
    }

    /**
     * Builds a new SimpleAdInfo on each call, replacing the previous one. A deeplink flag is true
     * only if that deeplink exists and its status is 1, and hasFeedback is true only for a
     * non-empty feedback list.
     */
    private void initInfo() {
        simpleAdInfo = new SimpleAdInfo();
        simpleAdInfo.setAppAd(adItemData.isAppAd());
        simpleAdInfo.setRpkAd(adItemData.isRpkAd());
        simpleAdInfo.setAppointmentAd(adItemData.isAppointmentAd());
        simpleAdInfo.setAdStyle(adItemData.getAdStyle());
        simpleAdInfo.setAdTag(adItemData.getTag());
        simpleAdInfo.setAdLogo(adItemData.getAdLogo());
        simpleAdInfo.setAdText(adItemData.getAdText());
        Deeplink d1 = adItemData.getNormalDeeplink();
        Deeplink d2 = adItemData.getRpkDeeplink();
        simpleAdInfo.setDeeplink(d1 != null && 1 == d1.getStatus());
        simpleAdInfo.setRpkDeeplink(d2 != null && 1 == d2.getStatus());
        simpleAdInfo.setMaterialType(adItemData.getMaterialType());
        simpleAdInfo.setHasFeedback(adItemData.getFeedbacks() != null && adItemData.getFeedbacks().size() > 0);
    }

    private String getFitString(String content, int len) {
        return SubString.getSubString(content, len);
    }

    private void showImageAdDialog() {
        ADItemData adItemData = this.adItemData;
        // Also refuses to run while a dialog is showing, so a second dialog is never stacked over
        // the first.
        if (adItemData == null || adItemData.getAdMaterial() == null || (interstitialDialog != null && interstitialDialog.isShowing())) {
            VOpenLog.e(TAG, ByteXorDecoder.decode(new byte[]{}, 219));
            return;
        }
        //获取素材信息
        AdMaterial material = adItemData.getAdMaterial();
        Bitmap bitmapImage = null;
        String imageUrl;
        // The main image is the first image URL, or "" when the list is null or empty. Ads marked
        // no-image use the icon URL as the main image instead.
        if (!adItemData.isNoImage()) {
            List<String> urls = material.getImageUrls();
            imageUrl = (urls != null && !urls.isEmpty()) ? urls.get(0) : "";
        } else {
            imageUrl = AdItemDataUtil.getIconUrl(adItemData);
        }

        String lowerCase = imageUrl;

        // A URL with the matched suffix is treated as a GIF and is not loaded as a bitmap. Any
        // other URL must have a bitmap in MaterialHelper, or the load fails with 40219 and no
        // dialog is shown.
        boolean isGifImage = !TextUtils.isEmpty(lowerCase) && lowerCase.endsWith(StringDecoder.decode(new byte[]{}, 72));

        if (!isGifImage) {
            bitmapImage = MaterialHelper.from().getBitmap(imageUrl);
        }
        if (bitmapImage == null && !isGifImage) {
            notifyFailed(new AdError(40219, ByteXorDecoder.decode(new byte[]{}, 94),
                    this.adItemData.getRequestID(), this.adItemData.getToken(), this.adItemData.getShowPriority()));
            return;
        }

        String iconUrl = AdItemDataUtil.getIconUrl(adItemData);
        String lowerCase2 = iconUrl;
        // The icon bitmap is looked up only for ads with an image whose icon URL lacks the suffix;
        // the icon URL itself is stored in every case.
        boolean isNotSupportGifApp = !TextUtils.isEmpty(lowerCase2) && lowerCase2.endsWith(ByteXorDecoder.decode(new byte[]{}, 40));

        if(!isNotSupportGifApp && !adItemData.isNoImage()) {
            Bitmap iconBitmap = MaterialHelper.from().getBitmap(iconUrl);
            simpleAdInfo.setAppIconBitmap(iconBitmap);
        }
        simpleAdInfo.setAppIconUrl(iconUrl);

        // For no-image ads, the bitmap taken from the icon URL fills the icon slot rather than the
        // ad-image slot.
        if (!adItemData.isNoImage()) {
            simpleAdInfo.setAdBitmap(bitmapImage);
        } else {
            simpleAdInfo.setAppIconBitmap(bitmapImage);
        }

        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();

        simpleAdInfo.setAppTitle(getFitString(material.getTitle(), MAX_TITLE_LENGTH_N));
        simpleAdInfo.setAppDesc(getFitString(material.getSummary(), MAX_DESC_LENGTH_N));
        // Android 11 (API R) and later use InterstitialDialog, and earlier versions use
        // UnifiedInterstitialDialog; both receive the same arguments.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            InterstitialDialog dialog = new InterstitialDialog(activity, adItemData, normalAppInfo, simpleAdInfo, adParams.getSourceAppend(), onADWidgetClickListener, iMediaCallback, 1);
            showAd(dialog);
        } else {
            UnifiedInterstitialDialog dialog = new UnifiedInterstitialDialog(activity, adItemData, normalAppInfo, simpleAdInfo, adParams.getSourceAppend(), onADWidgetClickListener, iMediaCallback, 1);
            showAd(dialog);
        }
    }

    private void showVideoAdDialog() {
        Video video = adItemData.getVideo();
        if (video == null) {
            VOpenLog.d(TAG, ByteXorDecoder.decode(new byte[]{}, 30));
            return;
        }
        if (TextUtils.isEmpty(video.getVideoUrl())) {
            notifyFailed(new AdError(40219, ByteXorDecoder.decode(new byte[]{}, 136),
                    adItemData.getRequestID(), adItemData.getToken(), adItemData.getShowPriority()));
            return;
        }
        // Rebuilt here because the video branch of materialLoad never calls initInfo.
        initInfo();
        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        UnifiedInterstitialVideoDialog dialog = new UnifiedInterstitialVideoDialog(activity, adItemData, normalAppInfo, simpleAdInfo, adParams.getSourceAppend(), onADWidgetClickListener, iMediaCallback, 1);
        showAd(dialog);
        // Playback starts only after showAd has attached the listeners and requested the dialog.
        dialog.play(adParams.getSourceAppend(), getReportAdType());
    }

    private void showAd(BaseInterstitialDialog dialog) {
        // Stored so that later showAd calls can check isShowing and so that destroy can dismiss
        // this dialog.
        interstitialDialog = dialog;
        // Every dismiss reaching this listener goes through onAdClose; destroy removes this
        // listener first, so destroying the wrapper reports no close.
        interstitialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onAdClose();
            }
        });
        // The dialog supplies the tap and raw coordinates, which are forwarded to the exposure
        // reports.
        interstitialDialog.setOnShowListener(new BaseInterstitialDialog.OnShowInterstitialListener() {
            @Override
            public void onShow(DialogInterface dialog, int x, int y, int rawX, int rawY) {
                onAdExposure(adItemData, x, y, rawX, rawY);
            }
        });
        // The feedback sub-dialog's show and dismiss are relayed to the interstitial dialog as
        // true and false, with a null check in case the dialog was cleared.
        interstitialDialog.setFeedbackOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (interstitialDialog != null) {
                    interstitialDialog.notifyFeedBackDialogShow(true);
                }
            }
        });
        interstitialDialog.setFeedbackOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (interstitialDialog != null) {
                    interstitialDialog.notifyFeedBackDialogShow(false);
                }
            }
        });
        AdConfig adConfig = adItemData.getAdConfig();
        if (adConfig != null) {
            interstitialDialog.setInterstitialStyle(adConfig.getInterstitialStyle());
        }
        // If the activity is finishing, the dialog is kept but never shown, so no exposure or
        // close is reported.
        if (activity != null && !activity.isFinishing()) {
            interstitialDialog.show();
        }
    }


    private void onAdExposure(ADItemData adItemData, int x, int y, int rawX, int rawY) {
        // The show event carries -999 in the slots used for click coordinates. Reporting order is
        // third-party event, own show report, listener, then broadcast.
        ReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.SHOW, -999, -999, -999, -999, x, y, rawX, rawY, adParams.getSourceAppend(), null);
        ReportUtil.reportAdShow(adItemData, x, y, rawX, rawY, getReportAdType(), adParams.getSourceAppend(), 1);
        if (interstitialListener != null) {
            interstitialListener.onAdShow();
        }
        AppStoreBroadcast.send();
    }

    private void onAdClick(@NonNull ADItemData adItemData, View view, Analysis analysis, boolean isWidgetClick) {
        // Registered before the jump so that app-store results from dealClick reach
        // appStoreNotifyCallback.
        PartAppStoreNofityHandler.register(this.adItemData, appStoreNotifyCallback);
        // The click counts as a button click only when btnClickArea is 1.
        analysis.setAutoDownload(false).setBtnClick(analysis.btnClickArea == 1).setSourceAppend(adParams.getSourceAppend())
                .setAdType(getReportAdType()).setBackUrlInfo(adParams.getBackUrlInfo()).setInterfaceVersion(1).setRenderType(renderType);

        // The jump result is stored in analysis before reportAdClick, so it is included in the
        // click report.
        int clickResponse = JumpUtil.dealClick(activity, adItemData, analysis);

        ShakeData shakeClickTrackingData = new ShakeData(this.adItemData.getActiveButton());
        shakeClickTrackingData.setSensorAngle(analysis.angle);
        shakeClickTrackingData.setSensorSpeed(analysis.speed);

        analysis.setClickResponse(clickResponse);
        ReportUtil.reportAdClick(adItemData, analysis, shakeClickTrackingData, isWidgetClick);
        // ADMarkInfo's reportClick flag limits the third-party click event to once per ad; that
        // first report also sets isClicked, which blocks the video-monitor report.
        if (adItemData.getADMarkInfo() != null && !adItemData.getADMarkInfo().isReportClick()) {
            isClicked = true;
            ReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.CLICK,
                    analysis.rawX, analysis.rawY, analysis.x, analysis.y, shakeClickTrackingData, -999, -999, -999, -999, adParams.getSourceAppend(), analysis.triggerAction);
            adItemData.getADMarkInfo().setReportClick(true);
        }

        if (interstitialListener != null) {
            interstitialListener.onAdClick();
        }
    }

    /**
     * An alternative to showAd that plays the ad in InterstitialVideoActivity. It applies the same
     * bid-price check, but not the showing-dialog check.
     */
    public void showVideoAd(Activity activity) {
        if (adItemData == null) {
            return;
        }
        // 客户端竞价异常
        if (adItemData.getBidMode() == 2) {
            if (biddingPrice <= 0 || biddingPrice > adItemData.getPrice()) {
                ErrorHelper.interstitialError(interstitialListener, new VivoAdError(402136, StringDecoder.decode(new byte[]{}, 184)));
                return;
            }
        }

        // Listeners cannot be placed in Intent extras, so they are registered with
        // RewardVideoCallbackManager under reqId, and the same id is put in the Intent.
        final String requestId = reqId;
        RewardVideoCallbackManager.from().putInterstitialCallBack(requestId, interstitialListener);
        RewardVideoCallbackManager.from().putMediaListener(requestId, mediaListener);
        Intent i = new Intent(activity, InterstitialVideoActivity.class);
        i.putExtra(StringDecoder.decode(new byte[]{}, 93),adItemData);
        i.putExtra(StringDecoder.decode(new byte[]{}, 246), adParams.getSourceAppend());
        i.putExtra(StringDecoder.decode(new byte[]{}, 226), getReportAdType());
        i.putExtra(ByteXorDecoder.decode(new byte[]{}, 140), adParams.getBackUrlInfo());
        i.putExtra(StringDecoder.decode(new byte[]{}, 100), Utils.getProcessName(activity));
        i.putExtra(StringDecoder.decode(new byte[]{}, 128), requestId);

        // The activity is started from the argument, not from the activity field.
        activity.startActivity(i);
    }

    @Override
    public void destroy() {
        // The feedback and dismiss listeners are cleared before dismiss, so destroy triggers
        // neither onAdClose nor feedback notifications.
        if (interstitialDialog != null) {
            interstitialDialog.setFeedbackOnDismissListener(null);
            interstitialDialog.setFeedbackOnShowListener(null);
            interstitialDialog.setOnDismissListener(null);
            interstitialDialog.dismiss();
        }
        PartAppStoreNofityHandler.part2Global(adItemData);
    }

    @Override
    public void callbackBidPriceError() {
        if (interstitialListener != null) {
            interstitialListener.onAdFailed(new VivoAdError(402136, ByteXorDecoder.decode(new byte[]{}, 237)));
        }
    }

    @Override
    public void onFailed(@NonNull AdError error) {
        // Base handling runs first, then the listener is told of the failure.
        super.onFailed(error);
        notifyFailed(error);
    }

    /**
     * 视频播放过程中的监听上报
     */
    private IMediaCallbackImpl iMediaCallback = new IMediaCallbackImpl() {
        @Override
        public void onVideoStart() {
            // Start time is sent as a field of the video-monitor report.
            mVideoStartTime = System.currentTimeMillis();
        }

        @Override
        public void onProgress(long progress, long duration) {
            super.onProgress(progress, duration);
            // Narrowed to int; reportVideoMonitor divides it by 1000 to get whole seconds.
            mCurrentPosition = (int) progress;
        }

        @Override
        public void onVideoError(int frameWork_err, int impl_err, String extra_msg) {
            // Errors, completion and dialog close each trigger the video-monitor check, each with
            // its own reason string.
            reportVideoMonitor(ByteXorDecoder.decode(new byte[]{}, 96));
        }

        @Override
        public void onVideoCompletion() {
            reportVideoMonitor(StringDecoder.decode(new byte[]{}, 144));
        }
    };
    private OnADWidgetItemClickListener onADWidgetClickListener = new OnADWidgetItemClickListener() {
        @Override
        public void onClick(View view, Analysis analysis) {
            // A click without analysis data is ignored and reports nothing.
            if (analysis == null) {
                return;
            }
            VADLog.d(TAG, ByteXorDecoder.decode(new byte[]{}, 254) + analysis.x + StringDecoder.decode(new byte[]{}, 44) + analysis.y + StringDecoder.decode(new byte[]{}, 66) + analysis.rawX + StringDecoder.decode(new byte[]{}, 80) + analysis.rawY);
            // Compliance checks can swallow a click completely: no jump, no report, no dismiss.
            if (AdClickComplianceUtil.isAreaClickView(analysis, adItemData) || AdClickComplianceUtil.isInterceptClickView(view, adItemData)) {
                return;
            }
            boolean isWidgetClick = false;
            // Counts as a widget click only for the five-element view, and only when those
            // elements are meant to show.
            if (view instanceof FiveElementLinearLayoutView && FiveElementCheckUtil.shouldShowElement(adItemData)) {
                isWidgetClick = true;
            }
            onAdClick(adItemData, view, analysis, isWidgetClick);
            // After a handled click, the dialog closes with closeType 14, and onAdClose reports
            // that value.
            if (interstitialDialog != null && interstitialDialog.isShowing()) {
                closeType = 14;
                interstitialDialog.dismiss();
            }
        }
    };
    private final AppStoreNotifyCallback appStoreNotifyCallback = new AppStoreNotifyCallback() {
        @Override
        public void onAppStoreNotifyData(AppStoreNotifyData data) {
            // App-store notifications are passed on with the current ad and activity to perform
            // the jump.
            PartAppStoreNofityHandler.handlerJump(data, adItemData, activity);
        }
    };

    private void onAdClose() {
        // Runs before the close report, so position and flags reflect the state at close time.
        reportVideoMonitor(StringDecoder.decode(new byte[]{}, 197));
        if (!isVideoMaterial(adItemData)) {
            // The close report is skipped for video material.
            ReportUtil.reportAdClosed(adItemData, -1, -1, closeType, getReportAdType(), adParams.getSourceAppend());
        }
        if (interstitialListener != null) {
            interstitialListener.onAdClose();
        }
    }

    private void reportVideoMonitor(String reason) {
        // Seconds played are truncated and then incremented by one before comparison with
        // videoAttribution, and a value of 0 disables the report. For example, with attribution 5,
        // a position of 4500 ms gives 4+1=5, which is not above 5, while 5200 ms gives 6, which
        // triggers the report.
        int currentTime = mCurrentPosition / 1000;
        boolean isReport = false;
        if (adItemData.getVideo() != null) {
            int reportHistoryTime = adItemData.getVideo().getVideoAttribution();
            isReport = (++currentTime > reportHistoryTime && reportHistoryTime != 0);
        }

        // The report is sent only if the ad was never clicked, the threshold is passed and no
        // monitor report has been sent yet; the incremented seconds go in the report.
        if (!isClicked && isReport && !isReportVideoMonitor) {
            isReportVideoMonitor = true;
            ThirdReportUtil.reportAdThirdPartyEvent(adItemData,
                    Constants.AdEventType.CLICK,
                    adParams.getSourceAppend(),
                    2, String.valueOf(currentTime), String.valueOf(mVideoStartTime),
                    String.valueOf(System.currentTimeMillis()), reason, null);
        }
    }
}
