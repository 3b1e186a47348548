/*
 * Loads ads for one placement: a fluent builder sets the request parameters, and running the task
 * sends one ad request on a worker thread and waits for its result up to a timeout. Each returned
 * item is checked against rules for its style, material and the requested ad type. Failing items
 * are dropped and logged through a link report, and the rest are collected. Exactly one outcome
 * reaches the callback: success with the kept items and the remaining time budget, or a failure
 * whose code depends on the path taken. The shared isReport flag stops failure from being
 * delivered twice.
 */
package com.vivo.mobilead.unified.base;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.InteractInfo;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.callback.RequestCallback;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.LinkReportUtil;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Running the task only hands the work to a worker thread, so the calling thread returns at once;
 * every setter must be called before run.
 */
public class RequestTask extends SafeRunnable {
    private static final String TAG = null;

    private String posId;
    private String pkgName;
    private int adType;
    private int materialType;
    private int renderType;
    private int renderStyle;
    private int browserVersion;
    private Map<String, String> sdkTokens;
    private String sourceAppend;
    /**
     * Stays -1 unless setFloorPrice is called, and is passed into the request unchanged.
     */
    private int floorPrice = -1;
    private String fingerprintId;
    private String wxAppId;
    private RequestCallback requestCallback;
    private String requestId;
    /**
     * Defaults to Integer.MAX_VALUE milliseconds, about 24.8 days, so without setRequestTimeout
     * the wait on the request future is effectively unbounded.
     */
    private long requestTimeout = 2147483647L;
    private boolean isAppSupportAPI;

    /**
     * Read and written from both the listener's onFail path and the final callback path, possibly
     * on different threads; each checks it before calling onFailed and sets it first.
     */
    private volatile boolean isReport = false;
    /**
     * When true, callbacks are posted to the main thread through MainHandlerManager; when false
     * they run directly on the worker thread.
     */
    private boolean uiThreadCallback = true;

    public static RequestTask build() {
        return new RequestTask();
    }

    /**
     * 给上报事件初始化必要的数据
     */
    private void initMarkInfo(List<ADItemData> mData) {
        // A null or empty list is left alone, so callers need not check it first.
        if (mData == null || mData.size() == 0) {
            return;
        }
        for (ADItemData adItemData : mData) {
            // Stamps every item with this task's request id, so that later event reports from the
            // item can be matched to this request.
            adItemData.getADMarkInfo().setRequestID(requestId);
        }
    }

    /**
     * Returns true only when sdkTokens holds the key that belongs to the given source type; a null
     * or empty map, or any source other than TT, GDT or KS, gives false.
     */
    private boolean isContainsSourceType(int sourceType) {
        if (sdkTokens != null && !sdkTokens.isEmpty()) {
            Iterator<String> keyIterator = sdkTokens.keySet().iterator();
            while (keyIterator.hasNext()) {
                String k = keyIterator.next();
                // Each of the three media sources is paired with its own fixed key, so a token
                // stored under another source's key does not count as a match.
                if ((sourceType == ParserField.MediaSource.TT.intValue()
                        && StringDecoder.decode(new byte[]{}, 33).equals(k))
                        || (sourceType == ParserField.MediaSource.GDT.intValue()
                        && StringDecoder.decode(new byte[]{}, 250).equals(k))
                        || (sourceType == ParserField.MediaSource.KS.intValue()
                        && ByteXorDecoder.decode(new byte[]{}, 114).equals(k))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends one load-response link report; every value is passed as a string, and the order of the
     * positional arguments to reportLinkLoadResponse must be kept.
     */
    private void reportLink(ADItemData adItemData, String code, String result) {
        // With a null item, the style and bid id are reported as empty strings and the interact
        // flag stays "0".
        String adStyle = adItemData == null ? "" : String.valueOf(adItemData.getAdStyle());
        String adInteractUrl = String.valueOf(0);
        if (adItemData != null) {
            Deeplink deeplink = adItemData.getNormalDeeplink();
            // The interact flag becomes "1" only when the item has a normal deeplink whose status
            // is 1.
            if (deeplink != null && 1 == deeplink.getStatus()) {
                adInteractUrl = String.valueOf(1);
            }
        }
        String adBidId = adItemData != null ? adItemData.getAdId() : "";
        String adPreloadStatus = String.valueOf(1);
        // Ad type 5 is reported with preload status "0"; every other ad type is reported with "1".
        if (adType == 5) {
            adPreloadStatus = String.valueOf(0);
        }
        LinkReportUtil.reportLinkLoadResponse(posId, pkgName, adStyle, adInteractUrl, requestId, adBidId, code, String.valueOf(renderType), adPreloadStatus, String.valueOf(adType), result);
    }

    public int getRenderStyle() {
        return renderStyle;
    }

    /**
     * Sent with the request as 1 for true and 0 for false.
     */
    public RequestTask isAppSupportAPI(boolean b) {
        isAppSupportAPI = b;
        return this;
    }

    @Override
    public void safelyRun() {
        // Captured on the calling thread before the hop, so the remaining time later given to
        // onSuccess also counts time spent waiting for the worker.
        final long startRequestTime = System.currentTimeMillis();
        WorkerThread.runOnWorkerThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // Ad type 5 requests subtype 1; all other ad types request subtype 2.
                int subType = adType == 5 ? 1 : 2;
                HashMap<String, String> logInfo = new HashMap<>();
                long firstInstallTime = DeviceInfo.PackageUtil.getFirstInstallTime();
                // Install and update times are added to the log map only when positive, so unknown
                // values are left out rather than sent as zero or negative.
                if (firstInstallTime > 0) {
                    logInfo.put(StringDecoder.decode(new byte[]{}, 130), firstInstallTime + "");
                }
                long lastUpdateTime = DeviceInfo.PackageUtil.getLastUpdateTime();
                if (lastUpdateTime > 0) {
                    logInfo.put(StringDecoder.decode(new byte[]{}, 188), lastUpdateTime + "");
                }
                // The request runs on the executor; its item list comes back through the returned
                // future, while the listener's onFail reports failures directly.
                Future<List<ADItemData>> future = WorkerThread.submitOnExecutor(new RequestTaskUtil.ADRequest(posId, sourceAppend, adType, materialType, renderType, 1, subType, sdkTokens, logInfo, new RequestTaskUtil.ADRequestListener() {
                    @Override
                    public void onFail(final int errorCode, final String errorMsg) {
                        // A failure from the request is sent to the callback straight away,
                        // guarded by isReport, so the finally block below will not send a second
                        // onFailed.
                        final AdError error = new AdError(errorCode, errorMsg, requestId, null, null);
                        error.setRequestId(requestId);
                        if (requestCallback != null) {
                            SafeRunnable runnable = new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    if (!isReport) {
                                        isReport = true;
                                        requestCallback.onFailed(error);
                                    }
                                }
                            };
                            if (uiThreadCallback) {
                                MainHandlerManager.getInstance().runOnUIThread(runnable);
                            } else {
                                runnable.run();
                            }
                        }
                        reportLink(null, StringDecoder.decode(new byte[]{}, 210), String.valueOf(renderStyle));
                    }

                    @Override
                    public void onGet(final List<ADItemData> mData) {
                    }
                }, renderStyle, floorPrice, fingerprintId, wxAppId, browserVersion, isAppSupportAPI ? 1 : 0));
                // Default failure, 40218, used when no item survives validation; a non-1 sub code
                // from an item replaces its code and message, and an exception replaces them with
                // 40213.
                final AdError error = new AdError(40218, StringDecoder.decode(new byte[]{}, 232), requestId, null, null);
                // Items that pass every check are collected here for the success callback
                List<ADItemData> mData = new ArrayList<>();
                // Hold the token and show priority of the last item looked at, and are copied into
                // the error whether the request succeeds, is empty or throws.
                String token = null;
                int[] showPriority = null;
                try {
                    // Blocks this worker thread for up to requestTimeout milliseconds; a timeout,
                    // an interruption or a failure inside the request all land in the catch below.
                    List<ADItemData> adItemDataList = future.get(requestTimeout, TimeUnit.MILLISECONDS);
                    // Done before validation, so rejected items also carry the request id in their
                    // reports.
                    initMarkInfo(adItemDataList);
                    if (adItemDataList != null && !adItemDataList.isEmpty()) {
                        // Every item is checked and the loop does not stop at a rejection, so one
                        // response can give both kept and rejected items.
                        for (ADItemData itemData : adItemDataList) {
                            token = itemData.getToken();
                            showPriority = itemData.getShowPriority();
                            if (itemData.getSubCode() == 1) {
                                // Bidding items are judged only on their bidding info and on a
                                // matching SDK token; the style and material checks below do not
                                // apply to them.
                                if (itemData.isIntegrationBiddingAd()) {
                                    if (itemData.getIntegrationBiddingInfo() == null
                                            || TextUtils.isEmpty(itemData.getIntegrationBiddingInfo().getLoadParam())) {
                                        String tag = StringDecoder.decode(new byte[]{}, 4);
                                        VADLog.e(tag, StringDecoder.decode(new byte[]{}, 162));
                                        reportLink(itemData, ByteXorDecoder.decode(new byte[]{}, 79), String.valueOf(renderStyle));
                                    } else if (!isContainsSourceType(itemData.getIntegrationBiddingInfo().getSourceType())) {
                                        String tag = StringDecoder.decode(new byte[]{}, 157);
                                        VADLog.e(tag, StringDecoder.decode(new byte[]{}, 164));
                                        reportLink(itemData, ByteXorDecoder.decode(new byte[]{}, 145), String.valueOf(renderStyle));
                                    } else {
                                        mData.add(itemData);
                                    }
                                } else if (itemData.getAdType() != adType) {
                                    String tag = ByteXorDecoder.decode(new byte[]{}, 19);
                                    VADLog.e(tag, StringDecoder.decode(new byte[]{}, 36));
                                    reportLink(itemData, StringDecoder.decode(new byte[]{}, 65), String.valueOf(renderStyle));
                                } else if ((itemData.getAdStyle() == 2 || itemData.getAdStyle() == 12) && itemData.getNormalAppInfo() == null) {
                                    String tag = ByteXorDecoder.decode(new byte[]{}, 235);
                                    VADLog.e(tag, ByteXorDecoder.decode(new byte[]{}, 203));
                                    reportLink(itemData, StringDecoder.decode(new byte[]{}, 228), String.valueOf(renderStyle));
                                } else if (itemData.isAppointmentAd() && (itemData.getNormalAppInfo() == null || itemData.getNormalDeeplink() == null)) {
                                    String tag = StringDecoder.decode(new byte[]{}, 231);
                                    VADLog.e(tag, StringDecoder.decode(new byte[]{}, 46));

                                    reportLink(itemData, ByteXorDecoder.decode(new byte[]{}, 158), String.valueOf(renderStyle));
                                } else if (itemData.getAdStyle() == 1 && TextUtils.isEmpty(itemData.getLinkUrl())) {
                                    String tag = ByteXorDecoder.decode(new byte[]{}, 87);
                                    VADLog.e(tag, StringDecoder.decode(new byte[]{}, 10));

                                    reportLink(itemData, ByteXorDecoder.decode(new byte[]{}, 55), String.valueOf(renderStyle));
                                } else if (itemData.getAdStyle() == 8
                                        && itemData.getNormalDeeplink() == null
                                        && itemData.getRpkDeeplink() == null
                                        && itemData.getNormalAppInfo() == null) {
                                    String tag = ByteXorDecoder.decode(new byte[]{}, 112);
                                    VADLog.e(tag, ByteXorDecoder.decode(new byte[]{}, 83));
                                    reportLink(itemData, StringDecoder.decode(new byte[]{}, 113), String.valueOf(renderStyle));
                                } else if (9 != adType) {
                                    if (itemData.getAdMaterial() == null
                                            && (itemData.getVideo() == null
                                            || TextUtils.isEmpty(itemData.getVideo().getVideoUrl()))) {

                                        String tag = ByteXorDecoder.decode(new byte[]{}, 140);
                                        VADLog.e(tag, StringDecoder.decode(new byte[]{}, 31));

                                        reportLink(itemData, ByteXorDecoder.decode(new byte[]{}, 95), String.valueOf(renderStyle));
                                    } else if (itemData.getVideo() == null && materialType == 2) {
                                        reportLink(itemData, StringDecoder.decode(new byte[]{}, 244), String.valueOf(renderStyle));
                                    } else {
                                        mData.add(itemData);
                                    }
                                } else if (44 == itemData.getMaterialType() && (itemData.getInteractInfo() == null || TextUtils.isEmpty(itemData.getInteractInfo().getInteractUrl()))) {
                                    String tag = ByteXorDecoder.decode(new byte[]{}, 211);
                                    VADLog.e(tag, StringDecoder.decode(new byte[]{}, 133));
                                    reportLink(itemData, StringDecoder.decode(new byte[]{}, 76), String.valueOf(renderStyle));
                                } else if ((7 == itemData.getMaterialType()
                                        && (itemData.getVideo() == null || TextUtils.isEmpty(itemData.getVideo().getVideoUrl())))) {
                                    String tag = ByteXorDecoder.decode(new byte[]{}, 242);
                                    VADLog.e(tag, ByteXorDecoder.decode(new byte[]{}, 106));

                                    reportLink(itemData, ByteXorDecoder.decode(new byte[]{}, 29), String.valueOf(renderStyle));
                                } else if (45 == itemData.getMaterialType() && (itemData.getVideo() == null || TextUtils.isEmpty(itemData.getVideo().getVideoUrl()) || itemData.getInteractInfo() == null || TextUtils.isEmpty(itemData.getInteractInfo().getInteractUrl()))) {
                                    String tag = StringDecoder.decode(new byte[]{}, 205);
                                    VADLog.e(tag, ByteXorDecoder.decode(new byte[]{}, 179));
                                    reportLink(itemData, StringDecoder.decode(new byte[]{}, 4), String.valueOf(renderStyle));
                                } else {
                                    mData.add(itemData);
                                }
                            } else {
                                // A sub code other than 1 rejects the item and converts that code
                                // into the error's code and message; if several items do this, the
                                // last one wins.
                                String tag = ByteXorDecoder.decode(new byte[]{}, 28);
                                VADLog.e(tag, StringDecoder.decode(new byte[]{}, 184) + itemData.getSubCode());

                                error.setErrorCode(com.vivo.mobilead.unified.base.config.Error.vivoServerCodeConvert(itemData.getSubCode()));
                                error.setErrorMsg(com.vivo.mobilead.unified.base.config.Error.vivoServerMsgConvert(itemData.getSubCode()));
                                reportLink(itemData, ByteXorDecoder.decode(new byte[]{}, 139), String.valueOf(renderStyle));
                            }
                        }
                        error.setToken(token);
                        error.setShowPriority(showPriority);
                        // Only the first kept item has its interact info flagged.
                        if (mData.size() > 0) {
                            ADItemData firstData = mData.get(0);
                            if (firstData != null) {
                                InteractInfo interactInfo = firstData.getInteractInfo();
                                if (interactInfo != null) {
                                    // Flag the interact URL by one of its query parameters
                                    interactInfo.isZkUrl = TextUtils.equals(Uri.parse(interactInfo.getInteractUrl()).getQueryParameter(StringDecoder.decode(new byte[]{}, 154)), StringDecoder.decode(new byte[]{}, 219));
                                }
                            }
                        }
                    } else {
                        // A null or empty list is reported with no item, and the error keeps code
                        // 40218.
                        reportLink(null, ByteXorDecoder.decode(new byte[]{}, 157), String.valueOf(renderStyle));
                    }
                } catch (Exception e) {
                    VADLog.e(ByteXorDecoder.decode(new byte[]{}, 200), StringDecoder.decode(new byte[]{}, 81), e);

                    // Any exception, including a timeout, becomes error 40213 and keeps whatever
                    // token and show priority were read before it.
                    error.setErrorCode(40213);
                    error.setErrorMsg(StringDecoder.decode(new byte[]{}, 110));
                    error.setToken(token);
                    error.setShowPriority(showPriority);
                    reportLink(null, StringDecoder.decode(new byte[]{}, 21), String.valueOf(renderStyle));
                } finally {
                    // Runs on every path, including after onFail has already reported; with no
                    // callback set, nothing is delivered but the link reports are still sent.
                    if (requestCallback != null) {
                        final List<ADItemData> itemDataSet = mData;
                        SafeRunnable runnable = new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                // Any kept item means success, with the time left in the budget.
                                // For example, a timeout of 3000 ms and 1200 ms elapsed gives
                                // 1800; past the timeout the value goes negative.
                                if (itemDataSet.size() > 0) {
                                    requestCallback.onSuccess(itemDataSet, requestTimeout - (System.currentTimeMillis() - startRequestTime));
                                } else if (!isReport) {
                                    isReport = true;
                                    requestCallback.onFailed(error);
                                }
                            }
                        };
                        if (uiThreadCallback) {
                            MainHandlerManager.getInstance().runOnUIThread(runnable);
                        } else {
                            runnable.run();
                        }
                    }
                }
            }
        });
    }

    /**
     * Types 5 and 9 change the subtype, the preload status and which checks are applied.
     */
    public RequestTask setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public RequestTask setBrowserVersion(int browserVersion) {
        this.browserVersion = browserVersion;
        return this;
    }

    public RequestTask setFingerprintId(String fingerprintId) {
        this.fingerprintId = fingerprintId;
        return this;
    }

    public RequestTask setFloorPrice(int floorPrice) {
        this.floorPrice = floorPrice;
        return this;
    }

    /**
     * A value of 2 makes a video mandatory for items when the requested ad type is not 9.
     */
    public RequestTask setMaterialType(int materialType) {
        this.materialType = materialType;
        return this;
    }

    public RequestTask setPkgName(String pkgName) {
        this.pkgName = pkgName;
        return this;
    }

    public RequestTask setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public RequestTask setRenderStyle(int renderStyle) {
        this.renderStyle = renderStyle;
        return this;
    }

    public RequestTask setRenderType(int renderType) {
        this.renderType = renderType;
        return this;
    }

    /**
     * When null, no callback runs, but the request and its link reports still happen.
     */
    public RequestTask setRequestCallback(RequestCallback requestCallback) {
        this.requestCallback = requestCallback;
        return this;
    }

    /**
     * Written onto every returned item and every error this task produces.
     */
    public RequestTask setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * Bounds the wait on the future and is the budget from which the time passed to onSuccess is
     * taken.
     */
    public RequestTask setRequestTimeout(long requestTimeout) {
        this.requestTimeout = requestTimeout;
        return this;
    }

    /**
     * Sent with the request and consulted to decide whether a bidding item's source has a matching
     * token.
     */
    public RequestTask setSdkTokens(Map<String, String> sdkTokens) {
        this.sdkTokens = sdkTokens;
        return this;
    }

    public RequestTask setSourceAppend(String sourceAppend) {
        this.sourceAppend = sourceAppend;
        return this;
    }

    public RequestTask setUiThreadCallback(boolean uiThreadCallback) {
        this.uiThreadCallback = uiThreadCallback;
        return this;
    }

    public RequestTask setWxAppid(String wxAppid) {
        this.wxAppId = wxAppid;
        return this;
    }
}
