/*
 * Runs a bidding native-ad request. On a background thread it gathers SDK tokens from each
 * third-party source that is configured and passes its SDK check, then sends one fetch with those
 * tokens and starts a BiddingFilterTask on a worker thread with a timeout. fetchADSuccess turns
 * each returned item into a wrapper for the source it came from. It registers that item's index
 * with the filter task and hands the wrapper the bid response. The filter task answers through
 * onAdReady, onFailed and onReport. A vivo position unit with a posId is required, and without it
 * the load fails before any fetch.
 */
package com.vivo.mobilead.nativead;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.PositionUnit;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.BiddingFilterTask;
import com.vivo.mobilead.unified.base.FilterCallback;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.GDTAdManagerHolder;
import com.vivo.mobilead.util.KSAdManagerHolder;
import com.vivo.mobilead.util.MD5Util;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.PackageCheckUtil;
import com.vivo.mobilead.util.PositionHelper;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.TTAdManagerHolder;
import com.vivo.mobilead.util.TestToast;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnionNativeBiddingAdImpl extends BaseAd implements FilterCallback {

    private static final String TAG = UnionNativeBiddingAdImpl.class.getSimpleName();
    private final NativeAdParams mAdParams;
    private final NativeAdListener mAdListener;
    private final Activity mActivity;
    /**
     * Made once in the constructor, so repeated loadAd calls on one instance share this reqId.
     */
    private final String reqId;
    /**
     * Starts as a generated value; onReport replaces it with any non-empty token, and onAdReady
     * passes it to the winner.
     */
    private String token;
    private HashMap<Integer, BaseNativeAdWrap> mWraps = new HashMap<>(3);
    /**
     * Looked up once in the constructor, so every loadAd on this instance uses the same units.
     */
    private HashMap<Integer, PositionUnit> positionMap;

    /**
     * Text per media source key, shown by TestToast when that source wins.
     */
    private final HashMap<Integer, String> testMap;
    /**
     * One task per instance, built from the same units, reqId and mPosID; each loadAd schedules
     * this same task.
     */
    private BiddingFilterTask filterTask;

    public UnionNativeBiddingAdImpl(final Activity activity, final NativeAdParams adParams, final NativeAdListener listener) {
        super(activity, adParams);
        this.mActivity = activity;
        this.mAdParams = adParams;
        this.mAdListener = listener;

        this.reqId = MD5Util.createReqId();
        token = MD5Util.getRandowID15();
        positionMap = PositionHelper.getPositionUnits(mPosID);
        filterTask = new BiddingFilterTask(positionMap, reqId, mPosID);

        testMap = PositionHelper.getToast();
    }

    @Override
    public int getRenderType() {
        return 2;
    }

    @Override
    public int getAdType() {
        return 5;
    }

    public void loadAd() {
        // Runs the token lookups and the fetch on a common executor instead of the caller's
        // thread.
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                mWraps.clear();
                boolean check = positionMap != null && !positionMap.isEmpty();
                if (!check) {
                    onFailed(40212, ByteXorDecoder.decode(new byte[]{}, 154));
                    return;
                }

                PositionUnit vivoPositionUnit = positionMap.get(ParserField.MediaSource.VIVO);
                // Bidding needs a vivo unit with a non-empty posId, even when third-party units
                // exist.
                if (vivoPositionUnit == null || TextUtils.isEmpty(vivoPositionUnit.posId)) {
                    onFailed(40212, ByteXorDecoder.decode(new byte[]{}, 50));
                    return;
                }

                // Token entries from every eligible source are merged into one map with putAll, so
                // a key repeated by a later source replaces the earlier value.
                Map<String, String> map = new HashMap<>();
                StringBuilder desc = new StringBuilder();
                // desc starts with the vivo code, and each further source adds a separator and
                // then its code, so no trailing separator needs trimming.
                desc.append(ParserField.MediaSource.VIVO);
                PositionUnit ttunit = positionMap.get(ParserField.MediaSource.TT);
                boolean ttNativeCheck = PackageCheckUtil.ttNativeCheck();
                if (ttNativeCheck && ttunit != null) {
                    // The TT token lookup takes the unit's posId and 5; the GDT and KS lookups
                    // take only the posId.
                    Map<String, String> ttMap = TTAdManagerHolder.getSdkToken(ttunit.posId, 5);
                    map.putAll(ttMap);
                    desc.append(ByteXorDecoder.decode(new byte[]{}, 167)).append(ParserField.MediaSource.TT);
                }

                PositionUnit gdtUnit = positionMap.get(ParserField.MediaSource.GDT);
                boolean gdtNativeCheck = PackageCheckUtil.gdtNativeCheck();
                if (gdtNativeCheck && gdtUnit != null) {
                    Map<String, String> gdtMap = GDTAdManagerHolder.getSdkToken(gdtUnit.posId);
                    map.putAll(gdtMap);
                    desc.append(ByteXorDecoder.decode(new byte[]{}, 112)).append(ParserField.MediaSource.GDT);
                }

                PositionUnit ksUnit = positionMap.get(ParserField.MediaSource.KS);
                boolean ksNativeCheck = PackageCheckUtil.ksNativeCheck();

                if (ksNativeCheck && ksUnit != null) {
                    Map<String, String> gdtMap = KSAdManagerHolder.getSdkToken(ksUnit.posId);
                    map.putAll(gdtMap);
                    desc.append(StringDecoder.decode(new byte[]{}, 134)).append(ParserField.MediaSource.KS);
                }

                // Sends one request carrying the merged tokens; fetchADSuccess and fetchADFailure
                // below are this class's handlers for the outcome.
                fetchAd(5, map);

                // The filter task is scheduled right after the fetch with the configured timeout;
                // its callback and request count are set only later, in fetchADSuccess.
                WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(5).longValue());
                // true marks this as a bidding request, unlike the false passed by
                // UnionNativeAdWrap.
                ReportUtil.reportMoreRequest(StringDecoder.decode(new byte[]{}, 252), desc.toString(), reqId, mPosID, Math.max(1, adCount), true);
            }
        });
    }

    @Override
    public void onAdReady(Integer key) {
        TestToast.show(testMap.get(key));
        // The winner also gets its ready time stamped before it reports success with a null list.
        BaseNativeAdWrap winthWrap = mWraps.get(key);
        if (winthWrap != null) {
            winthWrap.setToken(token);
            winthWrap.setAdReadyTime(System.currentTimeMillis());
            winthWrap.notifyAdSuccess(null);
        }
        // Once cleared, later onAdReady calls for other sources find no wrapper.
        mWraps.clear();
    }

    @Override
    public void onFailed(final int code, final String msg) {
        // Posted to the UI thread because loadAd calls this from the executor thread, and listener
        // callbacks must not run there.
        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (mAdListener != null) {
                    mAdListener.onNoAD(new AdError(code, msg, null, null));
                }
            }
        });
    }

    @Override
    public void onReport(UnionReportData reportData) {
        if (!TextUtils.isEmpty(reportData.token)) {
            this.token = reportData.token;
        }
        ReportUtil.reportMoreResponse(ByteXorDecoder.decode(new byte[]{}, 101), reportData.result, String.valueOf(reportData.winSdk), reportData.acWinSdk, reportData.adId, reportData.token, reportData.posId, reportData.reqId, reportData.linkErrCode, reportData.acAdCount, adCount, true);
    }

    @Override
    public String getReportAdType() {
        return StringDecoder.decode(new byte[]{}, 201);
    }

    @Override
    public void fetchADSuccess(List<ADItemData> adItemDataList) {
        // A null or empty list is passed to fetchADFailure as error 40218.
        if (adItemDataList == null || adItemDataList.size() == 0) {
            AdError adError = new AdError(40218, StringDecoder.decode(new byte[]{}, 78), null, null);
            fetchADFailure(adError);
            return;
        }
        reportRequestSuccess(adItemDataList, true);
        filterTask.setCallback(this);
        // The count is the number of returned items, including items whose source yields no
        // wrapper; for example, 3 items with one unsupported source give a count of 3 and 2
        // wrappers.
        filterTask.setRequestCount(adItemDataList.size());
        for (int i = 0; i < adItemDataList.size(); i++) {
            ADItemData adItemData = adItemDataList.get(i);
            int source = AdItemDataUtil.getBiddingResponseSourceType(adItemData);
            ThirdNativeAdWrap biddingThirdAd = getBiddingThirdAd(source);
            if (biddingThirdAd != null) {
                // Records which list index belongs to each source so the filter task can match
                // results to items; a second item from the same source replaces the first in both
                // the task and mWraps.
                filterTask.setBiddingSourceIndex(source, i);
                mWraps.put(source, biddingThirdAd);
                biddingThirdAd.setExtendCallback(filterTask);
                biddingThirdAd.setPuuid(mAdParams.getPositionId());
                biddingThirdAd.setReqId(reqId);
                // Each wrapper is driven by its bid response here instead of by its own loadAd.
                biddingThirdAd.handleBidResponse(adItemData);
            }
        }
        // If no item maps to a wrapper, the load fails with 40218 through onFailed, which skips
        // the request-failed report that fetchADFailure makes.
        if (mWraps.size() == 0) {
            onFailed(40218, StringDecoder.decode(new byte[]{}, 8));
        }

    }

    /**
     * Returns a vivo wrapper built from mPosID and the full params for any vivo source. A
     * third-party wrapper needs both a passing SDK check and a configured unit. Any other source,
     * or a failed check, returns null.
     */
    private ThirdNativeAdWrap getBiddingThirdAd(int source) {
        if (source == ParserField.MediaSource.VIVO) {
            return new EVivoNativeAdWrap(mActivity, new NativeAdParams.Builder(mPosID)
                    .setAdCount(mAdParams.getAdCount())
                    .setFloorPrice(mAdParams.getFloorPrice())
                    .setUsePrivacyAndPermission(mAdParams.getmIsUsePrivacyAndPermission())
                    .setWxAppId(mAdParams.getWxAppId())
                    .build(), mAdListener);
        } else if (source == ParserField.MediaSource.TT) {
            boolean ttNative = PackageCheckUtil.ttNativeCheck();
            if (ttNative) {
                PositionUnit positionUnit = positionMap.get(ParserField.MediaSource.TT);
                if (positionUnit != null) {
                    return new TTNativeAdWrap(mActivity, new NativeAdParams.Builder(positionUnit.posId)
                            .setAdCount(adCount)
                            .build(), mAdListener);
                }
            }
        } else if (source == ParserField.MediaSource.GDT) {
            boolean gdtNative = PackageCheckUtil.gdtNativeCheck();
            if (gdtNative) {
                PositionUnit positionUnit = positionMap.get(ParserField.MediaSource.GDT);
                if (positionUnit != null) {
                    return new GDTNativeAdWrap(mActivity, new NativeAdParams.Builder(positionUnit.posId)
                            .setAdCount(adCount)
                            .build(), mAdListener);
                }
            }
        } else if (source == ParserField.MediaSource.KS) {
            boolean gdtNative = PackageCheckUtil.ksNativeCheck();
            if (gdtNative) {
                PositionUnit positionUnit = positionMap.get(ParserField.MediaSource.KS);
                if (positionUnit != null) {
                    return new KsNativeAdWrap(mActivity, new NativeAdParams.Builder(positionUnit.posId)
                            .setAdCount(adCount)
                            .build(), mAdListener);
                }
            }
        }
        return null;
    }

    @Override
    public void fetchADFailure(final AdError adError) {
        VADLog.d(TAG, ByteXorDecoder.decode(new byte[]{}, 32));
        // Reports the failed request before the listener is notified.
        reportAdRequestFailed(adError, 1, 2, true);
        // The listener is called on the UI thread, whichever thread reported the failure.
        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (mAdListener != null) {
                    mAdListener.onNoAD(adError);
                }
            }
        });
    }
}
