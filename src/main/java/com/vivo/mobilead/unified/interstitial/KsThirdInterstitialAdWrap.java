/*
 * Interstitial adapter for the KS SDK. Plain and bidding loads share loadAdWithBid, which records
 * the material type and reports the request. It then builds a KsScene from the numeric position id
 * plus an optional bid response and asks the SDK load manager to load. Results arrive in
 * loadListener, which keeps the first loaded ad and attaches interactionListener to it.
 * interactionListener forwards click, show and close to the interstitial listener, and video start
 * and end to the media listener. showAd and showVideoAd both show with sound off.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

import java.util.List;

public class KsThirdInterstitialAdWrap extends ThirdInterstitialAdWrap {

    private KsInterstitialAd interstitialAd;
    private int materialType;

    public KsThirdInterstitialAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    public void handleBidResponse(int materialType, ADItemData adItemData, long startTime) {
        // A missing bidding info gives failure code 402130, the same code used for parse errors
        // and empty results below.
        if (adItemData == null || adItemData.getIntegrationBiddingInfo() == null) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS).setCode(402130).setError("")
                    .setSuccess(false));
            return;
        }
        isBidding = true;
        // The load parameter becomes the scene's bid response.
        loadAdWithBid(materialType, adItemData.getIntegrationBiddingInfo().getLoadParam());
    }

    @Override
    public void loadAd(int materialType) {
        loadAdWithBid(materialType, null);
    }

    private void loadAdWithBid(int materialType, String bid) {
        this.materialType = materialType;
        ReportUtil.reportThirdAdRequest(adParams.getPositionId(), reqId, getReportAdType(), 1, 1, 1,
                ParserField.MediaSource.KS.intValue(), materialType, isBidding);
        try {
            // The position id must parse as a long; a value such as "abc" throws
            // NumberFormatException, which becomes loadListener.onError(402130, "") so the caller
            // receives a failure result.
            KsScene.Builder builder = new KsScene.Builder(Long.parseLong(adParams.getPositionId()));
            // An empty or null bid, as from plain loadAd, leaves the scene as a normal request.
            if (!TextUtils.isEmpty(bid)) {
                builder.setBidResponseV2(bid);
            }
            KsAdSDK.getLoadManager().loadInterstitialAd(builder.build(), loadListener);
        } catch (NumberFormatException e) {
            loadListener.onError(402130, "");
        }
    }

    @Override
    public void showAd() {
        // Shows through the video path using the activity given at construction.
        showVideoAd(activity);
    }

    @Override
    public void showVideoAd(Activity activity) {
        // Needs both a loaded ad and an activity; otherwise nothing is shown.
        if (interstitialAd != null && activity != null) {
            // Every show builds a play config with video sound off.
            interstitialAd.showInterstitialAd(activity, new KsVideoPlayConfig.Builder().videoSoundEnable(false).build());
        }
    }

    private final KsLoadManager.InterstitialAdListener loadListener = new KsLoadManager.InterstitialAdListener() {
        @Override
        public void onError(int code, String msg) {
            // The extend callback gets the code after Error.kwaiCodeConvert, while the report
            // keeps the raw code with status 2.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS)
                    .setCode(Error.kwaiCodeConvert(code)).setError(msg).setSuccess(false));
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, getReportAdType(), token, 1, materialType,
                    2, code, msg, ParserField.MediaSource.KS, isBidding);
        }

        @Override
        public void onRequestResult(int adNumber) {
        }

        @Override
        public void onInterstitialAdLoad(List<KsInterstitialAd> ads) {
            // A null or empty list goes through onError with 402130, so callers see the same
            // failure path as an SDK error.
            if (ads == null || ads.isEmpty()) {
                onError(402130, "");
                return;
            }
            // Only the first ad of the list is kept.
            interstitialAd = ads.get(0);
            // The interaction listener is attached before success is announced, so events from any
            // later show reach the listeners.
            interstitialAd.setAdInteractionListener(interactionListener);
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS).setSuccess(true));
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, getReportAdType(), token, 1, materialType,
                    1, -10000, "", ParserField.MediaSource.KS, isBidding);
        }
    };

    /**
     * Only forwards events; unlike the GDT adapter, nothing here reports shows or clicks through
     * ReportUtil.
     */
    private final KsInterstitialAd.AdInteractionListener interactionListener = new KsInterstitialAd.AdInteractionListener() {
        @Override
        public void onAdClicked() {
            if (interstitialListener != null) {
                interstitialListener.onAdClick();
            }
        }

        @Override
        public void onAdShow() {
            if (interstitialListener != null) {
                interstitialListener.onAdShow();
            }
        }

        @Override
        public void onAdClosed() {
            if (interstitialListener != null) {
                interstitialListener.onAdClose();
            }
        }

        @Override
        public void onVideoPlayStart() {
            // Video start and end go to the media listener, not the interstitial listener.
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
        }

        @Override
        public void onVideoPlayEnd() {
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
        }
    };
}
