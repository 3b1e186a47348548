/*
 * Shared load, material and reporting flow for one ad slot. loadAd records the material type,
 * render type and style, reports the request, and runs a RequestTask whose result comes back
 * through the RequestCallback methods. onSuccess keeps the first item, reports success and calls
 * materialLoad. materialLoad fetches active-button and interaction assets in the background and
 * queues a MaterialRequestTask for the item's images, limited by the time left. Subclasses supply
 * the ad type, report type and bid-price handling, and may override the zk download hooks.
 * doVivoAdLoad enters the same path with an item already in hand, and the public fields carry the
 * current item, ids and bid price between these calls.
 */
package com.vivo.mobilead.unified;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.ActiveButton;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.InteractInfo;
import com.vivo.ad.model.ShakeData;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.DynamicInfo;
import com.vivo.mobilead.net.ActiveButtonStyleRequest;
import com.vivo.mobilead.net.AdHttpExecutor;
import com.vivo.mobilead.net.DataLoadError;
import com.vivo.mobilead.net.ZkActiveRequest;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.MaterialRequestTask;
import com.vivo.mobilead.unified.base.RequestTask;
import com.vivo.mobilead.unified.base.callback.MaterialRequestCallback;
import com.vivo.mobilead.unified.base.callback.RequestCallback;
import com.vivo.mobilead.util.AdClickComplianceUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.MD5Util;
import com.vivo.mobilead.util.PositionHelper;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ThirdReportUtil;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public abstract class BaseAdWrap implements RequestCallback, MaterialRequestCallback {

    private static final String TAG = "BaseAdWrap";

    public Context context;
    public AdParams adParams;
    public ADItemData adItemData;
    /**
     * Created in the constructor and sent with the request and its reports. setReqId replaces it,
     * and doVivoAdLoad stamps it onto the item.
     */
    public String reqId;
    public String token;
    public String puuid;
    /**
     * Set only by sendWinNotification and used by notifyAdSuccess and notifyAdFailed. It stays 0
     * until a win is sent.
     */
    public int biddingPrice;
    public int renderType;
    /**
     * Stays -1 until loadAd stores the value passed to it. The shorter loadAd overloads also pass
     * -1.
     */
    public int renderStyle = -1;
    public int materialType;
    /**
     * Time in ms when a response arrived, taken before materials are fetched.
     */
    public long materialLoadStart;
    /**
     * Time budget in ms given to materialLoad, which is the time left after the ad request.
     */
    public long enableTime;
    public Future<DynamicInfo> styleFuture;
    /**
     * Guards thirdReport so the LOADED third-party event is sent at most once per wrap.
     */
    public boolean isThirdReport;
    public HashMap<Integer, String> testMap;

    public BaseAdWrap(Context context, AdParams adParams) {
        this.context = context;
        this.adParams = adParams;
        this.reqId = MD5Util.createReqId();
        this.testMap = PositionHelper.getToast();
    }

    /**
     * Uses the stored materialType with render type 1, style -1 and a uiThreadCallback of false.
     * The other short overloads pass true instead.
     */
    public void loadAd() {
        loadAd(materialType, 1, -1, false);
    }

    public void loadAd(int materialType) {
        loadAd(materialType, 1);
    }

    public void loadAd(int materialType, int renderType) {
        loadAd(materialType, renderType, -1);
    }

    public void loadAd(int materialType, int renderType, int renderStyle) {
        loadAd(materialType, renderType, renderStyle, true);
    }

    public void loadAd(int materialType, int renderType, int renderStyle, boolean uiThreadCallback) {
        loadAd(materialType, renderType, renderStyle, uiThreadCallback, null);
    }

    /**
     * The fields are set before reporting, so later failure and success reports use the same
     * material and render values as this request. The request report also receives whether
     * sdkTokens is non-null.
     */
    public void loadAd(int materialType, int renderType, int renderStyle, boolean uiThreadCallback,
                       Map<String, String> sdkTokens) {
        this.materialType = materialType;
        this.renderType = renderType;
        this.renderStyle = renderStyle;
        ReportUtil.reportAdRequest(getReportAdType(), reqId, adParams.getPositionId(), adParams.getSourceAppend(),
                DensityUtils.getOrientation(context), materialType, 1, 1, renderType, renderStyle,
                adParams.getFloorPrice(), ParserField.MediaSource.VIVO.intValue(), sdkTokens != null);
        // Runs the request with this wrap as its callback, so the result arrives later in
        // onSuccess or onFailed. uiThreadCallback and the fetch timeout are passed through to the
        // task.
        RequestTask.build()
                .setPosId(adParams.getPositionId())
                .setPkgName(context == null ? "" : context.getPackageName())
                .setSourceAppend(adParams.getSourceAppend())
                .setAdType(getAdType())
                .setMaterialType(materialType)
                .setRenderType(renderType)
                .setRenderStyle(renderStyle)
                .setSdkTokens(sdkTokens)
                .setFloorPrice(adParams.getFloorPrice())
                .setWxAppid(adParams.getWxAppId())
                .setRequestId(reqId)
                .setRequestTimeout(getFetchAdTimeout())
                .setUiThreadCallback(uiThreadCallback)
                .setRequestCallback(this)
                .run();
    }

    public abstract int getAdType();

    public abstract String getReportAdType();

    public abstract void callbackBidPriceError();

    /**
     * A fetch timeout of 0 or below falls back to 5000 ms. For example, 3000 stays 3000 and -1
     * becomes 5000.
     */
    public long getFetchAdTimeout() {
        return adParams.getFetchTimeout() > 0 ? adParams.getFetchTimeout() : 5000L;
    }

    /**
     * Divides the screen width by DensityUtils.dip2px(context, 360). If that gives 1080 on a
     * screen 1080 px wide, the ratio is 1.0. A result of 0 or below returns 1, so no division by
     * zero happens.
     */
    public float styleScaleRatio() {
        int designWidth = DensityUtils.dip2px(context, 360);
        return designWidth <= 0 ? 1f : (float) getScreenWidth() / designWidth;
    }

    public int getOrientation() {
        // Orientation code 2 maps to landscape, and every other value maps to portrait.
        return DensityUtils.getOrientation(context) == 2 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public int getScreenWidth() {
        return DensityUtils.getScreenWidth(context);
    }

    @Override
    public void onSuccess(List<ADItemData> list, long leftTime) {
        adItemData = list.get(0);
        token = adItemData.getToken();
        materialLoadStart = System.currentTimeMillis();
        reportResponseSuccess(list);
        materialLoad(leftTime);
    }

    @Override
    public void onFailed(AdError error) {
        ReportUtil.reportAdRequest(null, 0, error.getErrorCode(), ParserField.MediaSource.VIVO.intValue(), reqId,
                error.getErrorMsg(), error.getToken(), getReportAdType(), materialType, renderType, 1);
    }

    /**
     * Needs adItemData to be set. It starts downloadActiveView in the background, then queues a
     * MaterialRequestTask for any image URLs, limited by enableTime, whose result returns to
     * onMaterialSuccess or onMaterialFailed. It returns true without waiting for either.
     */
    public boolean materialLoad(long enableTime) {
        this.enableTime = enableTime;
        downloadActiveView();
        List<String> urls = new ArrayList<>();
        AdMaterial material = adItemData.getAdMaterial();
        // A missing material or URL list leaves the list empty instead of failing.
        if (material != null && material.getImageUrls() != null) {
            urls.addAll(material.getImageUrls());
        }
        WorkerThread.runOnExecutor(MaterialRequestTask.build()
                .setAdItemData(adItemData)
                .setMaterialUrls(urls)
                .setRequestMdTimeout(enableTime)
                .setRequestCallback(this));
        return true;
    }

    @Override
    public void onMaterialSuccess(ADItemData adItemData) {
        adItemData.setMaterialSize(MaterialHelper.from().getCacheMaterialSize(firstImage(adItemData)));
    }

    @Override
    public void onMaterialFailed(AdError error) {
        onFailed(error);
    }

    /**
     * Returns the first image URL, or an empty string when the material or its URL list is missing
     * or empty.
     */
    private static String firstImage(ADItemData adItemData) {
        AdMaterial material = adItemData.getAdMaterial();
        List<String> urls = material == null ? null : material.getImageUrls();
        return urls == null || urls.isEmpty() ? "" : urls.get(0);
    }

    /**
     * Skips the request for an item the caller already has. The item is tagged with this wrap's
     * reqId and passed to onSuccess with the time left. With a 5000 ms timeout and 1200 ms since
     * startTime, left is 3800. After 6000 ms, left is clamped to 0.
     */
    public void doVivoAdLoad(ADItemData adItemData, long startTime) {
        List<ADItemData> list = new ArrayList<>();
        list.add(adItemData);
        adItemData.getADMarkInfo().setRequestID(reqId);
        long left = getFetchAdTimeout() - (System.currentTimeMillis() - startTime);
        onSuccess(list, Math.max(left, 0));
    }

    /**
     * Does nothing without an item. The button and interaction info are read on the calling thread
     * and captured, so a later change to adItemData does not alter this download.
     */
    public void downloadActiveView() {
        if (adItemData == null) {
            return;
        }
        final ActiveButton activeButton = adItemData.getActiveButton();
        final InteractInfo interactInfo = adItemData.getInteractInfo();
        WorkerThread.runOnExecutor(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // The button style is fetched only when it has a URL that MaterialHelper does not
                // report as already downloaded. A failure is logged and does not stop the
                // interaction step below.
                if (activeButton != null && !TextUtils.isEmpty(activeButton.getUrl())
                        && !MaterialHelper.from().isActionButtonDownload(activeButton.getUrl())) {
                    try {
                        new AdHttpExecutor(new ActiveButtonStyleRequest(activeButton.getUrl(), null)).doRequest();
                    } catch (DataLoadError error) {
                        VADLog.w(TAG, "active button download failed: " + error.getErrorMsg());
                    }
                }
                // Only zk-flagged interaction URLs are fetched. A reply that is not a successful
                // ZkDataLoadResponse is reported as a failure with a fixed code, and a thrown
                // DataLoadError is passed on as it is.
                if (interactInfo != null && interactInfo.isZkUrl) {
                    try {
                        Object response = new AdHttpExecutor(new ZkActiveRequest(interactInfo.getInteractUrl(), null)).doRequest();
                        if (response instanceof ZkActiveRequest.ZkDataLoadResponse
                                && ((ZkActiveRequest.ZkDataLoadResponse) response).isSuccess) {
                            zkDownLoadSuccess((ZkActiveRequest.ZkDataLoadResponse) response);
                        } else {
                            zkDownLoadFailed(new DataLoadError(40214, ""));
                        }
                    } catch (DataLoadError error) {
                        zkDownLoadFailed(error);
                    }
                }
            }
        });
    }

    /**
     * Empty hooks for subclasses. They are called from inside the Runnable given to
     * WorkerThread.runOnExecutor.
     */
    public void zkDownLoadSuccess(ZkActiveRequest.ZkDataLoadResponse response) {
    }

    public void zkDownLoadFailed(DataLoadError error) {
    }

    /**
     * Waits on the future for whatever is left of timeout since startTime. With timeout 2000 and
     * 500 ms elapsed it waits up to 1500 ms, and once the time is used up it waits 0 ms. A null
     * future, a timeout or any exception returns null.
     */
    public DynamicInfo waitDynamicInfo(boolean required, Future<DynamicInfo> future, long timeout, long startTime) {
        if (future == null) {
            return null;
        }
        long left = timeout - (System.currentTimeMillis() - startTime);
        try {
            return future.get(Math.max(left, 0), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            VADLog.w(TAG, "template not ready: " + e.getMessage());
            return null;
        }
    }

    /**
     * Sends the LOADED third-party event at most once, and only after an item exists.
     */
    public void thirdReport() {
        if (!isThirdReport && adItemData != null) {
            isThirdReport = true;
            ThirdReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.LOADED, adParams.getSourceAppend());
        }
    }

    public void reportResponseSuccess(List<ADItemData> list) {
        // A null or empty list is still reported, with an empty token.
        ADItemData first = list == null || list.isEmpty() ? null : list.get(0);
        ReportUtil.reportAdRequest(list, 1, 0, ParserField.MediaSource.VIVO.intValue(), reqId, "",
                first == null ? "" : first.getToken(), getReportAdType(), materialType, renderType, 1);
    }

    public void notifyAdSuccess() {
        reportBiddingResult(adItemData, 1, biddingPrice, 0);
    }

    public void notifyAdFailed(AdError error) {
        reportBiddingResult(adItemData, 0, biddingPrice, error == null ? 0 : error.getErrorCode());
    }

    /**
     * A bid price is valid only when it is positive and not above the item's price. With an item
     * price of 100, 100 passes while 101 and 0 fail.
     */
    public boolean checkBidPrice(ADItemData adItemData, int price) {
        return adItemData != null && price > 0 && price <= adItemData.getPrice();
    }

    public void reportBiddingResult(ADItemData adItemData, int result, int price, int reason) {
        // Bidding results are reported only for items with bid mode 2, the same test isBidding
        // uses.
        if (adItemData != null && adItemData.getBidMode() == 2) {
            ReportUtil.reportBiddingResult(adItemData, result, price, reason, getReportAdType(), adParams.getSourceAppend());
        }
    }

    /**
     * Returns -3 when no item has loaded.
     */
    public int getPrice() {
        return adItemData == null ? -3 : adItemData.getPrice();
    }

    public String getPriceLevel() {
        return "";
    }

    /**
     * Only stores the price. notifyAdSuccess or notifyAdFailed reports it later.
     */
    public void sendWinNotification(int price) {
        biddingPrice = price;
    }

    /**
     * Reports a loss at once with the given price and reason, only for bid-mode-2 items.
     */
    public void sendLossNotification(int price, int reason) {
        reportBiddingResult(adItemData, 0, price, reason);
    }

    public boolean isBidding() {
        return adItemData != null && adItemData.getBidMode() == 2;
    }

    public void setAdReadyTime(long time) {
        if (adItemData != null) {
            adItemData.setAdReadyTime(time);
        }
    }

    /**
     * Returns false for a null item or analysis, or when AdClickComplianceUtil flags the click as
     * an area click. Otherwise it handles the click, reports it with shake data built from the
     * active button and sensor readings, and returns true.
     */
    public boolean dealClick(Context clickContext, ADItemData itemData, Analysis analysis, boolean widgetClick) {
        if (itemData == null || analysis == null || AdClickComplianceUtil.isAreaClickView(analysis, itemData)) {
            return false;
        }
        // These values are set before the jump and the click report, so both receive them.
        analysis.setSourceAppend(adParams.getSourceAppend()).setAdType(getReportAdType()).setRenderType(renderType);
        analysis.setClickResponse(JumpUtil.dealClick(clickContext, itemData, analysis));
        ShakeData shakeData = new ShakeData(itemData.getActiveButton());
        shakeData.setSensorAngle(analysis.angle);
        shakeData.setSensorSpeed(analysis.speed);
        ReportUtil.reportAdClick(itemData, analysis, shakeData, widgetClick);
        // The item's reportClick flag makes the third-party CLICK event fire once per item, while
        // the regular click report above fires on every handled click.
        if (!itemData.getADMarkInfo().isReportClick()) {
            itemData.getADMarkInfo().setReportClick(true);
            ReportUtil.reportAdThirdPartyEvent(itemData, Constants.AdEventType.CLICK, analysis.rawX, analysis.rawY,
                    analysis.x, analysis.y, shakeData, -999, -999, -999, -999, adParams.getSourceAppend(),
                    analysis.triggerAction);
        }
        return true;
    }

    public void reportShow(ADItemData itemData) {
        // The first-show state is read before reportAdShow runs, so any change that call makes to
        // the flag does not affect this decision. The third-party SHOW event is sent only when the
        // item was not yet marked as shown.
        boolean first = !itemData.getADMarkInfo().isReportShow();
        ReportUtil.reportAdShow(itemData, -999, -999, -999, -999, getReportAdType(), adParams.getSourceAppend(), 1);
        if (first) {
            ReportUtil.reportAdThirdPartyEvent(itemData, Constants.AdEventType.SHOW, adParams.getSourceAppend());
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setPuuid(String puuid) {
        this.puuid = puuid;
    }

    public void setExtendCallback(IExtendCallback callback) {
    }

    public void destroy() {
    }
}
