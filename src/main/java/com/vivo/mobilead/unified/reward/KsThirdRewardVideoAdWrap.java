package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

import java.util.List;

/**
 * Loads a reward video from a third-party SDK, either plainly or with a bid response, and bridges
 * its events to the unified reward and media listeners. loadAdWithBid reports the request and
 * builds a scene from the position id parsed as a number. loadListener turns the outcome into a
 * ResponseBean through notifyExtend and attaches interactionListener to the first ad. showAd and
 * onPageDismiss share the process-wide RequestLimit playing flag: showing sets it and dismissing
 * the page clears it.
 */
public class KsThirdRewardVideoAdWrap extends ThirdRewardVideoAdWrap {

    private KsRewardVideoAd mRewardVideoAd;

    public KsThirdRewardVideoAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    public void handleBidResponse(ADItemData adItemData, long startTime) {
        // Missing bidding info fails the bid at once with code 402130.
        if (adItemData == null || adItemData.getIntegrationBiddingInfo() == null) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS).setCode(402130).setError("")
                    .setSuccess(false));
            return;
        }
        isBidding = true;
        loadAdWithBid(adItemData.getIntegrationBiddingInfo().getLoadParam());
    }

    @Override
    public void loadAd() {
        loadAdWithBid(null);
    }

    private void loadAdWithBid(String bid) {
        ReportUtil.reportThirdAdRequest(adParams.getPositionId(), reqId, getReportAdType(), 1, 1, 1,
                ParserField.MediaSource.KS.intValue(), 2, isBidding);
        try {
            // The position id must parse as a long. A non-numeric id such as "abc" throws
            // NumberFormatException and is routed into the same error callback as an SDK failure,
            // with code 402130.
            KsScene.Builder builder = new KsScene.Builder(Long.parseLong(adParams.getPositionId()));
            // A null or empty bid leaves the scene as a normal request; only an actual bid
            // response is attached.
            if (!TextUtils.isEmpty(bid)) {
                builder.setBidResponseV2(bid);
            }
            KsAdSDK.getLoadManager().loadRewardVideoAd(builder.build(), loadListener);
        } catch (NumberFormatException e) {
            loadListener.onError(402130, "");
        }
    }

    @Override
    public void showAd(Activity activity) {
        // Does nothing if no ad has loaded or another reward video is already marked as playing;
        // the caller gets no callback in either case.
        if (mRewardVideoAd == null || RequestLimit.from().isPlaying()) {
            return;
        }
        // Marked as playing before the show call, so a second showAd call returns early until
        // onPageDismiss clears the flag.
        RequestLimit.from().setPlaying(true);
        mRewardVideoAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().videoSoundEnable(true).build());
    }

    private final KsLoadManager.RewardVideoAdListener loadListener = new KsLoadManager.RewardVideoAdListener() {
        @Override
        public void onError(int code, String msg) {
            // The code is converted for the caller, while the raw code and message are kept for
            // the report.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS)
                    .setCode(Error.kwaiCodeConvert(code)).setError(msg).setSuccess(false));
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, getReportAdType(), token, 1, 2, 2, code, msg,
                    ParserField.MediaSource.KS, isBidding);
        }

        @Override
        public void onRequestResult(int adNumber) {
        }

        @Override
        public void onRewardVideoAdLoad(List<KsRewardVideoAd> ads) {
            // An empty list counts as a failure with 402130; otherwise only the first ad is kept.
            if (ads == null || ads.isEmpty()) {
                onError(402130, "");
                return;
            }
            mRewardVideoAd = ads.get(0);
            mRewardVideoAd.setRewardAdInteractionListener(interactionListener);
            // Success is reported as soon as the ad object arrives, with no separate render step.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS).setSuccess(true));
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, getReportAdType(), token, 1, 2, 1, -10000,
                    "", ParserField.MediaSource.KS, isBidding);
        }
    };

    private final KsRewardVideoAd.RewardAdInteractionListener interactionListener =
            new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onAdClick();
                    }
                }

                @Override
                public void onPageDismiss() {
                    // Clearing the flag here lets the next reward video be shown.
                    RequestLimit.from().setPlaying(false);
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onAdClose();
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    // The show event is tied to the start of playback rather than to the page
                    // opening.
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onAdShow();
                    }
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

                @Override
                public void onVideoPlayError(int code, int extra) {
                    if (mediaListener != null) {
                        // Only the converted code is passed on; the extra value is dropped.
                        mediaListener.onVideoError(new VivoAdError(Error.kwaiCodeConvert(code), ""));
                    }
                }

                @Override
                public void onRewardVerify() {
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onRewardVerify();
                    }
                }
            };
}
