/*
 * Requests a native express ad through a bidding round: the request carries tokens from the other
 * available ad sources, and the response lists the ads to load. loadAd runs on a common executor
 * and fails at once with 40212 when no VIVO position id is configured. Otherwise it gathers TT,
 * GDT and KS tokens, calls loadAd(sdkToken) and starts the BiddingFilterTask on a worker thread.
 * onSuccess maps each returned ADItemData to its source, builds a wrapper for it with
 * getBiddingThirdAd and hands the data to handleBidResponse. filterCallback then delivers the
 * chosen wrapper to the caller or reports failure.
 */
package com.vivo.mobilead.unified.nativead;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.content.res.Configuration;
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
import com.vivo.mobilead.unified.nativeexpress.GDTThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativeexpress.KsThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativeexpress.TTThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativeexpress.VivoThirdNativeExpressAdWrap;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.GDTAdManagerHolder;
import com.vivo.mobilead.util.KSAdManagerHolder;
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

public class UnionNativeExpressBiddingAdWrap extends BaseNativeExpressAdWrap {

    /**
     * Wrappers keyed by media source type, filled only in onSuccess for results whose source
     * yields a wrapper.
     */
    private SparseArray<ThirdNativeExpressAdWrap> adWraps;
    /**
     * Bidding filter task; besides the request count it learns each source's index in the bid
     * response.
     */
    private BiddingFilterTask filterTask;
    /**
     * Position units for this position id; both token gathering and wrapper creation check them.
     */
    private HashMap<Integer, PositionUnit> positionUnits;

    /**
     * Same decision handling as the non-bidding wrapper, but the winner is held in a local and
     * passed to showToast.
     */
    private final FilterCallback filterCallback = new FilterCallback() {
        @Override
        public void onAdReady(Integer sourceType) {
            ThirdNativeExpressAdWrap adWrap = adWraps.get(sourceType);
            if (adWrap != null) {
                // The token here is the last non-empty one set by onReport; clearing the extend
                // callback detaches the winner from the filter task.
                adWrap.setToken(token);
                adWrap.setExtendCallback(null);
                adWrap.setAdListener(nativeExpressListener);
                adWrap.setAdReadyTime(System.currentTimeMillis());
                adWrap.notifyAdReady();
                showToast(adWrap);
            }
            // Called with the chosen source type whether or not a wrapper existed for it, along
            // with all wrappers.
            Utils.destroyUnusedWraps(sourceType, adWraps);
        }

        @Override
        public void onFailed(int code, String reason) {
            // The caller hears of the failure only if a listener was given; all wrappers are
            // cleaned up with null as no source won.
            if (nativeExpressListener != null) {
                nativeExpressListener.onAdFailed(new VivoAdError(code, reason));
            }
            Utils.destroyUnusedWraps(null, adWraps);
        }

        @Override
        public void onReport(UnionReportData unionReportData) {
            // An empty token keeps the earlier one.
            if (!TextUtils.isEmpty(unionReportData.token)) {
                token = unionReportData.token;
            }
            // The final true flag marks this response report as coming from the bidding path.
            ReportUtil.reportMoreResponse(StringDecoder.decode(new byte[]{}, 179), unionReportData.result, String.valueOf(unionReportData.winSdk),
                    unionReportData.acWinSdk, unionReportData.adId, unionReportData.token, unionReportData.posId, unionReportData.reqId,
                    unionReportData.linkErrCode, true);
        }
    };

    /**
     * The filter task and wrapper map are created here from the position units, so they exist
     * before loadAd and onSuccess use them.
     */
    public UnionNativeExpressBiddingAdWrap(Context context, AdParams adParams, UnifiedVivoNativeExpressAdListener listener) {
        super(context, adParams, listener);
        positionUnits = PositionHelper.getPositionUnits(adParams.getPositionId());
        filterTask = new BiddingFilterTask(positionUnits, reqId, adParams.getPositionId());
        adWraps = new SparseArray<>();
    }

    /**
     * Builds a wrapper for a source named in a bid result, using the same conditions as token
     * gathering in loadAd. Returns null for an unknown source, a missing unit, a failed package
     * check, or KS in landscape, and onSuccess then skips that result.
     */
    private ThirdNativeExpressAdWrap getBiddingThirdAd(int source) {
        if (source == ParserField.MediaSource.VIVO) {
            PositionUnit vivoPositionUnit = positionUnits.get(ParserField.MediaSource.VIVO);
            // VIVO needs only its position unit and is the only source given the floor price and
            // Wx app id.
            if (vivoPositionUnit != null) {
                AdParams adParams = new AdParams.Builder(vivoPositionUnit.posId).setVideoPolicy(this.adParams.getVideoPolicy())
                        .setFloorPrice(this.adParams.getFloorPrice())
                        .setNativeExpressWidth(this.adParams.getNativeExpressWidth())
                        .setNativeExpressHegiht(this.adParams.getNativeExpressHegiht())
                        .setWxAppid(this.adParams.getWxAppId())
                        .build();
                return new VivoThirdNativeExpressAdWrap(context, adParams);
            }
        } else if (source == ParserField.MediaSource.TT) {
            PositionUnit ttPositionUnit = positionUnits.get(ParserField.MediaSource.TT);
            // TT, GDT and KS also require their package check, and get only the video policy and
            // express size.
            if (PackageCheckUtil.ttNativeExpressCheck() && ttPositionUnit != null) {
                String posId = ttPositionUnit.posId;
                AdParams adParams = new AdParams.Builder(posId).setVideoPolicy(this.adParams.getVideoPolicy())
                        .setNativeExpressWidth(this.adParams.getNativeExpressWidth())
                        .setNativeExpressHegiht(this.adParams.getNativeExpressHegiht()).build();
                return new TTThirdNativeExpressAdWrap(context, adParams);
            }
        } else if (source == ParserField.MediaSource.GDT) {
            PositionUnit gdtPositionUnit = positionUnits.get(ParserField.MediaSource.GDT);
            if (PackageCheckUtil.gdtNativeExpressCheck() && gdtPositionUnit != null) {
                AdParams adParams = new AdParams.Builder(gdtPositionUnit.posId).setVideoPolicy(this.adParams.getVideoPolicy())
                        .setNativeExpressWidth(this.adParams.getNativeExpressWidth())
                        .setNativeExpressHegiht(this.adParams.getNativeExpressHegiht()).build();
                return new GDTThirdNativeExpressAdWrap(context, adParams);
            }
        } else if (source == ParserField.MediaSource.KS) {
            PositionUnit ksPositionUnit = positionUnits.get(ParserField.MediaSource.KS);
            if (PackageCheckUtil.ksNativeExpressCheck() && ksPositionUnit != null) {
                // KS express ads are only requested in portrait orientation
                if (DensityUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                    // In landscape this returns null for KS, even though a KS unit exists.
                    AdParams adParams = new AdParams.Builder(ksPositionUnit.posId).setVideoPolicy(this.adParams.getVideoPolicy())
                            .setNativeExpressWidth(this.adParams.getNativeExpressWidth())
                            .setNativeExpressHegiht(this.adParams.getNativeExpressHegiht()).build();
                    return new KsThirdNativeExpressAdWrap(context, adParams);
                }
            }
        }
        return null;
    }

    /**
     * Shows the test toast stored in testMap for the given wrapper's source; other types show
     * nothing.
     */
    private void showToast(ThirdNativeExpressAdWrap adWrap) {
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
        // The work runs through ThreadUtils.commonExecute in a SafeRunnable, so loadAd returns
        // before any token is gathered.
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                PositionUnit vivoPositionUnit = positionUnits.get(ParserField.MediaSource.VIVO);
                // A null VIVO unit or an empty VIVO posId fails at once with 40212; no request,
                // filter task or report follows.
                if (vivoPositionUnit == null || TextUtils.isEmpty(vivoPositionUnit.posId)) {
                    if (nativeExpressListener != null) {
                        nativeExpressListener.onAdFailed(new VivoAdError(40212, StringDecoder.decode(new byte[]{}, 72)));
                    }
                    return;
                }

                // Tokens from every available source are merged into one map; a key repeated by a
                // later source overwrites the earlier value.
                HashMap<String, String> sdkToken = new HashMap<>();
                // VIVO is written first, and every later source is prefixed with a separator, so
                // the report string needs no trimming.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(ParserField.MediaSource.VIVO);

                PositionUnit positionUnit = positionUnits.get(ParserField.MediaSource.TT);
                if (PackageCheckUtil.ttNativeExpressCheck() && positionUnit != null) {
                    stringBuilder.append(ByteXorDecoder.decode(new byte[]{82}, 126)).append(ParserField.MediaSource.TT);
                    sdkToken.putAll(TTAdManagerHolder.getSdkToken(positionUnit.posId, 5));
                }
                positionUnit = positionUnits.get(ParserField.MediaSource.GDT);
                if (PackageCheckUtil.gdtNativeExpressCheck() && positionUnit != null) {
                    stringBuilder.append(StringDecoder.decode(new byte[]{}, 136)).append(ParserField.MediaSource.GDT);
                    sdkToken.putAll(GDTAdManagerHolder.getSdkToken(positionUnit.posId));
                }
                positionUnit = positionUnits.get(ParserField.MediaSource.KS);
                if (PackageCheckUtil.ksNativeExpressCheck() && positionUnit != null) {
                    // KS contributes a token only in portrait, matching getBiddingThirdAd, which
                    // builds no KS wrapper in landscape.
                    if (DensityUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                        stringBuilder.append(StringDecoder.decode(new byte[]{}, 119)).append(ParserField.MediaSource.KS);
                        sdkToken.putAll(KSAdManagerHolder.getSdkToken(positionUnit.posId));
                    }
                }

                // The bid request with the merged tokens is issued first, and the filter task is
                // then started with the timeout from PositionHelper.getTimeout(5).
                UnionNativeExpressBiddingAdWrap.this.loadAd(sdkToken);
                WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(5));
                // The request report lists VIVO plus every source whose token was gathered.
                ReportUtil.reportMoreRequest(ByteXorDecoder.decode(new byte[]{94}, 106), stringBuilder.toString(), reqId, adParams.getPositionId(), 1, true);
            }
        });
    }

    /**
     * Delegates unchanged to the base class; onSuccess routes its own failures through here.
     */
    @Override
    public void onFailed(@NonNull AdError failedResult) {
        super.onFailed(failedResult);
    }

    @Override
    public void onSuccess(@NonNull List<ADItemData> datas, long requestTime) {
        // An empty list or a null first entry fails with 40218 before anything is reported or any
        // wrapper is built.
        if (datas.size() == 0 || datas.get(0) == null) {
            onFailed(new AdError(40218, StringDecoder.decode(new byte[]{}, 243), reqId, null, null));
            return;
        }

        reportResponseSuccess(datas);

        // The count is datas.size(), including results whose source yields no wrapper; e.g. three
        // results of which two map to buildable sources set a count of 3 but create two wrappers.
        filterTask.setCallback(filterCallback);
        filterTask.setRequestCount(datas.size());
        for (int i = 0; i < datas.size(); i++) {
            ADItemData data = datas.get(i);
            // The response's source type decides which wrapper is built, and the index i is
            // recorded so the filter task can tie that wrapper to its bid entry.
            int sourceType = AdItemDataUtil.getBiddingResponseSourceType(data);
            ThirdNativeExpressAdWrap adWrap = getBiddingThirdAd(sourceType);
            if (adWrap != null) {
                filterTask.setBiddingSourceIndex(sourceType, i);
                // If two results share a source, the later one replaces the earlier wrapper here,
                // and its index replaces the earlier one in the filter task.
                adWraps.put(sourceType, adWrap);
                adWrap.setExtendCallback(filterTask);
                adWrap.setPosId(adParams.getPositionId());
                adWrap.setReqId(reqId);
                // The wrapper is given the bid data and request time instead of issuing its own
                // load.
                adWrap.handleBidResponse(data, requestTime);
            }
        }
        // When no result mapped to a buildable wrapper, the caller is failed with 40218 through
        // onFailed.
        if (adWraps.size() == 0) {
            onFailed(new AdError(40218, StringDecoder.decode(new byte[]{}, 66), reqId, null, null));
        }
    }

    @Override
    public boolean isBidding() {
        return true;
    }
}
