/*
 * Builds and runs one ad request for a position. Chained setters fill the task's fields. Then
 * safelyRun reports the request, hands the network call to a worker thread and waits on its future
 * up to the timeout. Each returned ADItemData is checked against the ad type, style and material
 * rules; an item that fails is reported through reportLink with a status and skipped, and the rest
 * are collected. The result reaches RequestCallback on the UI thread: onAdSuccess with the
 * accepted list, or onAdError, which the finally block skips once the listener's onFail has set
 * the shared volatile isReport flag.
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalDeeplink;
import com.vivo.ad.model.RpkDeeplink;
import com.vivo.mobilead.installtoast.InstallToastHelper;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.splash.splashlink.SplashLinkManager;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * safelyRun does not wait on the network itself: it reports the request and then passes the
 * blocking wait and the item filtering to a nested runnable given to
 * WorkerThread.runOnWorkerThread.
 */
public class ADRequestTask extends SafeRunnable {

    private static final String TAG = null;
    // 广告请求的异常
    private AdError mAdError;

    // 广告位 ID
    private String mPositionId;

    /**
     * Passed unchanged to both the request report and the ADRequest.
     */
    private String mSourceAppend;
    private String pkgName;

    // 请求的广告类型
    private int mAdType;
    /**
     * Used only for ReportUtil.reportAdRequest; the ad request and the type filter use mAdType
     * instead.
     */
    private String mReportAdType;

    // 请求广告的个数
    private int adCount;

    // 素材类型
    private int materialType = 1;
    /**
     * Copied onto each returned item's mark info, onto every AdError built here and into each link
     * report.
     */
    private String mRequestId;

    // 请求的广告数据回调接口
    private RequestCallback mCallback;

    /**
     * Defaults to 1; sent with the request and, as a string, with every link report.
     */
    private int renderType = 1;
    /**
     * Defaults to 1 and is only sent in the request report.
     */
    private int reqType = 1;
    private int browserVersion;
    private String wxAppId;
    private String fingerprintId;
    /**
     * Key under which stage markers are pushed to SplashLinkManager; the same key is used for
     * every marker in one run.
     */
    private String splashLinkTaskKey;

    /**
     * Sent with the request as 1 when true and 0 when false.
     */
    private boolean wxAppSupportAPI;

    /**
     * 多方 token map
     */
    private Map<String, String> sdkTokens;

    /**
     * Volatile because onFail writes it on the listener's thread while the finally callback reads
     * and writes it on the UI thread.
     */
    private volatile boolean isReport = false;
    /**
     * -1 unless set; passed unchanged to both the request report and the ADRequest.
     */
    private int floorPrice = -1;

    /**
     * Plain factory; every field keeps its default until a setter is called.
     */
    public static ADRequestTask build() {
        return new ADRequestTask();
    }

    public interface RequestCallback {
        void onAdSuccess(List<ADItemData> adItemDatas);

        void onAdError(AdError adError);
    }

    /**
     * Wait limit in milliseconds for the request future; safelyRun turns zero or negative into
     * Long.MAX_VALUE, so the wait then has no practical bound.
     */
    private long mRequestTimeOut;

    public ADRequestTask setPositionId(String positionId) {
        this.mPositionId = positionId;
        return this;
    }

    public ADRequestTask setPkgName(String pkgName){
        this.pkgName = pkgName;
        return this;
    }

    public ADRequestTask setCallback(RequestCallback callback) {
        this.mCallback = callback;
        return this;
    }

    public ADRequestTask setAdType(int adType) {
        this.mAdType = adType;
        return this;
    }

    public ADRequestTask setReportAdType(String reportAdType) {
        this.mReportAdType = reportAdType;
        return this;
    }

    public ADRequestTask setAdCount(int adCount) {
        this.adCount = adCount;
        return this;
    }

    public ADRequestTask setMaterialType(int materialType) {
        this.materialType = materialType;
        return this;
    }

    public ADRequestTask setSourceAppend(String sourceAppend) {
        this.mSourceAppend = sourceAppend;
        return this;
    }

    public ADRequestTask setReqId(String requestId) {
        this.mRequestId = requestId;
        return this;
    }

    public ADRequestTask setRequestTimeOut(long requestTimeOut) {
        this.mRequestTimeOut = requestTimeOut;
        return this;
    }

    public ADRequestTask setSdkTokens(Map<String, String> sdkTokens) {
        this.sdkTokens = sdkTokens;
        return this;
    }

    public ADRequestTask setRenderType(int renderType) {
        this.renderType = renderType;
        return this;
    }

    public ADRequestTask setReqType(int reqType) {
        this.reqType = reqType;
        return this;
    }

    public ADRequestTask setBrowserVersion(int browserVersion) {
        this.browserVersion = browserVersion;
        return this;
    }

    public ADRequestTask setFingerprintId(String fingerprintId) {
        this.fingerprintId = fingerprintId;
        return this;
    }

    public ADRequestTask setWxAppid(String wxAppid){
        this.wxAppId = wxAppid;
        return this;
    }

    /**
     * Unlike the other setters it returns void, so it cannot be chained and must be called as a
     * separate statement.
     */
    public void setWxAppSupportAPI(boolean wxAppSupportAPI) {
        this.wxAppSupportAPI = wxAppSupportAPI;
    }

    public ADRequestTask setFloorPrice(int floorPrice) {
        this.floorPrice = floorPrice;
        return this;
    }

    public ADRequestTask setSplashLinkTaskKey(String key) {
        this.splashLinkTaskKey = key;
        return this;
    }


    /**
     * Maps ad type 10 onto 2 so that both compare with items of type 2; for example, mAdType 10
     * gives 2 and 5 gives 5.
     */
    private int getRealAdType() {
        return mAdType == 10 || mAdType == 2 ? 2 : mAdType;
    }

    /**
     * Stamps the task's request ID on each item's mark info; a null or empty list is left as it
     * is, and each item is assumed to have non-null mark info.
     */
    private void initMarkInfo(List<ADItemData> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        for (ADItemData adItemData : items) {
            adItemData.getADMarkInfo().setRequestID(mRequestId);
        }
    }

    /**
     * True when some sdkTokens key equals the decoded key tied to the given source type, checked
     * for the TT, GDT and KS sources only; any other source type, or null or empty tokens, yields
     * false.
     */
    private boolean isContainsSourceType(int sourceType) {
        if(sdkTokens == null || sdkTokens.isEmpty()){
            return false;
        }
        for(String key : sdkTokens.keySet()){
            if((sourceType == ParserField.MediaSource.TT.intValue() && StringDecoder.decode(new byte[]{}, 31).equals(key))
                    || sourceType == ParserField.MediaSource.GDT.intValue() && ByteXorDecoder.decode(new byte[]{}, 157).equals(key)
                    || (sourceType == ParserField.MediaSource.KS.intValue() && StringDecoder.decode(new byte[]{}, 252).equals(key))){
                return true;
            }
        }
        return false;
    }

    /**
     * Sends one link-load report. With null data, adStyle and adId are empty and the deeplink flag
     * stays 0; the flag is 1 only when the item's normal deeplink exists with status 1. The ad
     * type sent is mAdType, not getRealAdType.
     */
    private void reportLink(ADItemData data, String status) {
        String adStyle = data == null ? "" : String.valueOf(data.getAdStyle());
        String isDeepLink = String.valueOf(0);
        if (data != null) {
            Deeplink deeplink = data.getNormalDeeplink();
            if (deeplink != null && 1 == deeplink.getStatus()) {
                isDeepLink = String.valueOf(1);
            }
        }

        String adId = "";
        if (data != null) {
            adId = data.getAdId();
        }

        LinkReportUtil.reportLinkLoadResponse(mPositionId,pkgName, adStyle, isDeepLink, mRequestId, adId, status, String.valueOf(renderType), String.valueOf(0), String.valueOf(mAdType));
    }

    /**
     * Sets up the install-toast helper from the item's AdConfig: a reminder value of 0 hides it
     * and removes its receiver. Any other value shows it, adds the receiver and sets the interval
     * to the config value times 1000, so 30 becomes 30000. With no AdConfig the helper keeps its
     * current settings.
     */
    private void setShowToast(ADItemData item) {
        AdConfig adConfig = item.getAdConfig();
        if (adConfig != null) {
            if (adConfig.getShowActiveReminder() == 0) {
                InstallToastHelper.from().setShow(false);
                InstallToastHelper.from().removeReceiver();
            } else {
                InstallToastHelper.from().setShow(true);
                InstallToastHelper.from().addReceiver();
                InstallToastHelper.from().setIntervalTime(adConfig.getActiveReminderInterval() * 1000);
            }
        }
    }



    @Override
    public void safelyRun() {
        // First stage marker for this task key; later markers follow orientation lookup, failure,
        // response and exception.
        SplashLinkManager.getInstance().putLink(splashLinkTaskKey,StringDecoder.decode(new byte[]{}, 208));

        int orientation;

        // Done before the wait so a zero or negative timeout means an unbounded wait rather than
        // an immediate TimeoutException from future.get.
        if (mRequestTimeOut <= 0) {
            mRequestTimeOut = Long.MAX_VALUE;
        }

        // Ad type 2 reads orientation from a stored FPSetting value, with 1 as the default; other
        // types ask Utils for it.
        if(mAdType == 2){
            orientation = FPSetting.getInstance().getInt(StringDecoder.decode(new byte[]{}, 135), 1);
        }else {
            orientation = Utils.getRequestOrientation();
        }

        SplashLinkManager.getInstance().putLink(splashLinkTaskKey,ByteXorDecoder.decode(new byte[]{}, 85));

        // Reported once per run before the network call, with the VIVO media source and whether
        // sdkTokens were supplied.
        ReportUtil.reportAdRequest(mReportAdType, mRequestId, mPositionId, mSourceAppend, orientation, materialType, reqType, 0, renderType, -1, floorPrice, ParserField.MediaSource.VIVO.intValue(), sdkTokens != null);

        VADLog.d(ByteXorDecoder.decode(new byte[]{}, 224), ByteXorDecoder.decode(new byte[]{}, 177) + mRequestTimeOut);

        // Everything below runs on a worker thread because it blocks on future.get.
        WorkerThread.runOnWorkerThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // Final so the UI-thread callback in the finally block can read the items this
                // thread accepted.
                final List<ADItemData> adItemDatas = new ArrayList<>();

                // Install and update times are added only when positive, so unknown values are
                // left out of the request.
                Map<String, String> timeMap = new HashMap<>();
                long packageFirstInstallTime = DeviceInfo.PackageUtil.getFirstInstallTime();
                if (packageFirstInstallTime > 0) {
                    timeMap.put(StringDecoder.decode(new byte[]{}, 179), packageFirstInstallTime + "");
                }

                long lastUpdateTime = DeviceInfo.PackageUtil.getLastUpdateTime();
                if (lastUpdateTime > 0) {
                    timeMap.put(ByteXorDecoder.decode(new byte[]{}, 184), lastUpdateTime + "");
                }

                // The request runs on a separate executor so this thread can bound its wait with
                // mRequestTimeOut; errors come through the listener's onFail, while the items used
                // below come back through the future.
                Future<List<ADItemData>> future = WorkerThread.submitOnExecutor(new RequestTaskUtil.ADRequest(mPositionId, mSourceAppend, mAdType, materialType, renderType, adCount, 1, sdkTokens, timeMap, new RequestTaskUtil.ADRequestListener() {
                    @Override
                    public void onFail(final int errCode, final String errMsg) {
                        VOpenLog.d(ByteXorDecoder.decode(new byte[]{}, 205), ByteXorDecoder.decode(new byte[]{}, 106) + errCode + StringDecoder.decode(new byte[]{}, 27) + errMsg);
                        SplashLinkManager.getInstance().putLink(splashLinkTaskKey,StringDecoder.decode(new byte[]{}, 124));
                        // Only the first error reaches the callback this way, and setting isReport
                        // also stops the finally block from sending its own error. The link report
                        // below is sent even when the callback is skipped.
                        if (!isReport) {
                            isReport = true;
                            final AdError adError = new AdError(errCode, errMsg, null, null);
                            adError.setRequestId(mRequestId);
                            if (mCallback != null) {
                                // The callback always runs on the UI thread, as in the finally
                                // block.
                                MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                                    @Override
                                    public void safelyRun() {
                                        mCallback.onAdError(adError);
                                    }
                                });
                            }
                        }
                        reportLink(null, ByteXorDecoder.decode(new byte[]{}, 74));
                    }

                    @Override
                    public void onGet(List<ADItemData> adItemDatas) {

                    }
                }, -1, floorPrice, fingerprintId, wxAppId, browserVersion, wxAppSupportAPI ? 1 : 0));

                // Hold the last examined item's values so a failure can carry them in its AdError.
                String token = null;
                int[] showPriority = null;
                try {
                    // A timeout, an interruption or a failure inside the request surfaces here as
                    // an exception and lands in the catch block with error 40213.
                    List<ADItemData> items = future.get(mRequestTimeOut, TimeUnit.MILLISECONDS);
                    initMarkInfo(items);
                    // Default error prepared before filtering; if no item survives, this 40218
                    // error, possibly rewritten by a sub-code below, is what the callback
                    // receives.
                    mAdError = new AdError(40218, StringDecoder.decode(new byte[]{}, 51), mRequestId, null, null);
                    SplashLinkManager.getInstance().putLink(splashLinkTaskKey,StringDecoder.decode(new byte[]{}, 231));
                    // An empty response adds nothing, so the finally block delivers the 40218
                    // error unless onFail has already reported.
                    if (items == null || items.isEmpty()) {
                        reportLink(null, StringDecoder.decode(new byte[]{}, 33));
                    } else {
                        // 逐条校验返回的广告，不合格的上报后跳过
                        for (ADItemData adItemData : items) {
                            token = adItemData.getToken();
                            showPriority = adItemData.getShowPriority();
                            // A sub-code other than 1 is converted into mAdError's code and
                            // message, so after the loop the error reflects the last such item.
                            if (adItemData.getSubCode() != 1) {
                                VADLog.e(ByteXorDecoder.decode(new byte[]{}, 108), StringDecoder.decode(new byte[]{}, 241) + adItemData.getSubCode());
                                mAdError.setErrorCode(com.vivo.mobilead.unified.base.config.Error.vivoServerCodeConvert(adItemData.getSubCode()));
                                mAdError.setErrorMsg(com.vivo.mobilead.unified.base.config.Error.vivoServerMsgConvert(adItemData.getSubCode()));
                                reportLink(adItemData, StringDecoder.decode(new byte[]{}, 104));
                                continue;
                            }

                            // Non-bidding items must match the real ad type and pass the style
                            // checks, then material checks that depend on mAdType.
                            if(!adItemData.isIntegrationBiddingAd()) {
                                // The chain stops at the first rule that fails: type mismatch,
                                // styles 2 and 12 without app info, appointment ads without app
                                // info or deeplink, style 1 without a link URL, style 8 with none
                                // of normal deeplink, rpk deeplink or app info.
                                if (adItemData.getAdType() != getRealAdType()) {
                                    VADLog.e(StringDecoder.decode(new byte[]{}, 27),
                                            ByteXorDecoder.decode(new byte[]{}, 141));
                                    reportLink(adItemData, ByteXorDecoder.decode(new byte[]{}, 161));
                                    continue;
                                } else if ((adItemData.getAdStyle() == 2 || adItemData.getAdStyle() == 12)
                                        && adItemData.getNormalAppInfo() == null) {
                                    VADLog.e(ByteXorDecoder.decode(new byte[]{}, 88),
                                            ByteXorDecoder.decode(new byte[]{}, 7));
                                    reportLink(adItemData, ByteXorDecoder.decode(new byte[]{}, 247));
                                    continue;
                                } else if (adItemData.isAppointmentAd() && (adItemData.getNormalAppInfo() == null ||
                                        adItemData.getNormalDeeplink() == null)) {
                                    VADLog.e(ByteXorDecoder.decode(new byte[]{-1, -98, -8, -99, -49, -70, -44, -70, -37, -71, -43, -80}, 172), StringDecoder.decode(new byte[]{}, 26));
                                    reportLink(adItemData, StringDecoder.decode(new byte[]{}, 252));
                                    continue;
                                } else if (adItemData.getAdStyle() == 1
                                        && TextUtils.isEmpty(adItemData.getLinkUrl())) {
                                    VADLog.e(StringDecoder.decode(new byte[]{}, 36),
                                            ByteXorDecoder.decode(new byte[]{}, 4));
                                    reportLink(adItemData, StringDecoder.decode(new byte[]{}, 109));
                                    continue;
                                } else if (adItemData.getAdStyle() == 8) {
                                    NormalDeeplink deeplink = adItemData.getNormalDeeplink();
                                    RpkDeeplink rpkDeeplink = adItemData.getRpkDeeplink();
                                    if (deeplink == null && rpkDeeplink == null && adItemData.getNormalAppInfo() == null) {
                                        VADLog.e(
                                                ByteXorDecoder.decode(new byte[]{-111, -16, -106, -13, -95, -44, -70, -44, -75, -41, -69, -34}, 194),
                                                ByteXorDecoder.decode(new byte[]{}, 139));
                                        reportLink(adItemData, ByteXorDecoder.decode(new byte[]{}, 125));
                                        continue;
                                    }
                                }
                                // For ad type 9, material 44 needs an interact URL, 7 needs a
                                // video URL and 45 needs both; other materials pass.
                                if (9 == mAdType) {
                                    if (44 == adItemData.getMaterialType()
                                            && (adItemData.getInteractInfo() == null || TextUtils.isEmpty(adItemData.getInteractInfo().getInteractUrl()))) {
                                        VADLog.e(StringDecoder.decode(new byte[]{}, 146),
                                                ByteXorDecoder.decode(new byte[]{}, 221));
                                        reportLink(adItemData, ByteXorDecoder.decode(new byte[]{}, 41));
                                        continue;
                                    } else if (7 == adItemData.getMaterialType()) {
                                        if (adItemData.getVideo() == null || TextUtils.isEmpty(adItemData.getVideo().getVideoUrl())) {
                                            VADLog.e(
                                                    ByteXorDecoder.decode(new byte[]{124, 29, 123, 30, 76, 57, 87, 57, 88, 58, 86, 51}, 47),
                                                    ByteXorDecoder.decode(new byte[]{}, 107));
                                            reportLink(adItemData, StringDecoder.decode(new byte[]{}, 106));
                                            continue;
                                        }
                                    } else if (45 == adItemData.getMaterialType()
                                            && (adItemData.getVideo() == null || TextUtils.isEmpty(adItemData.getVideo().getVideoUrl())
                                            || adItemData.getInteractInfo() == null || TextUtils.isEmpty(adItemData.getInteractInfo().getInteractUrl()))) {
                                        VADLog.e(
                                                StringDecoder.decode(new byte[]{}, 149),
                                                StringDecoder.decode(new byte[]{}, 246));
                                        reportLink(adItemData, StringDecoder.decode(new byte[]{}, 2));
                                        continue;
                                    }

                                } else {
                                    // Other ad types need either ad material or a video URL. When
                                    // the task asked for materialType 2, a video object is also
                                    // required.
                                    if (adItemData.getAdMaterial() == null
                                            && (adItemData.getVideo() == null || TextUtils.isEmpty(adItemData.getVideo().getVideoUrl()))) {
                                        VADLog.e(StringDecoder.decode(new byte[]{}, 72),
                                                ByteXorDecoder.decode(new byte[]{}, 234));
                                        reportLink(adItemData, StringDecoder.decode(new byte[]{}, 29));
                                        continue;
                                    }

                                    if (adItemData.getVideo() == null && materialType == 2) {
                                        reportLink(adItemData, StringDecoder.decode(new byte[]{}, 193));
                                        continue;
                                    }
                                }
                            }else {
                                // Bidding items skip the type and material checks. They need only
                                // a non-empty load param and a token for their source type.
                                if(adItemData.getIntegrationBiddingInfo() == null || TextUtils.isEmpty(adItemData.getIntegrationBiddingInfo().getLoadParam())){
                                    VADLog.e(StringDecoder.decode(new byte[]{}, 3), StringDecoder.decode(new byte[]{}, 54));
                                    reportLink(adItemData, ByteXorDecoder.decode(new byte[]{}, 7));
                                    continue;
                                }

                                if(!isContainsSourceType(adItemData.getIntegrationBiddingInfo().getSourceType())){
                                    VADLog.e(StringDecoder.decode(new byte[]{}, 45),
                                            ByteXorDecoder.decode(new byte[]{}, 177));
                                    reportLink(adItemData, ByteXorDecoder.decode(new byte[]{}, 86));
                                    continue;
                                }
                            }

                            // Reached only when every rule for the item's branch passed.
                            adItemDatas.add(adItemData);
                        }

                        // The return still runs the finally block, which then sends mAdError
                        // carrying the last item's token and show priority.
                        if (adItemDatas.size() == 0) {
                            mAdError.setToken(token);
                            mAdError.setShowPriority(showPriority);
                            return;
                        }
                        // Only the first accepted item configures the install toast and the
                        // interact flag below.
                        ADItemData adItemData = adItemDatas.get(0);
                        if (adItemData != null) {
                            setShowToast(adItemData);
                        }
                        if (adItemData.getInteractInfo() != null) {
                            // isZkUrl records whether one decoded query parameter of the interact
                            // URL equals a fixed decoded value.
                            Uri uri = Uri.parse(adItemData.getInteractInfo().getInteractUrl());
                            String zkid = uri.getQueryParameter(ByteXorDecoder.decode(new byte[]{}, 202));
                            adItemData.getInteractInfo().isZkUrl = TextUtils.equals(zkid, ByteXorDecoder.decode(new byte[]{}, 227));
                        }
                    }
                } catch (Exception e) {
                    VADLog.e(ByteXorDecoder.decode(new byte[]{}, 124), ByteXorDecoder.decode(new byte[]{}, 26), e);
                    // Items already accepted stay in adItemDatas, so if the exception comes after
                    // the loop the callback still reports success.
                    mAdError = new AdError(40213, StringDecoder.decode(new byte[]{}, 237), mRequestId, token, showPriority);
                    SplashLinkManager.getInstance().putLink(splashLinkTaskKey,ByteXorDecoder.decode(new byte[]{}, 72));
                    reportLink(null, ByteXorDecoder.decode(new byte[]{}, 64));
                } finally {
                    // Runs on every path, including the early return. Success is sent whenever any
                    // item was accepted; otherwise the error is sent only if isReport is still
                    // false, and the flag is then set on the UI thread.
                    if (mCallback != null) {
                        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                if (adItemDatas.size() > 0) {
                                    mCallback.onAdSuccess(adItemDatas);
                                } else {
                                    if (mAdError != null && !isReport) {
                                        isReport = true;
                                        mCallback.onAdError(mAdError);
                                    }

                                }
                            }
                        });
                    }
                }
            }
        });
    }
}
