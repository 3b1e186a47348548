/*
 * Requests a native express ad from several ad sources at once and hands the caller whichever one
 * a filter task picks. loadAd builds one third-party wrapper for each source that has a position
 * unit. TT, GDT and KS must also pass their package checks. Each wrapper reports back to the
 * shared FilterTask as its extend callback. The task runs on a worker thread with a timeout and
 * answers through filterCallback, which either switches the chosen wrapper over to the caller's
 * listener and token or reports failure. In both cases the wrappers are then handed to
 * Utils.destroyUnusedWraps.
 */
package com.vivo.mobilead.unified.nativead;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.FilterCallback;
import com.vivo.mobilead.unified.base.FilterTask;
import com.vivo.mobilead.unified.base.ThirdBaseAdWrap;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativeexpress.GDTThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativeexpress.KsThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativeexpress.TTThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativeexpress.VivoThirdNativeExpressAdWrap;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.PackageCheckUtil;
import com.vivo.mobilead.util.PositionHelper;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.TestToast;
import com.vivo.mobilead.util.Utils;
import com.vivo.mobilead.util.WorkerThread;

import java.util.HashMap;

public class UnionNativeExpressAdWrap extends BaseNativeExpressAdWrap {

    /**
     * Wrappers keyed by media source type; filled in loadAd and looked up again by the source type
     * the filter task picks.
     */
    private SparseArray<ThirdNativeExpressAdWrap> adWraps;
    /**
     * Collects the results of every wrapper; it is given the callback and the expected request
     * count before any wrapper starts loading.
     */
    private FilterTask filterTask;
    /**
     * The wrapper picked by the filter task, kept so showToast can tell which source won; null if
     * the picked source had no wrapper.
     */
    private ThirdNativeExpressAdWrap adWrap;
    /**
     * Position units for this position id, looked up once in the constructor; loadAd only creates
     * wrappers for sources present here.
     */
    private HashMap<Integer, PositionUnit> positionUnits;

    private FilterCallback filterCallback = new FilterCallback() {
        @Override
        public void onAdReady(Integer sourceType) {
            adWrap = adWraps.get(sourceType);
            // Only a wrapper found for the chosen source is switched over: clearing its extend
            // callback stops it reporting to the filter task, the caller's listener takes over,
            // and the ready time is stamped before notifyAdReady.
            if (adWrap != null) {
                adWrap.setToken(token);
                adWrap.setExtendCallback(null);
                adWrap.setAdListener(nativeExpressListener);
                adWrap.setAdReadyTime(System.currentTimeMillis());
                adWrap.notifyAdReady();
                showToast();
            }
            // Runs even when no wrapper was found, passing the chosen source type along with all
            // wrappers for cleanup.
            Utils.destroyUnusedWraps(sourceType, adWraps);
        }

        @Override
        public void onFailed(int code, String reason) {
            // Failure reaches the caller only if a listener was given; cleanup runs either way,
            // with null because no source won.
            if (nativeExpressListener != null) {
                nativeExpressListener.onAdFailed(new VivoAdError(code, reason));
            }
            Utils.destroyUnusedWraps(null, adWraps);
        }

        @Override
        public void onReport(UnionReportData unionReportData) {
            // An empty token in the report keeps the earlier value, so onAdReady hands the winner
            // the last non-empty token received.
            if (!TextUtils.isEmpty(unionReportData.token)) {
                token = unionReportData.token;
            }
            // The final false flag is what separates this report from the bidding wrapper's, which
            // sends the same fields with true.
            ReportUtil.reportMoreResponse(StringDecoder.decode(new byte[]{}, 76), unionReportData.result, String.valueOf(unionReportData.winSdk),
                    unionReportData.acWinSdk, unionReportData.adId, unionReportData.token,  unionReportData.posId, unionReportData.reqId,
                    unionReportData.linkErrCode, false);
        }
    };

    /**
     * Position units and the filter task are built from the position id here, so both exist before
     * loadAd; reqId is already set by the base constructor.
     */
    public UnionNativeExpressAdWrap(Context context, AdParams adParams, UnifiedVivoNativeExpressAdListener listener) {
        super(context, adParams, listener);
        positionUnits = PositionHelper.getPositionUnits(adParams.getPositionId());
        adWraps = new SparseArray<>();
        filterTask = new FilterTask(positionUnits, reqId, adParams.getPositionId());
    }

    /**
     * Shows the test toast stored in testMap for the winning wrapper's source; a null or unmatched
     * wrapper shows nothing.
     */
    private void showToast() {
        if (adWrap instanceof VivoThirdNativeExpressAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.VIVO));
        } else if (adWrap instanceof TTThirdNativeExpressAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.TT));
        } else if (adWrap instanceof GDTThirdNativeExpressAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.GDT));
        } else if (adWrap instanceof KsThirdNativeExpressAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.KS));
        }
    }

    @Override
    public void loadAd() {
        // Collects the id of each source that gets a wrapper, each followed by a separator, for
        // the request report.
        StringBuilder stringBuilder = new StringBuilder();

        // VIVO needs only a position unit, with no package check, and is the only source given the
        // floor price and Wx app id.
        if (positionUnits.get(ParserField.MediaSource.VIVO) != null) {
            AdParams adParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.VIVO).posId).setVideoPolicy(this.adParams.getVideoPolicy())
                    .setFloorPrice(this.adParams.getFloorPrice())
                    .setNativeExpressWidth(this.adParams.getNativeExpressWidth())
                    .setNativeExpressHegiht(this.adParams.getNativeExpressHegiht())
                    .setWxAppid(this.adParams.getWxAppId()).build();
            VivoThirdNativeExpressAdWrap vivoAdWrap = new VivoThirdNativeExpressAdWrap(context, adParams);
            adWraps.put(ParserField.MediaSource.VIVO, vivoAdWrap);
            stringBuilder.append(ParserField.MediaSource.VIVO).append(StringDecoder.decode(new byte[]{}, 34));
        }
        // TT, GDT and KS each need both their package check and a position unit, and get only the
        // video policy and express size.
        if (PackageCheckUtil.ttNativeExpressCheck() && positionUnits.get(ParserField.MediaSource.TT) != null) {
            AdParams adParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.TT).posId).setVideoPolicy(this.adParams.getVideoPolicy())
                    .setNativeExpressWidth(this.adParams.getNativeExpressWidth())
                    .setNativeExpressHegiht(this.adParams.getNativeExpressHegiht()).build();
            TTThirdNativeExpressAdWrap ttAdWrap = new TTThirdNativeExpressAdWrap(context, adParams);
            adWraps.put(ParserField.MediaSource.TT, ttAdWrap);
            stringBuilder.append(ParserField.MediaSource.TT).append(StringDecoder.decode(new byte[]{}, 168));
        }
        if (PackageCheckUtil.gdtNativeExpressCheck() && positionUnits.get(ParserField.MediaSource.GDT) != null) {
            AdParams adParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.GDT).posId).setVideoPolicy(this.adParams.getVideoPolicy())
                    .setNativeExpressWidth(this.adParams.getNativeExpressWidth())
                    .setNativeExpressHegiht(this.adParams.getNativeExpressHegiht()).build();
            GDTThirdNativeExpressAdWrap gdtAdWrap = new GDTThirdNativeExpressAdWrap(context, adParams);
            adWraps.put(ParserField.MediaSource.GDT, gdtAdWrap);
            stringBuilder.append(ParserField.MediaSource.GDT).append(ByteXorDecoder.decode(new byte[]{-6}, 214));
        }
        if (PackageCheckUtil.ksNativeExpressCheck() && positionUnits.get(ParserField.MediaSource.KS) != null) {
            // KS express ads are only requested in portrait orientation
            if (DensityUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                // In landscape the KS source is skipped without any notice, so count can be zero
                // even with a KS unit configured.
                AdParams adParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.KS).posId).setVideoPolicy(this.adParams.getVideoPolicy())
                        .setNativeExpressWidth(this.adParams.getNativeExpressWidth())
                        .setNativeExpressHegiht(this.adParams.getNativeExpressHegiht()).build();
                KsThirdNativeExpressAdWrap ksAdWrap = new KsThirdNativeExpressAdWrap(context, adParams);
                adWraps.put(ParserField.MediaSource.KS, ksAdWrap);
                stringBuilder.append(ParserField.MediaSource.KS).append(StringDecoder.decode(new byte[]{}, 225));
            }
        }

        // Example: with VIVO and GDT units configured and the GDT check passing, count is 2, so
        // the filter task waits for two results.
        int count = adWraps.size();
        if (count > 0) {
            // Callback and count are set before any wrapper loads, so an early result already
            // finds them on the task.
            filterTask.setCallback(filterCallback);
            filterTask.setRequestCount(count);
            for (int i = 0; i < count; i++) {
                // valueAt walks the wrappers in ascending key order; each gets the outer position
                // id and reqId, not its source's own posId.
                ThirdBaseAdWrap adWrap = adWraps.valueAt(i);
                if (adWrap != null) {
                    adWrap.setPosId(adParams.getPositionId());
                    adWrap.setReqId(reqId);
                    adWrap.setExtendCallback(filterTask);
                    adWrap.loadAd();
                }
            }
            // The filter task is started only after every wrapper's load has been issued, with the
            // timeout from PositionHelper.getTimeout(5).
            WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(5));

            // substring drops the trailing separator; count > 0 means at least one entry was
            // appended, so length - 1 is never negative.
            ReportUtil.reportMoreRequest(StringDecoder.decode(new byte[]{}, 148), stringBuilder.substring(0, stringBuilder.length() - 1), reqId, adParams.getPositionId());
        } else {
            // With no usable source the caller gets error 40212 directly, and no filter task or
            // request report runs.
            if (nativeExpressListener != null) {
                nativeExpressListener.onAdFailed(new VivoAdError(40212, StringDecoder.decode(new byte[]{}, 76)));
            }
        }
    }
}
