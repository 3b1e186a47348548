/*
 * Loads one reward video from several ad sources in parallel and keeps the single source that
 * FilterTask selects. loadAd creates a ThirdRewardVideoAdWrap for each source configured for this
 * position, skipping TT, GDT and KS unless PackageCheckUtil passes for them. It stores each wrap
 * in adWraps by media source and routes its results to filterTask, which is then scheduled on a
 * worker thread after a timeout. When filterTask reports a winner through filterCallback, that
 * wrap becomes adWrap, receives the listeners and token, and the unused wraps are destroyed.
 * showAd, destroy, getPrice, getPriceLevel and the win and loss notifications all delegate to
 * adWrap. They do nothing or return defaults until a winner exists.
 */
package com.vivo.mobilead.unified.reward;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.FilterCallback;
import com.vivo.mobilead.unified.base.FilterTask;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.util.PackageCheckUtil;
import com.vivo.mobilead.util.PositionHelper;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.TestToast;
import com.vivo.mobilead.util.Utils;
import com.vivo.mobilead.util.WorkerThread;

import java.util.HashMap;

public class UnionRewardVideoAdWrap extends BaseRewardVideoAdWrap {

    /**
     * Stays null until onAdReady picks a winner; every delegating method checks for that.
     */
    private ThirdRewardVideoAdWrap adWrap;

    private SparseArray<ThirdRewardVideoAdWrap> adWraps;
    /**
     * Maps each media source to the PositionUnit whose posId is used for that source's own
     * request.
     */
    private HashMap<Integer, PositionUnit> positionUnits;
    private FilterTask filterTask;


    public UnionRewardVideoAdWrap(Context context, AdParams adParams, UnifiedVivoRewardVideoAdListener rewardVideoAdListener) {
        super(context, adParams);
        this.rewardVideoAdListener = rewardVideoAdListener;

        positionUnits = PositionHelper.getPositionUnits(adParams.getPositionId());

        adWraps = new SparseArray<>();

        // Built once in the constructor with this wrapper's reqId, so all source requests and the
        // later filter result share one request id.
        filterTask = new FilterTask(positionUnits, reqId, adParams.getPositionId());
    }

    @Override
    public void loadAd() {
        StringBuilder medias = new StringBuilder();

        // Only the vivo request carries the caller's floor price and WX app id; the other sources
        // are built from their posId alone.
        if (positionUnits.get(ParserField.MediaSource.VIVO) != null) {
            AdParams adParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.VIVO).posId)
                    .setFloorPrice(this.adParams.getFloorPrice())
                    .setWxAppid(this.adParams.getWxAppId())
                    .build();
            VivoThirdRewardVideoAdWrap vivoThirdRewardVideoAdWrap = new VivoThirdRewardVideoAdWrap(context, adParams);
            adWraps.put(ParserField.MediaSource.VIVO, vivoThirdRewardVideoAdWrap);
            medias.append(ParserField.MediaSource.VIVO);
            // One separator is appended after each source id. The report call later drops the
            // final character to remove the trailing one.
            medias.append(StringDecoder.decode(new byte[]{}, 83));
        }
        if (PackageCheckUtil.ttRewardCheck()) {
            if (positionUnits.get(ParserField.MediaSource.TT) != null) {
                AdParams adParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.TT).posId)
                        .build();
                TTThirdRewardVideoAdWrap ttThirdRewardVideoAdWrap = new TTThirdRewardVideoAdWrap(context, adParams);
                adWraps.put(ParserField.MediaSource.TT, ttThirdRewardVideoAdWrap);
                medias.append(ParserField.MediaSource.TT);
                medias.append(ByteXorDecoder.decode(new byte[]{}, 23));
            }
        }
        if (PackageCheckUtil.gdtRewardCheck()) {
            if (positionUnits.get(ParserField.MediaSource.GDT) != null) {
                AdParams adParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.GDT).posId)
                        .build();
                GDTThirdRewardVideoAdWrap gdtThirdRewardVideoAdWrap = new GDTThirdRewardVideoAdWrap(context, adParams);
                adWraps.put(ParserField.MediaSource.GDT, gdtThirdRewardVideoAdWrap);
                medias.append(ParserField.MediaSource.GDT);
                medias.append(StringDecoder.decode(new byte[]{}, 163));
            }

        }
        if (PackageCheckUtil.ksRewardCheck()) {
            if (positionUnits.get(ParserField.MediaSource.KS) != null) {
                AdParams adParams = new AdParams.Builder(positionUnits.get(ParserField.MediaSource.KS).posId)
                        .build();
                KsThirdRewardVideoAdWrap ksThirdRewardVideoAdWrap = new KsThirdRewardVideoAdWrap(context, adParams);
                adWraps.put(ParserField.MediaSource.KS, ksThirdRewardVideoAdWrap);
                medias.append(ParserField.MediaSource.KS);
                medias.append(StringDecoder.decode(new byte[]{}, 184));
            }
        }

        // Counts only the wraps actually created. When none qualify, onAdFailed is called with
        // 40212 and filterTask is never scheduled.
        int size = adWraps.size();
        if (size > 0) {
            // The callback and the expected response count are set before any load starts, so
            // responses that arrive during the loop find them in place.
            filterTask.setCallback(filterCallback);
            filterTask.setRequestCount(size);

            for (int i = 0; i < size; i++) {
                ThirdRewardVideoAdWrap adWrap = adWraps.valueAt(i);
                if (adWrap != null) {
                    adWrap.setExtendCallback(filterTask);
                    adWrap.setPuuid(adParams.getPositionId());
                    adWrap.setReqId(reqId);
                    // The vivo wrap is started through its four-argument loadAd; the other sources
                    // use the plain loadAd.
                    if (adWrap instanceof VivoThirdRewardVideoAdWrap) {
                        adWrap.loadAd(2, 1, -1, false);
                    } else {
                        adWrap.loadAd();
                    }
                }
            }

            // filterTask runs on a worker thread after the timeout that PositionHelper returns for
            // key 9.
            WorkerThread.runOnWorkerThread(filterTask, PositionHelper.getTimeout(9));
            ReportUtil.reportMoreRequest(StringDecoder.decode(new byte[]{}, 49), medias.substring(0, medias.length() - 1), reqId, adParams.getPositionId());
        } else {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdFailed(new VivoAdError(40212, ByteXorDecoder.decode(new byte[]{}, 95)));
            }
        }
    }

    @Override
    public void showAd(Activity activity) {
        // Before a winner exists this does nothing. If showing throws, the shared playing flag is
        // cleared so later shows are not blocked, and 402128 is reported.
        if (adWrap != null) {
            try {
                adWrap.showAd(activity);
            } catch (Exception e) {
                RequestLimit.from().setPlaying(false);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdFailed(new VivoAdError(402128, StringDecoder.decode(new byte[]{}, 167)));
                }
            }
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
        if (adWrap == null) {
            // -3 is returned while there is no winner, for example if getPrice is called before
            // loading finishes.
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
    public void sendLossNotification(int winPrice, int lossReason) {
        if (adWrap != null) {
            adWrap.sendLossNotification(winPrice, lossReason);
        }
    }

    @Override
    public void sendWinNotification(int winPrice) {
        if (adWrap != null) {
            adWrap.sendWinNotification(winPrice);
        }
    }

    private FilterCallback filterCallback = new FilterCallback() {
        @Override
        public void onAdReady(Integer adsource) {
            // If adsource names no created wrap, adWraps.get returns null, and only the cleanup of
            // unused wraps runs.
            adWrap = adWraps.get(adsource);
            if (adWrap != null) {
                adWrap.setToken(token);
                // Clearing the extend callback stops the winner's later load results from reaching
                // filterTask.
                adWrap.setExtendCallback(null);
                adWrap.setRewardVideoAdListener(rewardVideoAdListener);
                adWrap.setMediaListener(mediaListener);
                // The ready time is stamped here, and the TT wrap uses it to compute how long the
                // ad waited before showing.
                adWrap.setAdReadyTime(System.currentTimeMillis());
                adWrap.notifyAdReady();

                // A KS winner signals caching directly through mediaListener; every other winner
                // goes through notifyCahce.
                if (adWrap instanceof KsThirdRewardVideoAdWrap) {
                    if (mediaListener != null) {
                        mediaListener.onVideoCached();
                    }
                } else {
                    adWrap.notifyCahce();
                }
                RequestLimit.from().setLastRequestTime(System.currentTimeMillis());
                showToast();
            }
            // Destroys the wraps other than the winning source. onFailed passes null instead of a
            // source.
            Utils.destroyNewUnusedWraps(adsource, adWraps);
        }

        @Override
        public void onFailed(int error, String msg) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdFailed(new VivoAdError(error, msg));
            }
            Utils.destroyNewUnusedWraps(null, adWraps);
        }

        @Override
        public void onReport(UnionReportData reportData) {
            // The token is overwritten only by a non-empty value. This field is what onAdReady
            // passes to the winning wrap through setToken.
            if (!TextUtils.isEmpty(reportData.token)) {
                token = reportData.token;
            }
            ReportUtil.reportMoreResponse(ByteXorDecoder.decode(new byte[]{}, 142), reportData.result, String.valueOf(reportData.winSdk), reportData.acWinSdk, reportData.adId, reportData.token, reportData.posId, reportData.reqId, reportData.linkErrCode, false);
        }
    };

    private void showToast() {
        // Only vivo, TT and GDT winners show a test toast; a KS winner shows none.
        if (adWrap instanceof VivoThirdRewardVideoAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.VIVO));
        } else if (adWrap instanceof TTThirdRewardVideoAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.TT));
        } else if (adWrap instanceof GDTThirdRewardVideoAdWrap) {
            TestToast.show(testMap.get(ParserField.MediaSource.GDT));
        }
    }
}
