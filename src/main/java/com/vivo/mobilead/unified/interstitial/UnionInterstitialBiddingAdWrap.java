/*
 * Runs one combined bidding interstitial request across several media sources and exposes the
 * winning source's ad through the base interstitial API. loadAd or loadVideoAd sets the material
 * type and starts load. load gathers SDK tokens for each available source, issues the request
 * through loadAdReal and schedules filterTask with a timeout. onSuccess builds one third-party
 * wrap per usable response and makes filterTask the extend callback of each wrap. filterTask then
 * reports a winner or a failure through filterCallback. After a winner is stored in adWrap, price,
 * notification and show calls go to it; before that they do nothing or return defaults.
 */
package com.vivo.mobilead.unified.interstitial;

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
 * 组合竞价广告层调用
 */
public class UnionInterstitialBiddingAdWrap extends BaseInterstitialAdWrap {

    /**
     * Created once in the constructor and reused by every load; it collects the per-source bid
     * results and decides the winner.
     */
    private final BiddingFilterTask filterTask;
    /**
     * Candidate wraps keyed by media source type; a second response with the same source type
     * replaces the earlier wrap.
     */
    private final SparseArray<ThirdInterstitialAdWrap> adWraps;
    /**
     * The winning wrap, set only in filterCallback.onAdReady; while it is null, every forwarding
     * method below is a no-op or returns a default.
     */
    private ThirdInterstitialAdWrap adWrap;

    /**
     * 1 for a plain interstitial, 2 for a video interstitial; it is set just before load and read
     * later by the background runnable and by onSuccess.
     */
    private int materialType = 1;

    /**
     * Position units for this position id, keyed by media source; load treats null or empty as a
     * configuration failure.
     */
    private final HashMap<Integer, PositionUnit> mPositionUnits;

    public UnionInterstitialBiddingAdWrap(Activity context, AdParams adParams, UnifiedVivoInterstitialAdListener listener) {
        super(context, adParams);
        interstitialListener = listener;
        mPositionUnits = PositionHelper.getPositionUnits(adParams.getPositionId());
        // reqId comes from the base class, so the task can only be built after super has run.
        filterTask = new BiddingFilterTask(mPositionUnits, reqId, adParams.getPositionId());
        adWraps = new SparseArray<>();
    }

    /**
     * Returns null when the source has no position unit, fails its package check, or is not one of
     * the four handled sources; the caller then skips that response. Only the VIVO branch carries
     * the floor price and WeChat app id, and the others pass just the position id.
     */
    private ThirdInterstitialAdWrap getBiddingThirdAd(int mediaSource) {
        if (mediaSource == ParserField.MediaSource.VIVO) {
            PositionUnit positionUnit = mPositionUnits.get(ParserField.MediaSource.VIVO);
            if (positionUnit != null) {
                AdParams gdtParams = new AdParams.Builder(positionUnit.posId)
                        .setFloorPrice(adParams.getFloorPrice())
                        .setWxAppid(adParams.getWxAppId())
                        .build();
                return new VivoThirdInterstitialAdWrap(activity, gdtParams);
            }
        } else if (mediaSource == ParserField.MediaSource.TT) {
            PositionUnit positionUnit = mPositionUnits.get(ParserField.MediaSource.TT);
            if (PackageCheckUtil.ttInterstitialCheck() && positionUnit != null) {
                AdParams ttParams = new AdParams.Builder(positionUnit.posId).build();
                return new TTThirdInterstitialAdWrap(activity, ttParams);
            }
        } else if (mediaSource == ParserField.MediaSource.GDT) {
            PositionUnit positionUnit = mPositionUnits.get(ParserField.MediaSource.GDT);
            if (PackageCheckUtil.gdtInterstitialCheck() && positionUnit != null) {
                AdParams gdtParams = new AdParams.Builder(positionUnit.posId).build();
                return new GDTThirdInterstitialAdWrap(activity, gdtParams);
            }
        } else if (mediaSource == ParserField.MediaSource.KS) {
            PositionUnit positionUnit = mPositionUnits.get(ParserField.MediaSource.KS);
            if (PackageCheckUtil.ksInterstitialVideoCheck() && positionUnit != null) {
                AdParams ksParams = new AdParams.Builder(positionUnit.posId).build();
                return new KsThirdInterstitialAdWrap(activity, ksParams);
            }
        }
        return null;
    }

    private void load() {

        // All token gathering and the request run on a common executor thread rather than on the
        // caller's thread.
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (mPositionUnits == null || mPositionUnits.isEmpty()) {
                    if (interstitialListener != null) {
                        interstitialListener.onAdFailed(
                                new VivoAdError(40212, StringDecoder.decode(new byte[]{}, 181)));
                    }
                    return;
                }

                // A VIVO unit is required even when other sources are configured; without it the
                // load fails with 40212 and no request is sent.
                PositionUnit vivoUnit = mPositionUnits.get(ParserField.MediaSource.VIVO);
                if (vivoUnit == null) {
                    if (interstitialListener != null) {
                        interstitialListener.onAdFailed(
                                new VivoAdError(40212, ByteXorDecoder.decode(new byte[]{}, 127)));
                    }
                    return;
                }

                // SDK tokens from each enabled source are merged into one map; a key repeated by a
                // later source overwrites the earlier value.
                HashMap<String, String> tokens = new HashMap<>();

                // Builds the list of requested sources for the report: VIVO first, then a
                // separator and the source value for each enabled source, for example VIVO, TT, KS
                // when GDT is absent.
                StringBuilder sourceBuilder = new StringBuilder();

                sourceBuilder.append(ParserField.MediaSource.VIVO);

                PositionUnit ttUnit = mPositionUnits.get(ParserField.MediaSource.TT);
                if (PackageCheckUtil.ttInterstitialCheck() && ttUnit != null) {
                    tokens.putAll(TTAdManagerHolder.getSdkToken(ttUnit.posId, 8));
                    sourceBuilder.append(ByteXorDecoder.decode(new byte[]{}, 247)).append(ParserField.MediaSource.TT);
                }
                PositionUnit gdtUnit = mPositionUnits.get(ParserField.MediaSource.GDT);
                if (PackageCheckUtil.gdtInterstitialCheck() && gdtUnit != null) {
                    tokens.putAll(GDTAdManagerHolder.getSdkToken(gdtUnit.posId));
                    sourceBuilder.append(StringDecoder.decode(new byte[]{}, 53)).append(ParserField.MediaSource.GDT);
                }
                PositionUnit ksUnit = mPositionUnits.get(ParserField.MediaSource.KS);
                if (PackageCheckUtil.ksInterstitialVideoCheck() && ksUnit != null) {
                    tokens.putAll(KSAdManagerHolder.getSdkToken(ksUnit.posId));
                    sourceBuilder.append(ByteXorDecoder.decode(new byte[]{}, 223)).append(ParserField.MediaSource.KS);
                }
                // The request is issued before the filter task is scheduled, so the timeout counts
                // from just after the request starts.
                loadAdReal(materialType, tokens);

                // Runs filterTask on the worker thread with the position timeout for type 4, which
                // bounds how long bidding waits for the sources.
                WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(4).longValue());

                ReportUtil.reportMoreRequest(StringDecoder.decode(new byte[]{}, 238),
                        sourceBuilder.toString(), reqId, adParams.getPositionId(), 1, true);
            }
        });
    }

    private void showToast() {
        if (adWrap instanceof VivoThirdInterstitialAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.VIVO));
        } else if (adWrap instanceof TTThirdInterstitialAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.TT));
        } else if (adWrap instanceof GDTThirdInterstitialAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.GDT));
        } else if (adWrap instanceof KsThirdInterstitialAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.KS));
        }
    }

    @Override
    public int getPrice() {
        // -3 is returned while no winner has been chosen.
        if (adWrap == null) return -3;
        return adWrap.getPrice();
    }

    @Override
    public String getPriceLevel() {
        if (adWrap == null) return "";
        return adWrap.getPriceLevel();
    }

    @Override
    public void loadAd() {
        // Must be set before load, because the runnable passes it to loadAdReal on another thread.
        materialType = 1;
        load();
    }

    @Override
    public void loadVideoAd() {
        materialType = 2;
        load();
    }

    @Override
    public void onFailed(@NonNull AdError adError) {
        super.onFailed(adError);
    }

    @Override
    public void onSuccess(@NonNull List<ADItemData> resultList, long requestTime) {
        // An empty list or a null first item counts as no fill and is reported as error 40218.
        if (resultList.size() == 0 || resultList.get(0) == null) {
            onFailed(new AdError(40218, ByteXorDecoder.decode(new byte[]{}, 22), reqId, null, null));
            return;
        }

        reportResponseSuccess(resultList);

        // The callback and the expected response count are set before any wrap is given a
        // response, so filterTask knows how many results to wait for.
        filterTask.setCallback(filterCallback);
        filterTask.setRequestCount(resultList.size());

        for (int i = 0; i < resultList.size(); i++) {
            ADItemData adItemData = resultList.get(i);
            int adSourceType = AdItemDataUtil.getBiddingResponseSourceType(adItemData);
            ThirdInterstitialAdWrap thirdInterstitialAdWrap = getBiddingThirdAd(adSourceType);
            if (thirdInterstitialAdWrap != null) {
                // Records which list position belongs to this source, so the filter task can
                // relate a source's result to its response.
                filterTask.setBiddingSourceIndex(adSourceType, i);
                adWraps.put(adSourceType, thirdInterstitialAdWrap);

                // Each candidate reports its bid outcome to filterTask instead of to the app
                // listener.
                thirdInterstitialAdWrap.setExtendCallback(filterTask);
                thirdInterstitialAdWrap.setPuuid(adParams.getPositionId());
                thirdInterstitialAdWrap.setReqId(reqId);
                thirdInterstitialAdWrap.handleBidResponse(materialType, adItemData, requestTime);
            }
        }

        // If no response matched a usable source, nothing will reach filterTask through the wraps,
        // so the load fails here with 40218.
        if (adWraps.size() == 0) {
            onFailed(new AdError(40218, StringDecoder.decode(new byte[]{}, 18), reqId, null, null));
        }
    }

    private final FilterCallback filterCallback = new FilterCallback() {

        @Override
        public void onAdReady(Integer winnerIndex) {
            // Looks up the wrap stored in adWraps under the key the filter task reports.
            adWrap = adWraps.get(winnerIndex);
            if (adWrap != null) {
                adWrap.setToken(token);
                // Detaching the winner from filterTask and attaching the app's listeners routes
                // its later events straight to the app.
                adWrap.setExtendCallback(null);
                adWrap.setInterstitialAdListener(interstitialListener);
                adWrap.setMediaListener(mediaListener);
                adWrap.setAdReadyTime(System.currentTimeMillis());
                adWrap.notifyAdReady();
                // VIVO and KS wraps signal the cached state here through mediaListener; other
                // wraps raise it through notifyCahce.
                if (adWrap instanceof VivoThirdInterstitialAdWrap
                        || adWrap instanceof KsThirdInterstitialAdWrap) {
                    if (mediaListener != null) {
                        mediaListener.onVideoCached();
                    }
                } else {
                    adWrap.notifyCahce();
                }

                showToast();
            }

            // Passes the winner key together with all candidates to Utils.destroyNewUnusedWraps;
            // this runs even when no wrap was found for the key.
            Utils.destroyNewUnusedWraps(winnerIndex, adWraps);

        }

        @Override
        public void onFailed(int errCode, String errMsg) {
            if (interstitialListener != null) {
                interstitialListener.onAdFailed(new VivoAdError(errCode, errMsg));
            }
            // null is passed as the winner key because bidding failed.
            Utils.destroyNewUnusedWraps(null, adWraps);
        }

        @Override
        public void onReport(UnionReportData reportData) {
            // Only a non-empty token replaces the stored one; onAdReady hands the stored token to
            // the winner.
            if (!TextUtils.isEmpty(reportData.token)) {
                token = reportData.token;
            }
            ReportUtil.reportMoreResponse(ByteXorDecoder.decode(new byte[]{}, 239), reportData.result,
                    String.valueOf(reportData.winSdk), reportData.acWinSdk, reportData.adId,
                    reportData.token, reportData.posId, reportData.reqId, reportData.linkErrCode, true);
        }
    };


    @Override
    public void sendLossNotification(int winPrice, int lossReason) {
        // Win and loss notices are dropped silently until a winner exists.
        if (adWrap != null) adWrap.sendLossNotification(winPrice, lossReason);
    }

    @Override
    public void sendWinNotification(int secondPrice) {
        if (adWrap != null) adWrap.sendWinNotification(secondPrice);
    }

    @Override
    public boolean isBidding() {
        // Always reports bidding mode, whatever the load outcome.
        return true;
    }

    @Override
    public void showAd() {
        // Showing before a winner is chosen does nothing.
        if (adWrap != null) {
            adWrap.showAd();
        }
    }

    @Override
    public void showVideoAd(Activity activity) {
        if (adWrap != null) {
            adWrap.showVideoAd(activity);
        }
    }
}
