/*
 * Races several source splash wraps for one position and exposes the winner as a single splash ad.
 * loadAd builds a wrap for each configured and usable source, makes filterTask each wrap's extend
 * callback, starts every load, and schedules filterTask on a worker thread. filterTask reports its
 * decision through callback. onAdReady promotes the chosen wrap to adWrap, attaches the app
 * listener and signals ready; onFailed passes the error on. Unused wraps are then destroyed. Price
 * queries, win/loss notices and destroy are delegated to adWrap, with defaults until a winner
 * exists.
 */
package com.vivo.mobilead.unified.splash;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.parser.ParserField;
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

public class UnionSplashAdWrap extends BaseSplashAdWrap {

    /**
     * Wraps started for this load, keyed by media source id; the same ids are passed to
     * filterTask's callback.
     */
    private SparseArray<ThirdSplashAdWrap> adWraps;
    private HashMap<Integer, PositionUnit> positionUnits;
    /**
     * The winning wrap. It stays null until callback.onAdReady finds the id in adWraps.
     */
    private ThirdSplashAdWrap adWrap;
    private FilterTask filterTask;

    public UnionSplashAdWrap(Activity context, AdParams adParams,
                             UnifiedVivoSplashAdListener splashAdListener) {
        super(context, adParams);
        this.splashAdListener = splashAdListener;
        adWraps = new SparseArray<>();
        positionUnits = PositionHelper.getPositionUnits(adParams.getPositionId());
        filterTask = new FilterTask(positionUnits, reqId, adParams.getPositionId());
    }

    @Override
    public void loadAd() {

        StringBuilder mediaIds = new StringBuilder();

        // With no configured units, failure 40212 is reported and no request is made.
        if (positionUnits == null || positionUnits.isEmpty()) {
            onFailed(40212, StringDecoder.decodeString(new byte[]{}, 96));
            return;
        }
        // The vivo wrap is not gated by a package check or by orientation, and it is the only one
        // that receives the WeChat app id.
        PositionUnit vivoUnit = positionUnits.get(ParserField.MediaSource.VIVO);
        if (vivoUnit != null) {
            AdParams.Builder builder = new AdParams.Builder(vivoUnit.posId);
            builder.setSplashOrientation(adParams.getSplashOrientation());
            builder.setFloorPrice(adParams.getFloorPrice());
            builder.setWxAppid(adParams.getWxAppId());
            AdParams vivoAdParams = builder.build();
            ThirdSplashAdWrap vivoSplashWrap = new VivoThirdSplashAdWrap(activity, vivoAdParams);
            adWraps.put(ParserField.MediaSource.VIVO, vivoSplashWrap);
            mediaIds.append(ParserField.MediaSource.VIVO).append(StringDecoder.decodeString(new byte[]{}, 219));
        }

        PositionUnit ttUnit = positionUnits.get(ParserField.MediaSource.TT);
        // TT, GDT and KS wraps are created only for orientation 1 and when their SDK check passes.
        // Each appends its source id plus one separator character to mediaIds.
        if (PackageCheckUtil.ttSplashCheck() && ttUnit != null
                && adParams.getSplashOrientation() == 1) {
            AdParams.Builder ttBuilder = new AdParams.Builder(ttUnit.posId);
            ttBuilder.setSplashOrientation(adParams.getSplashOrientation());
            ttBuilder.setFloorPrice(adParams.getFloorPrice());
            AdParams ttAdParams = ttBuilder.build();
            ThirdSplashAdWrap ttSplashAdWrap = new TTThirdSplashAdWrap(activity, ttAdParams);
            adWraps.put(ParserField.MediaSource.TT, ttSplashAdWrap);
            mediaIds.append(ParserField.MediaSource.TT).append(ByteXorDecoder.decode(new byte[]{}, 24));
        }

        PositionUnit gdtUnit = positionUnits.get(ParserField.MediaSource.GDT);
        if (PackageCheckUtil.gdtSplashCheck() && gdtUnit != null
                && adParams.getSplashOrientation() == 1) {
            AdParams.Builder gdtBuilder = new AdParams.Builder(gdtUnit.posId);
            gdtBuilder.setSplashOrientation(adParams.getSplashOrientation());
            gdtBuilder.setFloorPrice(adParams.getFloorPrice());
            AdParams gdtAdParams = gdtBuilder.build();
            ThirdSplashAdWrap gdtSplashAdWrap = new GDTThirdSplashAdWrap(activity, gdtAdParams);
            adWraps.put(ParserField.MediaSource.GDT, gdtSplashAdWrap);
            mediaIds.append(ParserField.MediaSource.GDT).append(StringDecoder.decodeString(new byte[]{}, 174));
        }

        PositionUnit ksUnit = positionUnits.get(ParserField.MediaSource.KS);
        if (PackageCheckUtil.ksSplashCheck() && ksUnit != null
                && adParams.getSplashOrientation() == 1) {
            AdParams.Builder ksBuilder = new AdParams.Builder(ksUnit.posId);
            ksBuilder.setSplashOrientation(adParams.getSplashOrientation());
            ksBuilder.setFloorPrice(adParams.getFloorPrice());
            AdParams ksAdParams = ksBuilder.build();
            ThirdSplashAdWrap ksSplashAdWrap = new KsThirdSplashAdWrap(activity, ksAdParams);
            adWraps.put(ParserField.MediaSource.KS, ksSplashAdWrap);
            mediaIds.append(ParserField.MediaSource.KS).append(ByteXorDecoder.decode(new byte[]{}, 38));
        }

        int size = adWraps.size();
        // Zero wraps also fails with 40212; for example, units that exist only for TT with
        // orientation 2.
        if (size > 0) {
            // The callback and request count are set before any load starts, because a wrap can
            // report synchronously. For example, an uninitialized TT wrap calls notifyExtend
            // inside loadAd.
            filterTask.setCallback(callback);
            filterTask.setRequestCount(size);
            for (int i = 0; i < size; i++) {
                ThirdSplashAdWrap wrap = adWraps.valueAt(i);
                if (wrap != null) {
                    wrap.setExtendCallback(filterTask);
                    wrap.setReqId(reqId);
                    wrap.setPuuid(adParams.getPositionId());
                    wrap.loadAd();
                }
            }
            // filterTask is scheduled with the timeout from PositionHelper.getTimeout(2).
            WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(2));
            // The substring drops the final separator. mediaIds is non-empty here because every
            // wrap counted in size also appended to it.
            ReportUtil.reportMoreRequest(ByteXorDecoder.decode(new byte[]{}, 14),
                    mediaIds.substring(0, mediaIds.length() - 1), reqId,
                    adParams.getPositionId());
        } else {
            onFailed(40212,
                    ByteXorDecoder.decode(new byte[]{}, 65));
        }
    }

    private FilterCallback callback = new FilterCallback() {
        @Override
        public void onAdReady(Integer adWrapId) {
            // If the id is not in adWraps, adWrap becomes null and the wraps are only cleaned up.
            adWrap = adWraps.get(adWrapId);

            if (adWrap != null) {
                adWrap.setToken(token);
                // Detaching the winner from filterTask keeps any later result it reports from
                // reaching the filter again.
                adWrap.setExtendCallback(null);
                adWrap.setSplashAdListener(splashAdListener);
                adWrap.setAdReadyTime(System.currentTimeMillis());
                adWrap.notifyAdReady();

                showToast();
            }
            // The winner's id is passed so that only the other wraps are destroyed.
            Utils.destroyNewUnusedWraps(adWrapId, adWraps);
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            if (splashAdListener != null) {
                splashAdListener.onAdFailed(new VivoAdError(errorCode, errorMsg));
            }
            // A null id means no wrap is kept.
            Utils.destroyNewUnusedWraps(null, adWraps);
        }

        @Override
        public void onReport(UnionReportData reportData) {
            // The token is replaced only by a non-empty one, so a token from an earlier report
            // survives; onAdReady hands it to the winner.
            if (!TextUtils.isEmpty(reportData.token)) {
                token = reportData.token;
            }
            ReportUtil.reportMoreResponse(ByteXorDecoder.decode(new byte[]{}, 152),
                    reportData.result, String.valueOf(reportData.winSdk),
                    reportData.acWinSdk, reportData.adId, reportData.token,
                    reportData.posId, reportData.reqId, reportData.linkErrCode,
                    false);
        }
    };

    /**
     * Used for failures inside loadAd itself; it behaves the same as callback.onFailed.
     */
    public void onFailed(int errorCode, String errorMsg) {
        if (splashAdListener != null) {
            splashAdListener.onAdFailed(new VivoAdError(errorCode, errorMsg));
        }
        Utils.destroyNewUnusedWraps(null, adWraps);
    }

    private void showToast() {
        // This is only called with a non-null adWrap. Any wrap that is not of the first three
        // types falls through to the KS entry.
        if (adWrap instanceof VivoThirdSplashAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.VIVO));
        } else if (adWrap instanceof TTThirdSplashAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.TT));
        } else if (adWrap instanceof GDTThirdSplashAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.GDT));
        } else {
            TestToast.show(testMap.get(ParserField.MediaSource.KS));
        }
    }

    @Override
    public int getPrice() {
        if (adWrap == null) {
            // -3 is returned while no winner has been chosen.
            return -3;
        }
        return adWrap.getPrice();
    }

    @Override
    public void sendWinNotification(int winPrice) {
        if (adWrap != null) {
            adWrap.sendWinNotification(winPrice);
        }
    }

    @Override
    public void sendLossNotification(int winPrice, int lossReason) {
        if (adWrap != null) {
            adWrap.sendLossNotification(winPrice, lossReason);
        }
    }

    @Override
    public String getPriceLevel() {
        if (adWrap == null) {
            return "";
        }
        return adWrap.getPriceLevel();
    }

    @Override
    public void destroy() {
        // Only the winner is destroyed here; the other wraps are destroyed when the filter
        // decides.
        super.destroy();
        if (adWrap != null) {
            adWrap.destroy();
        }
    }
}
