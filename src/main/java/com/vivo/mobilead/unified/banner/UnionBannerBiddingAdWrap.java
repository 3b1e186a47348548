/*
 * Runs a header-bidding banner load across the vivo, TT and GDT sources and hands the winning
 * banner to the app listener. loadAd sends one request carrying SDK tokens from each installed,
 * configured third-party SDK and starts filterTask with a timeout. onSuccess builds one
 * third-party wrap per bid item and points each wrap's results at filterTask. filterTask then
 * answers through filterCallback, which either promotes the winning wrap or reports failure. The
 * isDestroy flag and adWrap field are shared between destroy() and that callback.
 */
package com.vivo.mobilead.unified.banner;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.BiddingFilterTask;
import com.vivo.mobilead.unified.base.FilterCallback;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.GDTAdManagerHolder;
import com.vivo.mobilead.util.PackageCheckUtil;
import com.vivo.mobilead.util.PositionHelper;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.TTAdManagerHolder;
import com.vivo.mobilead.util.TestToast;
import com.vivo.mobilead.util.Utils;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils;

import java.util.HashMap;
import java.util.List;

public class UnionBannerBiddingAdWrap extends BaseBannerAdWrap {

    /**
     * Candidate wraps for the current bid, keyed by media source type, so at most one wrap per
     * source is held.
     */
    private SparseArray<ThirdBannerAdWrap> adWraps;
    /**
     * Winning wrap chosen by filterCallback; destroy() releases it.
     */
    private ThirdBannerAdWrap adWrap;
    /**
     * Volatile because destroy() and the filter callback can run on different threads, since
     * loading runs on an executor and the filter on a worker thread.
     */
    private volatile boolean isDestroy = false;
    private BiddingFilterTask filterTask;
    private HashMap<Integer, PositionUnit> positionUnits;

    /**
     * Looks up the position units for this position id once, and shares them with the
     * BiddingFilterTask.
     */
    public UnionBannerBiddingAdWrap(Activity activity, AdParams adParams, UnifiedVivoBannerAdListener adListener) {
        super(activity, adParams);
        this.bannerAdListener = adListener;
        this.positionUnits = PositionHelper.getPositionUnits(adParams.getPositionId());
        adWraps = new SparseArray<>();
        filterTask = new BiddingFilterTask(positionUnits, reqId, adParams.getPositionId());
    }

    /**
     * Returns null when the source type is not vivo, TT or GDT, when no unit is configured for it,
     * or when the TT/GDT SDK check fails. Each wrap gets fresh AdParams built from that source's
     * own posId and this banner's refresh interval; only the vivo wrap also gets the WeChat app
     * id.
     */
    private ThirdBannerAdWrap getBiddingThirdAdWrap(int sourceType){
        ThirdBannerAdWrap thirdBannerAdWrap = null;
        if (sourceType == ParserField.MediaSource.VIVO.intValue()){
            PositionUnit unit = positionUnits.get(ParserField.MediaSource.VIVO);
            if (unit != null){
                AdParams adParams = new AdParams.Builder(unit.posId)
                        .setRefreshIntervalSeconds(this.adParams.getRefreshIntervalSeconds())
                        .setWxAppid(this.adParams.getWxAppId())
                        .build();
                thirdBannerAdWrap = new VivoThirdBannerAdWrap(activity, adParams);
            }
        }else if (sourceType == ParserField.MediaSource.TT.intValue()){
            PositionUnit unit = positionUnits.get(ParserField.MediaSource.TT);
            if (PackageCheckUtil.ttBannerCheck() && unit != null){
                AdParams adParams = new AdParams.Builder(unit.posId)
                        .setRefreshIntervalSeconds(this.adParams.getRefreshIntervalSeconds())
                        .build();
                thirdBannerAdWrap = new TTThirdBannerAdWrap(activity, adParams);
            }
        }else if (sourceType == ParserField.MediaSource.GDT.intValue()){
            PositionUnit unit = positionUnits.get(ParserField.MediaSource.GDT);
            if (PackageCheckUtil.gdtBannerCheck() && unit != null){
                AdParams adParams = new AdParams.Builder(unit.posId)
                        .setRefreshIntervalSeconds(this.adParams.getRefreshIntervalSeconds())
                        .build();
                thirdBannerAdWrap = new GDTThirdBannerAdWrap(activity, adParams);
            }
        }
        return thirdBannerAdWrap;
    }


    private final FilterCallback filterCallback = new FilterCallback() {
        @Override
        public void onAdReady(Integer index) {
            // Looks up the wrap stored under the key the filter reports.
            adWrap = adWraps.get(index);
            if (adWrap != null) {
                // If destroy() ran while bidding, the winner is released instead of being shown.
                if (isDestroy) {
                    adWrap.destroy();
                } else {
                    adWrap.setToken(token);
                    // Detaches the winner from filterTask, which onSuccess set as its extend
                    // callback, before it is handed the app's listener.
                    adWrap.setExtendCallback(null);
                    adWrap.setBannerAdListener(bannerAdListener);
                    adWrap.setAdReadyTime(System.currentTimeMillis());
                    adWrap.notifyAdReady();
                    showToast();
                }
            }
            // Passes the winning key to Utils.destroyNewUnusedWraps along with every candidate;
            // onFailed passes null instead.
            Utils.destroyNewUnusedWraps(index, adWraps);
        }

        @Override
        public void onFailed(int code, String msg) {
            if (bannerAdListener != null) {
                bannerAdListener.onAdFailed(new VivoAdError(code, msg));
            }
            Utils.destroyNewUnusedWraps(null, adWraps);
        }

        @Override
        public void onReport(UnionReportData unionReportData) {
            // Only a non-empty token replaces the stored one. That token is later given to the
            // winning wrap and to the no-wrap failure in onSuccess.
            if (!TextUtils.isEmpty(unionReportData.token)){
                token = unionReportData.token;
            }
            ReportUtil.reportMoreResponse(ByteXorDecoder.decode(new byte[]{}, 210), unionReportData.result, String.valueOf(unionReportData.winSdk), unionReportData.acWinSdk, unionReportData.adId, unionReportData.token, unionReportData.posId, unionReportData.reqId, unionReportData.linkErrCode, true);
        }
    };

    /**
     * Chooses the testMap entry from the runtime class of the winning wrap; any other wrap type
     * shows nothing.
     */
    private void showToast(){
        if (adWrap instanceof VivoThirdBannerAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.VIVO));
        }else if (adWrap instanceof TTThirdBannerAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.TT));
        }else if (adWrap instanceof GDTThirdBannerAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.GDT));
        }
    }


    @Override
    public void destroy() {
        // The flag is set first so that a winner arriving later is destroyed in onAdReady rather
        // than notified.
        isDestroy = true;
        if (adWrap != null){
            // Clears the listener before destroying so the app receives no callbacks from a
            // released banner.
            adWrap.setBannerAdListener(null);
            adWrap.destroy();
        }
    }

    @Override
    public void loadAd() {
        // All request work runs on the common executor, so the SDK token lookups do not block the
        // caller.
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                PositionUnit vivoPositionUnit = positionUnits.get(ParserField.MediaSource.VIVO);
                // A vivo unit is required; without it the load fails with code 40212 and no
                // request is sent.
                if (vivoPositionUnit == null){
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdFailed(new VivoAdError(40212, StringDecoder.decode(new byte[]{}, 210)));
                    }
                    return;
                }
                // Collects the media sources actually bid into one string for the request report,
                // starting with vivo.
                StringBuilder join = new StringBuilder();
                join.append(ParserField.MediaSource.VIVO);
                HashMap<String, String> tokens = new HashMap<>();
                PositionUnit ttPU = positionUnits.get(ParserField.MediaSource.TT);
                // TT takes part only if its SDK check passes and a TT unit exists; its tokens are
                // merged into the request.
                if (PackageCheckUtil.ttBannerCheck() && ttPU != null){
                    tokens.putAll(TTAdManagerHolder.getSdkToken(ttPU.posId, 1));
                    join.append(ByteXorDecoder.decode(new byte[]{}, 222));
                    join.append(ParserField.MediaSource.TT);
                }
                PositionUnit gdtPU = positionUnits.get(ParserField.MediaSource.GDT);
                if (PackageCheckUtil.gdtBannerCheck() && gdtPU != null){
                    tokens.putAll(GDTAdManagerHolder.getSdkToken(gdtPU.posId));
                    join.append(StringDecoder.decode(new byte[]{}, 244));
                    join.append(ParserField.MediaSource.GDT);
                }
                // Sends the bidding request first, then starts filterTask with the timeout
                // PositionHelper gives.
                loadAd(1, 1, -1, true, tokens);
                WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(3));
                ReportUtil.reportMoreRequest(StringDecoder.decode(new byte[]{}, 198), join.toString(), reqId, adParams.getPositionId(), 1, true);
            }
        });
    }

    @Override
    public void onFailed(@NonNull AdError adError) {
        super.onFailed(adError);
    }

    @Override
    public void onSuccess(@NonNull List<ADItemData> adDataList, long loadTime) {
        // An empty list, or a null first item, is treated as a failed response with code 40218.
        if (adDataList.size() == 0 || adDataList.get(0) == null) {
            onFailed(new AdError(40218, ByteXorDecoder.decode(new byte[]{}, 242), reqId, null, null));
            return;
        }
        reportResponseSuccess(adDataList);
        // Callback and expected count are set before any wrap is started, so filterTask is ready
        // when results come back.
        filterTask.setCallback(filterCallback);
        filterTask.setRequestCount(adDataList.size());
        for (int i = 0; i < adDataList.size(); i++) {
            ADItemData adItemData = adDataList.get(i);
            // The item's bidding source type selects the wrap; a second item with the same source
            // type replaces the earlier wrap in adWraps.
            int sourceType = AdItemDataUtil.getBiddingResponseSourceType(adItemData);
            ThirdBannerAdWrap thirdBannerAdWrap = getBiddingThirdAdWrap(sourceType);
            if (thirdBannerAdWrap != null){
                // Records which list position belongs to this source type.
                filterTask.setBiddingSourceIndex(sourceType, i);
                adWraps.put(sourceType, thirdBannerAdWrap);
                thirdBannerAdWrap.setExtendCallback(filterTask);
                thirdBannerAdWrap.setPuuid(adParams.getPositionId());
                thirdBannerAdWrap.setReqId(reqId);
                // Called last, after the wrap is wired to filterTask and tagged with the position
                // and request ids.
                thirdBannerAdWrap.handleBidResponse(adItemData, loadTime);
            }
        }
        // If no item produced a usable wrap, the load fails with code 40218 and the current token.
        if (adWraps.size() == 0){
            onFailed(new AdError(40218, ByteXorDecoder.decode(new byte[]{}, 64), reqId, token, null));
        }
    }

    @Override
    public boolean isBidding() {
        return true;
    }


}
