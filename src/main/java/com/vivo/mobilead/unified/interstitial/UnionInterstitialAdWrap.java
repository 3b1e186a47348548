/*
 * Runs one interstitial request against several ad sources at once and keeps the winner chosen by
 * a FilterTask. load builds a ThirdInterstitialAdWrap for each source that has a position unit;
 * the TT, GDT and KS sources must also pass a package check. Each wrap gets the FilterTask as its
 * extend callback and is then started. The FilterTask answers through filterCallback: onAdReady
 * adopts one wrap as adWrap, wires the listeners to it and destroys the rest, while onFailed
 * passes on the error and destroys them all. Price, notification and show calls are then delegated
 * to adWrap and do nothing before a winner exists.
 */
package com.vivo.mobilead.unified.interstitial;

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

public class UnionInterstitialAdWrap extends BaseInterstitialAdWrap {
    /**
     * Position units keyed by media source, loaded once for the position id; a source without a
     * unit gets no wrap.
     */
    private HashMap<Integer, PositionUnit> positionUnits;
    /**
     * One wrap per media source; putting the same source again replaces the earlier wrap.
     */
    private SparseArray<ThirdInterstitialAdWrap> adWraps;
    /**
     * Collects the wraps' results and picks the winner; it is built with the same position units
     * and request id that the wraps receive.
     */
    private FilterTask filterTask;
    /**
     * The winning wrap; it is null until onAdReady runs and stays null if the chosen source has no
     * wrap.
     */
    private ThirdInterstitialAdWrap adWrap;

    public UnionInterstitialAdWrap(Activity activity, AdParams params,
            UnifiedVivoInterstitialAdListener listener) {
        super(activity, params);
        this.interstitialListener = listener;
        positionUnits = PositionHelper.getPositionUnits(params.getPositionId());
        adWraps = new SparseArray<>();
        filterTask = new FilterTask(positionUnits, reqId, params.getPositionId());

    }

    @Override
    public int getPrice() {
        // -3 stands for no winner yet.
        return adWrap == null ? -3 : adWrap.getPrice();
    }

    @Override
    public String getPriceLevel() {
        return adWrap == null ? "" : adWrap.getPriceLevel();
    }

    @Override
    public void loadAd() {
        load(1);
    }

    @Override
    public void loadVideoAd() {
        load(2);
    }

    @Override
    public void sendLossNotification(int secondPrice, int reason) {
        if (adWrap != null) {
            adWrap.sendLossNotification(secondPrice, reason);
        }
    }

    @Override
    public void sendWinNotification(int nextPrice) {
        if (adWrap != null) {
            adWrap.sendWinNotification(nextPrice);
        }
    }

    @Override
    public void showAd() {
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

    private FilterCallback filterCallback = new FilterCallback() {

        @Override
        public void onAdReady(Integer srcType) {
            // The source chosen by the FilterTask is looked up among the wraps built by load.
            adWrap = adWraps.get(srcType);
            if (adWrap != null) {
                // The token gathered in onReport is handed to the winner before it signals
                // readiness.
                adWrap.setToken(token);
                // Clearing the extend callback detaches the winner from the FilterTask, so its
                // later results no longer reach it.
                adWrap.setExtendCallback(null);
                adWrap.setInterstitialAdListener(interstitialListener);
                adWrap.setMediaListener(mediaListener);
                // The TT wrap subtracts this timestamp from the show time to get its show delay.
                adWrap.setAdReadyTime(System.currentTimeMillis());
                adWrap.notifyAdReady();
                // For the vivo and KS wraps the union reports the cached video itself; the other
                // wraps notify their own cache state.
                if (adWrap instanceof VivoThirdInterstitialAdWrap
                        || adWrap instanceof KsThirdInterstitialAdWrap) {
                    if (mediaListener != null) {
                        mediaListener.onVideoCached();
                    }
                } else {
                    adWrap.notifyCahce();
                }
                UnionInterstitialAdWrap.this.showToast();
            }
            // Every wrap except the one for srcType is destroyed, even when no wrap was found for
            // that source.
            Utils.destroyNewUnusedWraps(srcType, adWraps);
        }

        @Override
        public void onFailed(int code, String msg) {
            if (interstitialListener != null) {
                interstitialListener.onAdFailed(new VivoAdError(code, msg));
            }
            // Passing a null source destroys every wrap, since there is no winner to keep.
            Utils.destroyNewUnusedWraps(null, adWraps);
        }

        @Override
        public void onReport(UnionReportData data) {
            // An empty token in the report does not overwrite one already held.
            if (!TextUtils.isEmpty(data.token)) {
                token = data.token;
            }
            ReportUtil.reportMoreResponse(
                    ByteXorDecoder.decode(new byte[] {
                    }, 250), data.result,
                    String.valueOf(data.winSdk), data.acWinSdk, data.adId, data.token, data.posId,
                    data.reqId, data.linkErrCode, false);

        }
    };

    private void load(int type) {
        StringBuilder builder = new StringBuilder();
        // The vivo source needs only a position unit, and it also inherits the caller's floor
        // price and WxAppid.
        if (positionUnits.get(ParserField.MediaSource.VIVO) != null) {
            AdParams adParams_vivo =
                    new AdParams.Builder(positionUnits.get(ParserField.MediaSource.VIVO).posId)
                            .setFloorPrice(adParams.getFloorPrice())
                            .setWxAppid(adParams.getWxAppId())
                            .build();

            VivoThirdInterstitialAdWrap vivo =
                    new VivoThirdInterstitialAdWrap(activity, adParams_vivo);
            adWraps.put(ParserField.MediaSource.VIVO, vivo);
            // Each source adds its id followed by a separator to the list sent in the request
            // report.
            builder.append(ParserField.MediaSource.VIVO);
            builder.append(StringDecoder.decode(new byte[] {
            }, 121));

        }

        // TT, GDT and KS also need their package check to pass, and they get only their own
        // position id.
        if (PackageCheckUtil.ttInterstitialCheck()
                && positionUnits.get(ParserField.MediaSource.TT) != null) {
            AdParams adParams_tt =
                    new AdParams.Builder(positionUnits.get(ParserField.MediaSource.TT).posId)
                            .build();
            TTThirdInterstitialAdWrap tt =
                    new TTThirdInterstitialAdWrap(activity, adParams_tt);
            adWraps.put(ParserField.MediaSource.TT, tt);

            builder.append(ParserField.MediaSource.TT);
            builder.append(
                    StringDecoder.decode(new byte[] {
                    }, 215));

        }


        if (PackageCheckUtil.gdtInterstitialCheck()
                && positionUnits.get(ParserField.MediaSource.GDT) != null) {

            AdParams adParams_gdt =
                    new AdParams.Builder(positionUnits.get(ParserField.MediaSource.GDT).posId)
                            .build();
            GDTThirdInterstitialAdWrap gdt =
                    new GDTThirdInterstitialAdWrap(activity, adParams_gdt);

            adWraps.put(ParserField.MediaSource.GDT, gdt);

            builder.append(ParserField.MediaSource.GDT);
            builder.append(
                    ByteXorDecoder.decode(new byte[] {
                    }, 105));

        }

        if (PackageCheckUtil.ksInterstitialVideoCheck()
                && positionUnits.get(ParserField.MediaSource.KS) != null) {
            AdParams adParams_ks =
                    new AdParams.Builder(positionUnits.get(ParserField.MediaSource.KS).posId)
                            .build();
            KsThirdInterstitialAdWrap ks =
                    new KsThirdInterstitialAdWrap(activity, adParams_ks);
            adWraps.put(ParserField.MediaSource.KS, ks);
            builder.append(ParserField.MediaSource.KS);
            builder.append(
                    StringDecoder.decode(new byte[] {
                    }, 66));
        }

        int size = adWraps.size();
        if (size > 0) {
            filterTask.setCallback(filterCallback);
            // Each wrap in adWraps counts as one expected result.
            filterTask.setRequestCount(size);
            for (int i = 0; i < size; i++) {

                ThirdInterstitialAdWrap wrap = adWraps.valueAt(i);
                if (wrap != null) {
                    // Each wrap reports to the FilterTask rather than to the caller, shares this
                    // request's id and uses the union's position id as its puuid.
                    wrap.setExtendCallback(filterTask);
                    wrap.setPuuid(adParams.getPositionId());
                    wrap.setReqId(reqId);
                    wrap.loadAd(type);/* 要设置好FilterTask之后再逐条返回，不然request数量判断有问题 */
                }
            }
            // The FilterTask runs on a worker thread with the timeout that PositionHelper gives
            // for type 4.
            WorkerThread.runOnWorkerThread(filterTask,
                    PositionHelper.getTimeout(4).longValue());
            // The last character of the source list is cut off; every wrap added in this call
            // appended to the builder, so the list is not empty here.
            ReportUtil.reportMoreRequest(
                    ByteXorDecoder.decode(new byte[] {
                    }, 42),
                    builder.substring(0, builder.length() - 1), reqId,
                    adParams.getPositionId());
        } else {
            // With no usable source at all, the request fails at once with code 40212.
            if (interstitialListener != null) {
                interstitialListener.onAdFailed(
                        new VivoAdError(
                                40212,
                                ByteXorDecoder.decode(new byte[] {
                                }, 103)));
            }
        }
    }

    /**
     * Shows the test toast text that testMap holds for the winner's source; nothing is shown while
     * there is no winner.
     */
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

}
