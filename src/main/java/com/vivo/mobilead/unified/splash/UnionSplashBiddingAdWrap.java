/*
 * Runs a splash-ad bidding round. It collects SDK tokens from the third-party networks set up for
 * a position, sends one bid request, builds a third-party wrapper for each bid response, and lets
 * a BiddingFilterTask pick the winner. Control goes loadAd, then the inherited request, then
 * onSuccess, which makes wrappers through getBiddingThirdAd and sets the filter task as each
 * wrapper's extend callback. The task reports back through filterCallback. The winner is kept in
 * adWrap, and price, win/loss notifications and destroy are all forwarded to it.
 */
package com.vivo.mobilead.unified.splash;

import app.text.bytes.codec.decode.ByteStringDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.AdSlot;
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
import com.vivo.mobilead.util.DeviceInfo;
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

public class UnionSplashBiddingAdWrap extends BaseSplashAdWrap {

    /**
     * Built once in the constructor from the position units; onSuccess gives it its callback and
     * response count.
     */
    private BiddingFilterTask filterTask;
    /**
     * Maps media-source id to the unit configured for this position; null or empty makes loadAd
     * fail with 40212.
     */
    private HashMap<Integer, PositionUnit> positionUnits;
    /**
     * Candidate wrappers keyed by media-source type; a later response with the same type replaces
     * the earlier entry.
     */
    private SparseArray<ThirdSplashAdWrap> adWraps;

    /**
     * Winning wrapper, null until onAdReady finds a matching entry in adWraps.
     */
    private ThirdSplashAdWrap adWrap;

    /**
     * Receives the filter task's outcome; onAdReady and onFailed both release the other candidates
     * through Utils.destroyNewUnusedWraps.
     */
    private FilterCallback filterCallback = new FilterCallback() {
        @Override
        public void onAdReady(Integer sourceType) {
            // The winner gets the stored token and the listener, and is detached from the filter
            // task before notifyAdReady. If sourceType has no wrapper, nothing is notified, but
            // unused wraps are still destroyed.
            adWrap = adWraps.get(sourceType);
            if (adWrap != null) {
                adWrap.setToken(token);
                adWrap.setExtendCallback(null);
                adWrap.setSplashAdListener(splashAdListener);
                adWrap.setAdReadyTime(System.currentTimeMillis());
                adWrap.notifyAdReady();
                showToast();
            }
            // Passing the winner's type keeps it; onFailed passes null instead.
            Utils.destroyNewUnusedWraps(sourceType, adWraps);
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            if (splashAdListener != null) {
                splashAdListener.onAdFailed(new VivoAdError(errorCode, errorMsg));
            }
            Utils.destroyNewUnusedWraps(null, adWraps);
        }

        @Override
        public void onReport(UnionReportData replyData) {
            // An empty token in the reply keeps the stored token, but the report below still sends
            // the reply's own token.
            if (!TextUtils.isEmpty(replyData.token)) {
                token = replyData.token;
            }
            ReportUtil.reportMoreResponse(ByteStringDecoder.decode(new byte[]{}, 2), replyData.result, String.valueOf(replyData.winSdk),
                    replyData.acWinSdk, replyData.adId, replyData.token, replyData.posId, replyData.reqId,
                    replyData.linkErrCode, true);
        }
    };


    /**
     * Units are looked up by this position id; each third-party unit supplies its own posId when a
     * wrapper is built.
     */
    public UnionSplashBiddingAdWrap(Activity activity, AdParams params, UnifiedVivoSplashAdListener splashAdListener) {
        super(activity, params);
        this.splashAdListener = splashAdListener;
        adWraps = new SparseArray<>();
        positionUnits = PositionHelper.getPositionUnits(adParams.getPositionId());
        filterTask = new BiddingFilterTask(positionUnits, reqId, adParams.getPositionId());
    }

    /**
     * Maps a bid response's source type to a new wrapper with its own AdParams, copying
     * orientation and floor price, and only the VIVO params also copy getWxAppId(). Returns null
     * for an unknown source or one with no unit. TT, GDT and KS also need splash orientation 1, so
     * with any other orientation only a VIVO wrapper can be built.
     */
    private ThirdSplashAdWrap getBiddingThirdAd(int mediaSourceType) {
        PositionUnit positionUnit;
        if (mediaSourceType == ParserField.MediaSource.VIVO.intValue()) {
            positionUnit = positionUnits.get(ParserField.MediaSource.VIVO);
            if (positionUnit != null) {

                AdParams params = new AdParams.Builder(positionUnit.posId)
                        .setSplashOrientation(adParams.getSplashOrientation())
                        .setFloorPrice(adParams.getFloorPrice())
                        .setWxAppid(adParams.getWxAppId())
                        .build();
                return new VivoThirdSplashAdWrap(activity, params);
            }
        } else if (mediaSourceType == ParserField.MediaSource.TT.intValue()) {
            positionUnit = positionUnits.get(ParserField.MediaSource.TT);
            if (positionUnit != null && adParams.getSplashOrientation() == 1) {
                AdParams params = new AdParams.Builder(positionUnit.posId)
                        .setSplashOrientation(adParams.getSplashOrientation())
                        .setFloorPrice(adParams.getFloorPrice())
                        .build();
                return new TTThirdSplashAdWrap(activity, params);
            }
        } else if (mediaSourceType == ParserField.MediaSource.GDT.intValue()) {
            positionUnit = positionUnits.get(ParserField.MediaSource.GDT);
            if (positionUnit != null && adParams.getSplashOrientation() == 1) {
                AdParams params = new AdParams.Builder(positionUnit.posId)
                        .setSplashOrientation(adParams.getSplashOrientation())
                        .setFloorPrice(adParams.getFloorPrice())
                        .build();
                return new GDTThirdSplashAdWrap(activity, params);
            }
        } else if (mediaSourceType == ParserField.MediaSource.KS.intValue()) {
            positionUnit = positionUnits.get(ParserField.MediaSource.KS);
            if (positionUnit != null && adParams.getSplashOrientation() == 1) {
                AdParams params = new AdParams.Builder(positionUnit.posId)
                        .setSplashOrientation(adParams.getSplashOrientation())
                        .setFloorPrice(adParams.getFloorPrice())
                        .build();
                return new KsThirdSplashAdWrap(activity, params);
            }
        }
        return null;
    }

    /**
     * Any wrapper that is not VIVO, TT or GDT falls to the KS entry of testMap.
     */
    private void showToast() {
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
    public void destroy() {
        super.destroy();
        if (adWrap != null) {
            adWrap.destroy();
        }
    }

    @Override
    public int getPrice() {
        // -3 is returned while no winner has been chosen.
        if (adWrap == null) {
            return -3;
        }
        return adWrap.getPrice();
    }

    @Override
    public String getPriceLevel() {
        if (adWrap == null) {
            return "";
        }
        return adWrap.getPriceLevel();
    }

    @Override
    public void loadAd() {
        // The work runs through ThreadUtils.commonExecute, so the failure callbacks below are
        // called from that task.
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (positionUnits == null || positionUnits.isEmpty()) {
                    if (splashAdListener != null) {
                        splashAdListener.onAdFailed(new VivoAdError(
                                40212, StringDecoder.decode(new byte[]{}, 218)));
                    }
                    return;
                }

                // A VIVO unit is required; without it the round does not start, even if other
                // networks are configured.
                PositionUnit positionUnit = positionUnits.get(ParserField.MediaSource.VIVO);
                if (positionUnit == null) {
                    if (splashAdListener != null) {
                        splashAdListener.onAdFailed(new VivoAdError(
                                40212, StringDecoder.decode(new byte[]{}, 180)));
                    }
                    return;
                }

                // Lists the sources offered in this request for the report. It starts with VIVO,
                // and each network that passes adds a separator and its id; for example, VIVO,
                // separator, GDT when only GDT passes.
                StringBuilder sb = new StringBuilder();
                sb.append(ParserField.MediaSource.VIVO);
                // Per-network SDK tokens sent with the bid request; a key repeated by a later
                // network overwrites the earlier value.
                HashMap<String, String> fillSdks = new HashMap<>();
                positionUnit = positionUnits.get(ParserField.MediaSource.TT);
                // TT is offered only if its SDK check passes, a TT unit exists and orientation is
                // 1, the same unit and orientation test getBiddingThirdAd needs to build a TT
                // wrapper.
                if (PackageCheckUtil.ttSplashCheck() && positionUnit != null && adParams.getSplashOrientation() == 1) {
                    int orientation = 1;
                    if (adParams.getSplashOrientation() != 1) {
                        orientation = 2;
                    }
                    // The slot asks for the full device width and height as the accepted image
                    // size, with deep links enabled.
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(positionUnit.posId)
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(DeviceInfo.getDeviceWidth(), DeviceInfo.getDeviceHeight())
                            .setOrientation(orientation)
                            .build();
                    fillSdks.putAll(TTAdManagerHolder.getSdkToken(adSlot, 3));
                    sb.append(ByteStringDecoder.decode(new byte[]{}, 198));
                    sb.append(ParserField.MediaSource.TT);
                }

                positionUnit = positionUnits.get(ParserField.MediaSource.GDT);
                if (PackageCheckUtil.gdtSplashCheck() && positionUnit != null && adParams.getSplashOrientation() == 1) {
                    fillSdks.putAll(GDTAdManagerHolder.getSdkToken(positionUnit.posId));
                    sb.append(StringDecoder.decode(new byte[]{}, 98));
                    sb.append(ParserField.MediaSource.GDT);
                }

                positionUnit = positionUnits.get(ParserField.MediaSource.KS);
                if (PackageCheckUtil.ksSplashCheck() && positionUnit != null && adParams.getSplashOrientation() == 1) {
                    fillSdks.putAll(KSAdManagerHolder.getSdkToken(positionUnit.posId));
                    sb.append(StringDecoder.decode(new byte[]{}, 249));
                    sb.append(ParserField.MediaSource.KS);
                }

                // Inherited load that carries the collected tokens; the result comes back through
                // onSuccess or onFailed.
                loadAd(1, 1, -1, true, fillSdks);
                // Starts the filter task right after the request, with the timeout from
                // PositionHelper.getTimeout(2).
                WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(2).longValue());
                ReportUtil.reportMoreRequest(StringDecoder.decode(new byte[]{}, 189),
                        sb.toString(), reqId, adParams.getPositionId(), 1, true);
            }
        });
    }

    /**
     * Delegates unchanged to the base failure handling.
     */
    @Override
    public void onFailed(@NonNull AdError adError) {
        super.onFailed(adError);
    }

    @Override
    public void onSuccess(@NonNull List<ADItemData> cache, long startTime) {
        // An empty list or a null first item counts as no fill: error 40218 with no token.
        if (cache.size() == 0 || cache.get(0) == null) {
            onFailed(new AdError(
                    40218,
                    ByteStringDecoder.decode(new byte[]{}, 244),
                    reqId,
                    null,
                    null
            ));
            return;
        }

        reportResponseSuccess(cache);
        // The task gets its callback and expected count before any wrapper starts loading through
        // handleBidResponse, since each wrapper uses it as its extend callback. The count is the
        // full response count, including responses that get no wrapper.
        filterTask.setCallback(filterCallback);
        filterTask.setRequestCount(cache.size());

        for (int i = 0; i < cache.size(); i++) {
            ADItemData itemData = cache.get(i);
            int sourceType = AdItemDataUtil.getBiddingResponseSourceType(itemData);
            // This local adWrap shadows the field; the field is set only when the filter task
            // picks a winner.
            ThirdSplashAdWrap adWrap = getBiddingThirdAd(sourceType);
            if (adWrap != null) {
                // Records this response's index in cache under its source type.
                filterTask.setBiddingSourceIndex(sourceType, i);
                adWraps.put(sourceType, adWrap);
                adWrap.setExtendCallback(filterTask);
                adWrap.setPuuid(adParams.getPositionId());
                adWrap.setReqId(reqId);
                adWrap.handleBidResponse(itemData, startTime);
            }
        }
        // When no response could be mapped to a wrapper, the round fails with 40218 and the
        // current token.
        if (adWraps.size() == 0) {
            onFailed(new AdError(
                    40218,
                    StringDecoder.decode(new byte[]{}, 227),
                    reqId,
                    token,
                    null
            ));
        }
    }

    @Override
    public void sendLossNotification(int channelPrice, int sourceType) {
        // Forwarded only to the chosen winner; before a winner exists, the call does nothing.
        if (adWrap != null) {
            adWrap.sendLossNotification(channelPrice, sourceType);
        }
    }

    @Override
    public void sendWinNotification(int channelPrice) {
        if (adWrap != null) {
            adWrap.sendWinNotification(channelPrice);
        }
    }

    @Override
    public boolean isBidding() {
        // Always true, marking this wrapper as a bidding round.
        return true;
    }
}
