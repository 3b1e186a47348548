/*
 * Requests banners from every eligible network at once (VIVO, and TT or GDT only when their
 * package checks pass), one ThirdBannerAdWrap per configured position unit. Each wrap reports its
 * result to a shared FilterTask, which runs on a worker thread with a timeout and picks a winner
 * through filterCallback. The winner gets the token and the listener and is made ready, and the
 * other wraps are handed to Utils.destroyNewUnusedWraps. The isDestroy flag makes a winner that
 * arrives after destroy get destroyed instead of shown.
 */
package com.vivo.mobilead.unified.banner;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.parser.ParserField.MediaSource;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.FilterCallback;
import com.vivo.mobilead.unified.base.FilterTask;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.PackageCheckUtil;
import com.vivo.mobilead.util.PositionHelper;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.TestToast;
import com.vivo.mobilead.util.Utils;
import com.vivo.mobilead.util.WorkerThread;

import java.util.HashMap;

public class UnionBannerAdWrap extends BaseBannerAdWrap {

    /**
     * Written by destroy and read in onAdReady, which may run on the filter task's thread, so the
     * write must be visible there.
     */
    private volatile boolean isDestroy = false;
    private HashMap<Integer, PositionUnit> positionUnits;
    /**
     * Keyed by the MediaSource code, the same code FilterCallback passes to onAdReady.
     */
    private SparseArray<ThirdBannerAdWrap> adWraps;
    private ThirdBannerAdWrap adWrap;
    private FilterTask filterTask;

    private FilterCallback filterCallback = new FilterCallback() {
        @Override
        public void onAdReady(Integer code) {
            // Kept in a field so that destroy and showToast can reach the winning wrap.
            adWrap = adWraps.get(code);
            if (adWrap != null) {
                if (isDestroy) {
                    adWrap.destroy();
                } else {
                    adWrap.setToken(token);
                    // Detaches the winner from the filter task, so later render results from it no
                    // longer reach the filter.
                    adWrap.setExtendCallback(null);
                    adWrap.setBannerAdListener(bannerAdListener);
                    adWrap.setAdReadyTime(System.currentTimeMillis());
                    adWrap.notifyAdReady();
                    showToast();
                }
            }
            // Runs whether or not a winner was found or shown, so every other wrap is cleaned up.
            Utils.destroyNewUnusedWraps(code,adWraps);
        }

        @Override
        public void onFailed(int code, String failedCause) {
            if (bannerAdListener != null) {
                bannerAdListener.onAdFailed(new VivoAdError(code, failedCause));
            }
            // A null code means no winner, so every wrap is passed for cleanup.
            Utils.destroyNewUnusedWraps(null,adWraps);
        }

        @Override
        public void onReport(UnionReportData result) {
            // An empty token leaves the previous token in place.
            if(!TextUtils.isEmpty(result.token)){
                token = result.token;
            }
            ReportUtil.reportMoreResponse(StringDecoder.decode(new byte[]{}, 255), result.result, String.valueOf(result.winSdk), result.acWinSdk, result.adId, result.token, result.posId, result.reqId, result.linkErrCode, false);
        }
    };

    private void showToast() {
        if(adWrap instanceof VivoThirdBannerAdWrap){
            TestToast.show(testMap.get(MediaSource.VIVO));
        } else if(adWrap instanceof TTThirdBannerAdWrap){
            TestToast.show(testMap.get(MediaSource.TT));
        } else if(adWrap instanceof GDTThirdBannerAdWrap){
            TestToast.show(testMap.get(MediaSource.GDT));
        }
    }

    public UnionBannerAdWrap(Activity activity, AdParams adParams, UnifiedVivoBannerAdListener listener) {
        super(activity, adParams);
        this.bannerAdListener = listener;
        // Maps each MediaSource code to its position unit, and the map's entries decide which
        // wraps loadAd creates.
        this.positionUnits = PositionHelper.getPositionUnits(adParams.getPositionId());
        adWraps = new SparseArray<>();
        // One FilterTask per instance, built from the same position units and reqId that the wraps
        // report under.
        filterTask = new FilterTask(positionUnits,reqId, adParams.getPositionId());
    }

    @Override
    public void destroy() {
        // Set before the winner is destroyed so that a result arriving later is destroyed in
        // onAdReady; the listener is cleared first so the destroy cannot call back into it.
        isDestroy = true;
        if(adWrap != null){
            adWrap.setBannerAdListener(null);
            adWrap.destroy();
        }
    }

    @Override
    public void loadAd() {
        StringBuilder requestStr = new StringBuilder();
        if(positionUnits.get(MediaSource.VIVO) != null){
            // Only the VIVO wrap gets the WxAppid; all three get the parent's refresh interval.
            AdParams adParams1 = new AdParams.Builder(positionUnits.get(MediaSource.VIVO).posId).setRefreshIntervalSeconds(adParams.getRefreshIntervalSeconds())
                .setWxAppid(adParams.getWxAppId()).build();
            VivoThirdBannerAdWrap vivoThirdBannerAdWrap = new VivoThirdBannerAdWrap(activity,adParams1);
            adWraps.put(MediaSource.VIVO,vivoThirdBannerAdWrap);
            // Every appended source is followed by one separator, and the trailing separator is
            // cut off before reporting.
            requestStr.append(MediaSource.VIVO).append(ByteXorDecoder.decode(new byte[]{-48}, 252));
        }
        if(PackageCheckUtil.ttBannerCheck() && positionUnits.get(MediaSource.TT) != null){
            AdParams adParams1 = new AdParams.Builder(positionUnits.get(MediaSource.TT).posId).setRefreshIntervalSeconds(adParams.getRefreshIntervalSeconds()).build();
            TTThirdBannerAdWrap ttThirdBannerAdWrap = new TTThirdBannerAdWrap(activity,adParams1);
            adWraps.put(MediaSource.TT,ttThirdBannerAdWrap);
            requestStr.append(MediaSource.TT).append(StringDecoder.decode(new byte[]{}, 0));
        }
        if(PackageCheckUtil.gdtBannerCheck() && positionUnits.get(MediaSource.GDT) != null){
            AdParams adParams1 = new AdParams.Builder(positionUnits.get(MediaSource.GDT).posId).setRefreshIntervalSeconds(adParams.getRefreshIntervalSeconds()).build();
            GDTThirdBannerAdWrap gdtThirdBannerAdWrap = new GDTThirdBannerAdWrap(activity,adParams1);
            adWraps.put(MediaSource.GDT,gdtThirdBannerAdWrap);
            requestStr.append(MediaSource.GDT).append(StringDecoder.decode(new byte[]{}, 162));
        }

        // For example, with VIVO and TT configured and the TT check passing, wrapCount is 2, and
        // the filter waits for two results.
        int wrapCount = adWraps.size();
        if(wrapCount > 0){
            // The callback and count are set before any wrap loads, because a wrap can report
            // right away (TT does when its SDK is not initialised).
            filterTask.setCallback(filterCallback);
            filterTask.setRequestCount(wrapCount);
            for(int i = 0 ; i < wrapCount; i++){
                ThirdBannerAdWrap wrap = adWraps.valueAt(i);
                if(wrap != null){
                    wrap.setExtendCallback(filterTask);
                    wrap.setPuuid(adParams.getPositionId());
                    wrap.setReqId(reqId);
                    wrap.loadAd();
                }
            }
            // The filter task is handed to the worker thread with the timeout from
            // PositionHelper.getTimeout(3) after all loads have started.
            WorkerThread.runOnWorkerThread(filterTask,PositionHelper.getTimeout(3));
            // wrapCount > 0 means at least one source was appended, so removing the last character
            // always leaves a non-negative length.
            ReportUtil.reportMoreRequest(ByteXorDecoder.decode(new byte[]{81}, 99),requestStr.substring(0, requestStr.length() - 1), reqId, adParams.getPositionId());
        } else {
            // No network was eligible, so the listener fails with 40212 and no request is
            // reported.
            if (bannerAdListener != null) {
                bannerAdListener.onAdFailed(new VivoAdError(40212, StringDecoder.decode(new byte[]{}, 49)));
            }
        }
    }
}
