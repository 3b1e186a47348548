/*
 * Runs one bidding request across several ad sources for a rewarded-video position, then passes
 * the rest of the ad's life to the single winning wrapper. loadAd checks that the VIVO unit exists
 * and gathers SDK tokens from each third-party source that is enabled. It then sends the request
 * and schedules filterTask on a worker thread. onSuccess builds a wrapper for each response item
 * whose source is configured and usable; each wrapper reports back to filterTask. filterCallback
 * then receives the outcome and stores the winner in adWrap, to which price queries, win/loss
 * notices, showAd and destroy delegate.
 */
package com.vivo.mobilead.unified.reward;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.BiddingFilterTask;
import com.vivo.mobilead.unified.base.FilterCallback;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.callback.MediaListener;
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

/**
 * 奖励激励视频聚合 bidding逻辑封装类
 */
public class UnionRewardVideoBiddingAdWrap extends BaseRewardVideoAdWrap {

    /**
     * Filled in onSuccess and keyed by source type value; filterCallback looks up the winner by
     * the same key and hands the rest to Utils.destroyNewUnusedWraps.
     */
    private SparseArray<ThirdRewardVideoAdWrap> adWraps;

    /**
     * Configured units for each media source of this position; a source with no entry is never
     * asked for a token and never gets a wrapper.
     */
    private HashMap<Integer, PositionUnit> positionUnits;
    private BiddingFilterTask filterTask;
    /**
     * Registered on filterTask in onSuccess, before any wrapper handles its response, so every
     * result from filterTask arrives here.
     */
    private FilterCallback filterCallback = new FilterCallback() {
        @Override
        public void onAdReady(Integer index) {
            // The index is a source type key, because onSuccess fills adWraps with put(sourceType,
            // ...); the wrapper found here becomes the field every later delegate method uses.
            adWrap = adWraps.get(index);
            if (adWrap != null) {
                // The token comes from the latest onReport, and the publisher's listeners are
                // moved onto the winner so its callbacks reach them directly.
                adWrap.setToken(token);
                //bidding时明确扩展回调为null
                adWrap.setExtendCallback(null);
                adWrap.setRewardVideoAdListener(rewardVideoAdListener);
                adWrap.setMediaListener(mediaListener);
                adWrap.setAdReadyTime(System.currentTimeMillis());
                adWrap.notifyAdReady();
                // For these two wrapper types the cache signal goes straight to mediaListener
                // here; other types raise it through notifyCahce.
                if (adWrap instanceof VivoThirdRewardVideoAdWrap || adWrap instanceof KsThirdRewardVideoAdWrap) {
                    if (mediaListener != null) {
                        mediaListener.onVideoCached();
                    }
                } else {
                    adWrap.notifyCahce();
                }
                //记录成功请求时间
                RequestLimit.from().setLastRequestTime(System.currentTimeMillis());

                showToast();
            }
            // Runs even when no wrapper was found for the index, and passes that index with the
            // whole collection to the helper.
            Utils.destroyNewUnusedWraps(index, adWraps);
        }

        @Override
        public void onFailed(int code, String error) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdFailed(new VivoAdError(code, error));
            }
            // A null index is passed here because no wrapper won.
            Utils.destroyNewUnusedWraps(null,adWraps);
        }

        @Override
        public void onReport(UnionReportData unionReportData) {
            // The stored token is replaced only by a non-empty value, so a later report with an
            // empty token keeps the earlier one.
            if (!TextUtils.isEmpty(unionReportData.token)) {
                token = unionReportData.token;
            }
            ReportUtil.reportMoreResponse(ByteXorDecoder.decode(new byte[]{}, 243), unionReportData.result,
                    String.valueOf(unionReportData.winSdk), unionReportData.acWinSdk, unionReportData.adId,
                    unionReportData.token, unionReportData.posId, unionReportData
                            .reqId, unionReportData.linkErrCode, true);
        }
    };


    private ThirdRewardVideoAdWrap adWrap;

    /**
     * Units are read once here, and filterTask is built from the same units, so later changes to
     * the position config do not affect this instance.
     */
    public UnionRewardVideoBiddingAdWrap(Context context, AdParams adParams,
                                         UnifiedVivoRewardVideoAdListener listener) {
        super(context, adParams);
        this.rewardVideoAdListener = listener;
        positionUnits = PositionHelper.getPositionUnits(adParams.getPositionId());
        adWraps = new SparseArray<>();
        filterTask = new BiddingFilterTask(positionUnits, reqId, adParams.getPositionId());
    }

    /**
     * Returns null when the source has no unit or fails its package check, or, for KS, when the
     * device is not in portrait; onSuccess then skips that item. Only the VIVO wrapper receives
     * the publisher's floor price and WxAppId, while the others receive just their unit's position
     * id.
     */
    private ThirdRewardVideoAdWrap getBiddingThirdAd(int thirdSource) {
        ThirdRewardVideoAdWrap adWrap = null;
        if (thirdSource == ParserField.MediaSource.VIVO.intValue()) {
            PositionUnit unit = positionUnits.get(ParserField.MediaSource.VIVO);
            if (unit != null) {
                AdParams adParams = new AdParams
                        .Builder(unit.posId)
                        .setFloorPrice(this.adParams.getFloorPrice())
                        .setWxAppid(this.adParams.getWxAppId())
                        .build();
                adWrap = new VivoThirdRewardVideoAdWrap(context, adParams);
            }
        } else if (thirdSource == ParserField.MediaSource.TT.intValue()) {
            PositionUnit unit = positionUnits.get(ParserField.MediaSource.TT);
            if (PackageCheckUtil.ttRewardCheck() && unit != null) {
                AdParams adParams = new AdParams
                        .Builder(unit.posId)
                        .build();
                adWrap = new TTThirdRewardVideoAdWrap(context, adParams);
            }
        } else if (thirdSource == ParserField.MediaSource.GDT.intValue()) {
            PositionUnit unit = positionUnits.get(ParserField.MediaSource.GDT);
            if (PackageCheckUtil.gdtRewardCheck() && unit != null) {
                AdParams adParams = new AdParams
                        .Builder(unit.posId)
                        .build();
                adWrap = new GDTThirdRewardVideoAdWrap(context, adParams);
            }
        } else if (thirdSource == ParserField.MediaSource.KS.intValue()) {
            PositionUnit unit = positionUnits.get(ParserField.MediaSource.KS);
            if (PackageCheckUtil.ksRewardCheck() && unit != null
                    && DensityUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                AdParams adParams = new AdParams
                        .Builder(unit.posId)
                        .build();
                adWrap = new KsThirdRewardVideoAdWrap(context, adParams);
            }
        }
        return adWrap;
    }

    /**
     * A winner of any other wrapper type shows no toast.
     */
    private void showToast() {
        if(adWrap instanceof VivoThirdRewardVideoAdWrap){
            TestToast.show(testMap.get(ParserField.MediaSource.VIVO));
        }else if(adWrap instanceof TTThirdRewardVideoAdWrap){
            TestToast.show(testMap.get(ParserField.MediaSource.TT));

        }else if(adWrap instanceof GDTThirdRewardVideoAdWrap){
            TestToast.show(testMap.get(ParserField.MediaSource.GDT));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adWraps != null) {
            // Clearing the map does not lose the winner, because it is also held in adWrap and
            // destroyed next.
            adWraps.clear();
        }
        if (adWrap != null) {
            adWrap.destroy();
        }
    }

    @Override
    public int getPrice() {
        // Returns -3 until a winner has been chosen.
        return adWrap == null ? -3 : adWrap.getPrice();
    }

    @Override
    public String getPriceLevel() {
        return adWrap == null ? "" : adWrap.getPriceLevel();
    }

    @Override
    public void loadAd() {
        // The whole request runs on a shared executor, so failure callbacks from this path arrive
        // off the caller's thread.
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                PositionUnit vivoUnit = positionUnits.get(ParserField.MediaSource.VIVO);
                // Without a VIVO unit, the request fails with 40212 and neither filterTask nor the
                // request report runs.
                if (vivoUnit == null || TextUtils.isEmpty(vivoUnit.posId)) {
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onAdFailed(new VivoAdError(40212,
                                ByteXorDecoder.decode(new byte[]{}, 6)));
                    }
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                // Collects the requested sources for reportMoreRequest: VIVO first, then each
                // enabled source after a separator. For example, if TT and KS pass their checks,
                // the order is VIVO, TT, KS.
                StringBuilder sb = new StringBuilder();
                sb.append(ParserField.MediaSource.VIVO);
                PositionUnit ttUnit = positionUnits.get(ParserField.MediaSource.TT);
                if (PackageCheckUtil.ttRewardCheck() && ttUnit != null) {
                    // Tokens from all sources are merged into one HashMap, so a key that appears
                    // in more than one source keeps the last value put.
                    map.putAll(TTAdManagerHolder.getSdkToken(ttUnit.posId, 7));
                    sb.append(ByteXorDecoder.decode(new byte[]{}, 41));
                    sb.append(ParserField.MediaSource.TT);
                }
                PositionUnit gdtUnit = positionUnits.get(ParserField.MediaSource.GDT);
                if (PackageCheckUtil.gdtRewardCheck() && gdtUnit != null) {
                    map.putAll(GDTAdManagerHolder.getSdkToken(gdtUnit.posId));
                    sb.append(ByteXorDecoder.decode(new byte[]{}, 77));
                    sb.append(ParserField.MediaSource.GDT);
                }
                PositionUnit ksUnit = positionUnits.get(ParserField.MediaSource.KS);
                // KS tokens are gathered in any orientation, but getBiddingThirdAd drops a KS
                // response unless the device is in portrait.
                if (PackageCheckUtil.ksRewardCheck() && ksUnit != null) {
                    map.putAll(KSAdManagerHolder.getSdkToken(ksUnit.posId));
                    sb.append(StringDecoder.decode(new byte[]{}, 214));
                    sb.append(ParserField.MediaSource.KS);
                }
                loadAd(2, 1, -1, false, map);
                //设置超时时间
                WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(5));
                ReportUtil.reportMoreRequest(StringDecoder.decode(new byte[]{}, 13), sb.toString(),
                        reqId, adParams.getPositionId(), 1, true);
            }
        });
    }

    @Override
    public boolean isBidding() {
        return true;
    }

    @Override
    public void onFailed(@NonNull AdError adError) {
        super.onFailed(adError);
    }

    @Override
    public void onSuccess(@NonNull List<ADItemData> adItemData, long reqLocalTime) {
        // An empty list, or a null first item, fails with 40218 before any filter state or wrapper
        // is set up.
        if (adItemData.size() == 0 || adItemData.get(0) == null) {
            onFailed(new AdError(40218, StringDecoder.decode(new byte[]{}, 251), reqId, null, null));
            return;
        }
        reportResponseSuccess(adItemData);
        int len = adItemData.size();
        // The request count is the full list length, including items that are skipped later for
        // lack of a wrapper.
        filterTask.setCallback(filterCallback);
        filterTask.setRequestCount(len);
        for (int i = 0; i < len; i++) {
            ADItemData data = adItemData.get(i);
            int sourceType = AdItemDataUtil.getBiddingResponseSourceType(data);
            ThirdRewardVideoAdWrap thirdAdWrap = getBiddingThirdAd(sourceType);
            if (thirdAdWrap != null) {
                // Links each source type to its position i in the response list.
                filterTask.setBiddingSourceIndex(sourceType, i);
                // If two items share a source type, the later wrapper replaces the earlier one in
                // adWraps, although both still handle their responses.
                adWraps.put(sourceType, thirdAdWrap);
                thirdAdWrap.setExtendCallback(filterTask);
                thirdAdWrap.setPuuid(adParams.getPositionId());
                thirdAdWrap.setReqId(reqId);
                thirdAdWrap.handleBidResponse(data, reqLocalTime);
            }
        }
        // Reached when every item was skipped, so nothing was handed to filterTask.
        if (adWraps.size() == 0) {
            onFailed(new AdError(40218, ByteXorDecoder.decode(new byte[]{}, 34), reqId,
                    null, null));
        }
    }

    @Override
    public void sendLossNotification(int winnerPrice, int loseReason) {
        // Notices go only to the winner; before a winner exists they are dropped.
        if (adWrap != null) {
            adWrap.sendLossNotification(winnerPrice, loseReason);
        }
    }

    @Override
    public void sendWinNotification(int secPrice) {
        if (adWrap != null) {
            adWrap.sendWinNotification(secPrice);
        }
    }

    @Override
    public void showAd(Activity activity) {
        if (adWrap != null) {
            // If showing throws, the playing flag in RequestLimit is reset and 402128 is reported
            // to the listener instead of the exception being passed on.
            try {
                adWrap.showAd(activity);
            } catch (Exception e) {
                RequestLimit.from().setPlaying(false);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdFailed(new VivoAdError(402128,
                            ByteXorDecoder.decode(new byte[]{}, 136)));
                }
            }
        }
    }
}
