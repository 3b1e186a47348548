/*
 * Loads one native ad by sending a request to every configured ad source at once and letting a
 * UnionWorker pick the result to deliver. loadAd looks up the position units for the position id.
 * It builds a wrapper for the vivo unit and for each third-party unit whose SDK check passes, and
 * stores them in mWraps keyed by media source. Every wrapper gets the same worker, reqId and
 * position id. The worker is posted to the main thread with a timeout and answers through
 * onAdReady, onFailed and onReport. onAdReady clears mWraps, so a further result needs a new
 * loadAd.
 */
package com.vivo.mobilead.nativead;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.ad.model.AdError;
import com.vivo.ad.model.PositionUnit;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.PackageCheckUtil;
import com.vivo.mobilead.util.PositionHelper;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.TestToast;
import com.vivo.mobilead.util.UnionWorker;

import java.util.HashMap;
import java.util.Map;

public class UnionNativeAdWrap extends BaseNativeAdWrap implements UnionWorker.UnionWorkerCallback {

    /**
     * Wrappers keyed by media source code; emptied at the start of each load and again once a
     * winner has been delivered.
     */
    private HashMap<Integer, BaseNativeAdWrap> mWraps = new HashMap<>(3);
    /**
     * Copied from the params once in the constructor. Every wrapper gets adCount, but only the
     * vivo wrapper also receives floorPrice, isShowPermission and wxAppid.
     */
    private int adCount;
    private int floorPrice;
    private String wxAppid;
    private boolean isShowPermission;
    /**
     * Position units per media source for this position id, fetched again on every loadAd call.
     */
    private HashMap<Integer, PositionUnit> positionMap;
    /**
     * Created anew on each load that finds at least one usable source.
     */
    private UnionWorker<BaseNativeAdWrap> mWorker;

    public UnionNativeAdWrap(Activity activity, NativeAdParams adParams, NativeAdListener listener) {
        super(activity, adParams, listener);

        adCount = mNativeAdParams.getAdCount();
        floorPrice = mNativeAdParams.getFloorPrice();
        wxAppid = mNativeAdParams.getWxAppId();
        isShowPermission = mNativeAdParams.getmIsUsePrivacyAndPermission();
    }

    @Override
    public void loadAd() {
        positionMap = PositionHelper.getPositionUnits(mNativeAdParams.getPositionId());
        // Drops wrappers left from an earlier load so their keys cannot win this one.
        this.mWraps.clear();
        StringBuilder desc = new StringBuilder();
        if (positionMap != null && !positionMap.isEmpty()) {
            // The vivo wrapper is added whenever its unit exists; the other sources also need
            // their SDK check to pass.
            boolean eVivoAd = positionMap.get(ParserField.MediaSource.VIVO) != null;
            if (eVivoAd) {
                EVivoNativeAdWrap vivoNativeAdWrap = new EVivoNativeAdWrap(mActivity, new NativeAdParams.Builder(positionMap.get(ParserField.MediaSource.VIVO).posId)
                        .setAdCount(adCount)
                        .setFloorPrice(floorPrice)
                        .setUsePrivacyAndPermission(isShowPermission)
                        .setWxAppId(wxAppid)
                        .build(), mAdListener);
                this.mWraps.put(ParserField.MediaSource.VIVO, vivoNativeAdWrap);
                // Each added source appends its code and then a separator, and the request report
                // drops the final character.
                desc.append(ParserField.MediaSource.VIVO).append(StringDecoder.decode(new byte[]{}, 14));
            }
            boolean ttNativeCheck = PackageCheckUtil.ttNativeCheck();
            boolean ttAd = ttNativeCheck && positionMap.get(ParserField.MediaSource.TT) != null;
            if (ttAd) {
                TTNativeAdWrap ttNativeAd = new TTNativeAdWrap(mActivity, new NativeAdParams.Builder(positionMap.get(ParserField.MediaSource.TT).posId)
                        .setAdCount(adCount)
                        .build(), mAdListener);
                this.mWraps.put(ParserField.MediaSource.TT, ttNativeAd);
                desc.append(ParserField.MediaSource.TT).append(ByteXorDecoder.decode(new byte[]{93}, 113));
            }

            boolean gdtNativeCheck = PackageCheckUtil.gdtNativeCheck();
            boolean gdtAd = gdtNativeCheck && positionMap.get(ParserField.MediaSource.GDT) != null;
            if (gdtAd) {
                GDTNativeAdWrap gdtNativeAdWrap = new GDTNativeAdWrap(mActivity, new NativeAdParams.Builder(positionMap.get(ParserField.MediaSource.GDT).posId)
                        .setAdCount(adCount)
                        .build(), mAdListener);
                this.mWraps.put(ParserField.MediaSource.GDT, gdtNativeAdWrap);
                desc.append(ParserField.MediaSource.GDT).append(StringDecoder.decode(new byte[]{}, 109));
            }

            boolean ksCheck = PackageCheckUtil.ksNativeCheck();
            boolean ksAd = ksCheck && positionMap.get(ParserField.MediaSource.KS) != null;
            if (ksAd) {
                KsNativeAdWrap ksNativeAdWrap = new KsNativeAdWrap(mActivity, new NativeAdParams.Builder(positionMap.get(ParserField.MediaSource.KS).posId)
                        .setAdCount(adCount)
                        .build(), mAdListener);
                this.mWraps.put(ParserField.MediaSource.KS, ksNativeAdWrap);
                desc.append(ParserField.MediaSource.KS).append(StringDecoder.decode(new byte[]{}, 242));
            }

            // Zero wrappers means units exist but none is usable, which fails with 40212 instead
            // of starting a worker.
            if (this.mWraps.size() > 0) {
                // The worker's callback and request count are set before any wrapper loads, so no
                // response can reach a half-configured worker; with vivo and GDT present the count
                // is 2.
                mWorker = new UnionWorker<>(positionMap, mWraps, this.reqId, mNativeAdParams.getPositionId());
                mWorker.setCallback(this);
                mWorker.setRequestCount(this.mWraps.size());
                // postDelayed reads the timeout as milliseconds and runs the worker on the main
                // thread once it elapses.
                MainHandlerManager.getInstance().getMainThreadHandler().postDelayed(mWorker, PositionHelper.getTimeout(5).longValue());
                for (Map.Entry<Integer, BaseNativeAdWrap> integerBaseNativeAdWrapEntry : this.mWraps.entrySet()) {
                    BaseNativeAdWrap wrap = integerBaseNativeAdWrapEntry.getValue();
                    if (wrap == null) {
                        continue;
                    }
                    // Each wrapper gets the shared worker as its extend callback, plus this load's
                    // reqId and position id.
                    wrap.setExtendCallback(mWorker);
                    wrap.setReqId(this.reqId);
                    wrap.setPuuid(mNativeAdParams.getPositionId());
                    integerBaseNativeAdWrapEntry.getValue().loadAd();
                }
                // At least one source was appended, so desc is never empty here and trimming its
                // last character cannot fail; Math.max reports an adCount of 0 as 1, and false
                // marks this as a non-bidding request.
                ReportUtil.reportMoreRequest(ByteXorDecoder.decode(new byte[]{-86}, 158), desc.substring(0, desc.length() - 1), reqId, mNativeAdParams.getPositionId(), Math.max(1, adCount), false);
            } else {
                onFailed(40212, StringDecoder.decode(new byte[]{}, 190));
            }
        } else {
            // Reached when no position units are configured for the position id.
            onFailed(40212, StringDecoder.decode(new byte[]{}, 174));
        }
    }

    @Override
    public void onAdReady(Integer key) {
        TestToast.show(testMap.get(key));
        // The key is the winning media source; the current token goes to that wrapper before it
        // notifies success with a null list.
        BaseNativeAdWrap winthWrap = mWraps.get(key);
        if (winthWrap != null) {
            winthWrap.setToken(token);
            winthWrap.notifyAdSuccess(null);
        }
        // Clearing mWraps means any later onAdReady for another key finds no wrapper and delivers
        // nothing.
        mWraps.clear();
    }

    @Override
    public void onFailed(int code, String msg) {
        notifyAdFailure(new AdError(code, msg, null, null));
    }

    @Override
    public void onReport(UnionReportData reportData) {
        // Only a non-empty token replaces the stored one, so onAdReady forwards the latest real
        // token.
        if (!TextUtils.isEmpty(reportData.token)) {
            this.token = reportData.token;
        }
        ReportUtil.reportMoreResponse(StringDecoder.decode(new byte[]{}, 251), reportData.result, String.valueOf(reportData.winSdk), reportData.acWinSdk, reportData.adId, reportData.token, reportData.posId, reportData.reqId, reportData.linkErrCode, reportData.acAdCount, adCount, false);
    }
}
