/*
 * Interstitial adapter for the GDT SDK. Plain and bidding loads both go through loadAdWithBid,
 * which records the material type, reports the request and builds a UnifiedInterstitialAD bound to
 * the one listener field. That listener sends load results to the extend callback as ResponseBeans
 * and forwards show, click and close to the interstitial listener. It also reports responses,
 * exposures and clicks. Material type 2 loads as full-screen video, shown by showVideoAd; other
 * values use the plain interstitial shown by showAd.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

public class GDTThirdInterstitialAdWrap extends ThirdInterstitialAdWrap {

    private UnifiedInterstitialAD interstitialAD;
    private int materialType;

    public GDTThirdInterstitialAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    public void handleBidResponse(int materialType, ADItemData adItemData, long startTime) {
        // Bidding needs the bidding info's load parameter; without it the extend callback gets
        // failure code 402114 and no load starts.
        if (adItemData == null || adItemData.getIntegrationBiddingInfo() == null) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT).setCode(402114).setError("")
                    .setSuccess(false));
            return;
        }
        // Set before the load so the request report and every later report of this ad carry the
        // bidding tag.
        isBidding = true;
        // The load parameter is passed to the GDT constructor as its token argument.
        loadAdWithBid(materialType, adItemData.getIntegrationBiddingInfo().getLoadParam());
    }

    @Override
    public void loadAd(int materialType) {
        // A null token makes this a plain, non-bidding request.
        loadAdWithBid(materialType, null);
    }

    private void loadAdWithBid(int materialType, String token) {
        // Stored because the listener's reports arrive later and must carry the same material
        // type.
        this.materialType = materialType;
        ReportUtil.reportThirdAdRequest(adParams.getPositionId(), reqId, getReportAdType(), 1, 1, 1,
                ParserField.MediaSource.GDT.intValue(), materialType, isBidding);
        // Each call builds a new ad object bound to the shared listener, replacing the one held
        // before.
        interstitialAD = new UnifiedInterstitialAD(activity, adParams.getPositionId(), listener, token);
        // Type 2 pairs with showFullScreenAD in showVideoAd; any other value pairs with show in
        // showAd.
        if (materialType == 2) {
            interstitialAD.loadFullScreenAD();
        } else {
            interstitialAD.loadAD();
        }
    }

    @Override
    public void showAd() {
        // Does nothing before a load has created the ad.
        if (interstitialAD != null) {
            interstitialAD.show();
        }
    }

    @Override
    public void showVideoAd(Activity activity) {
        if (interstitialAD != null) {
            interstitialAD.showFullScreenAD(activity);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAD != null) {
            interstitialAD.destroy();
        }
    }

    /**
     * A field initialised at construction, so it already exists when loadAdWithBid hands it to the
     * SDK.
     */
    private final UnifiedInterstitialADListener listener = new UnifiedInterstitialADListener() {
        @Override
        public void onADReceive() {
            // The success report sends status 1 with code -10000 and an empty message, where
            // onNoAD sends status 2 with the network's own code and message.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT).setSuccess(true));
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, getReportAdType(), token, 1, materialType,
                    1, -10000, "", ParserField.MediaSource.GDT, isBidding);
        }

        @Override
        public void onVideoCached() {
            // Marks the video cached; the media listener hears it now only if the ad was already
            // marked ready, otherwise later through notifyCahce.
            dealCache();
        }

        @Override
        public void onNoAD(AdError adError) {
            // The extend callback gets the code after Error.gdtCodeConvert, while the report below
            // keeps the raw GDT code.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT)
                    .setCode(Error.gdtCodeConvert(adError.getErrorCode())).setError(adError.getErrorMsg())
                    .setSuccess(false));
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, getReportAdType(), token, 1, materialType,
                    2, adError.getErrorCode(), adError.getErrorMsg(), ParserField.MediaSource.GDT, isBidding);
        }

        @Override
        public void onADOpened() {
        }

        @Override
        public void onADExposure() {
            if (interstitialListener != null) {
                interstitialListener.onAdShow();
            }
            // The reported duration is the milliseconds between notifyAdReady and this exposure.
            ReportUtil.reportThirdAdShow(getReportAdType(), String.valueOf(ParserField.MediaSource.GDT), token, reqId,
                    puuid, System.currentTimeMillis() - adReadyTime, materialType, isBidding);
        }

        @Override
        public void onADClicked() {
            if (interstitialListener != null) {
                interstitialListener.onAdClick();
            }
            ReportUtil.reportThirdAdClick(getReportAdType(), String.valueOf(ParserField.MediaSource.GDT), token, reqId,
                    puuid, materialType, false, isBidding);
        }

        @Override
        public void onADClosed() {
            if (interstitialListener != null) {
                interstitialListener.onAdClose();
            }
        }
    };
}
