/*
 * Wraps a TT reward video ad so it fits the unified reward flow. The constructor prepares an
 * AdSlot.Builder sized to the screen. Both loadAd and handleBidResponse go through loadAdWithBid,
 * which requests the video and reports each outcome through notifyExtend and ReportUtil. A loaded
 * TTRewardVideoAd is stored in ttRewardVideoAd with the shared interaction listener attached, so
 * showAd can play only after a successful load. That listener forwards show, click, close,
 * completion, error and reward events to rewardVideoAdListener and mediaListener. It clears the
 * stored ad on close or video error, so each play needs a new load.
 */
package com.vivo.mobilead.unified.reward;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.TTAdManagerHolder;

public class TTThirdRewardVideoAdWrap extends ThirdRewardVideoAdWrap {

    private static final String TAG = null;

    private TTRewardVideoAd ttRewardVideoAd;
    /**
     * Kept as a field so loadAdWithBid can add a bid before building. A bid added by one call is
     * not removed by this class before a later build.
     */
    private AdSlot.Builder builder;

    public TTThirdRewardVideoAdWrap(Context context, AdParams adParams) {
        super(context, adParams);

        // The full screen size in pixels is given as the accepted image size, for example 1080 by
        // 2340 on such a display.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        builder = new AdSlot.Builder()
                .setCodeId(adParams.getPositionId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setOrientation(DensityUtils.getOrientation(context));
    }

    @Override
    public void handleBidResponse(ADItemData adItemData, long loadTime) {
        // Without bidding info there is nothing to load with, so failure code 402114 goes to the
        // extend callback and no request is sent.
        if (adItemData == null || adItemData.getIntegrationBiddingInfo() == null) {
            notifyExtend(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.TT)
                    .setCode(402114)
                    .setError(StringDecoder.decode(new byte[]{}, 88))
                    .setSuccess(false));
            return;
        }
        try {
            // Set before loading so the request and response reports in loadAdWithBid and its
            // listener mark this attempt as a bidding one.
            isBidding = true;
            loadAdWithBid(adItemData.getIntegrationBiddingInfo().getLoadParam());
        } catch (Exception e) {
            notifyExtend(new ResponseBean()
                            .setMediaSource(ParserField.MediaSource.TT)
                            .setCode(402114)
                            .setError(StringDecoder.decode(new byte[]{}, 218))
                            .setSuccess(false)
            );
        }
    }

    @Override
    public void loadAd() {
        // Passing null makes the TextUtils.isEmpty check skip withBid, giving a plain non-bid
        // request.
        loadAdWithBid(null);
    }

    public void loadAdWithBid(String bid) {
        // The SDK must already be initialised through TTAdManagerHolder; otherwise a failure is
        // reported and loadRewardVideoAd is never called.
        if (!TTAdManagerHolder.isInit()) {
            notifyExtend(new ResponseBean().setError(StringDecoder.decode(new byte[]{}, 144)).setCode(402114).setSuccess(false).setMediaSource(ParserField.MediaSource.TT));
            return;
        }

        AdSlot adSlot = null;
        if (!TextUtils.isEmpty(bid)) {
            builder.withBid(bid);
        }
        adSlot = builder.build();

        // The request report is sent before the load starts, so every attempt is recorded ahead of
        // any callback.
        ReportUtil.reportThirdAdRequest(adParams.getPositionId(), reqId, ByteXorDecoder.decode(new byte[]{}, 233), 1, 1, 1, ParserField.MediaSource.TT.intValue(), 2, isBidding);
        TTAdManagerHolder.get().createAdNative(context).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // The TT error code is mapped to this SDK's code space by ttCodeConvert for the
                // extend callback. The report below keeps the raw code i.
                notifyExtend(new ResponseBean()
                        .setMediaSource(ParserField.MediaSource.TT)
                        .setShowPriority(null)
                        .setSuccess(false)
                        .setCode(com.vivo.mobilead.unified.base.config.Error.ttCodeConvert(i))
                        .setError(s));
                ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{}, 136), token, 1, 2, 2, i, s, ParserField.MediaSource.TT, isBidding);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                // A null ad in the load callback is treated as a failure with code 402114 and is
                // reported the same way as onError.
                if (rewardVideoAd == null) {
                    notifyExtend(new ResponseBean()
                            .setMediaSource(ParserField.MediaSource.TT)
                            .setShowPriority(null)
                            .setSuccess(false)
                            .setCode(402114)
                            .setError(ByteXorDecoder.decode(new byte[]{}, 201))
                    );
                    ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{}, 31), token, 1, 2, 2, 402114, ByteXorDecoder.decode(new byte[]{}, 114), ParserField.MediaSource.TT, isBidding);

                    return;
                }
                // The interaction listener is attached before the ad is stored and success is
                // signalled, so play events after showAd reach this wrapper.
                rewardVideoAd.setRewardAdInteractionListener(rewardAdInteractionListener);
                ttRewardVideoAd = rewardVideoAd;

                notifyExtend(
                        new ResponseBean()
                                .setMediaSource(ParserField.MediaSource.TT)
                                .setShowPriority(null)
                                .setSuccess(true));
                // A success response is reported with -10000 and an empty message in the error
                // code and message slots.
                ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{}, 36), token, 1, 2, 1, -10000, "", ParserField.MediaSource.TT, isBidding);
            }

            @Override
            public void onRewardVideoCached() {
                // stub method
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                // Only this overload, which receives the ad, passes the cached event on to
                // dealCache.
                dealCache();
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // Returns silently when no activity is usable or no ad is loaded, including after a close
        // or video error has cleared it.
        if (activity == null || activity.isFinishing() || ttRewardVideoAd == null) {
            return;
        }
        // RequestLimit holds a playing flag shared through RequestLimit.from(). If another reward
        // video is marked as playing, this show is dropped. Otherwise the flag is set before
        // playback starts.
        if (RequestLimit.from().isPlaying()) {
            return;
        }
        RequestLimit.from().setPlaying(true);
        ttRewardVideoAd.showRewardVideoAd(activity);
    }

    private TTRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdShow();
            }
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
            // Show latency is measured from adReadyTime, which the union wrapper sets. For
            // example, ready at 1000 ms and shown at 4500 ms gives 3500.
            long costTime = System.currentTimeMillis() - adReadyTime;
            ReportUtil.reportThirdAdShow(StringDecoder.decode(new byte[]{}, 244), ParserField.MediaSource.TT + "", token, reqId, puuid, costTime, 1, isBidding);
            ReportUtil.reportThirdVideoStart(StringDecoder.decode(new byte[]{}, 148), ParserField.MediaSource.TT + "", token, reqId, puuid, isBidding);
        }

        @Override
        public void onAdVideoBarClick() {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdClick();
            }
            ReportUtil.reportThirdAdClick(StringDecoder.decode(new byte[]{}, 148), ParserField.MediaSource.TT + "", token, reqId, puuid, 1, false, isBidding);
        }

        @Override
        public void onAdClose() {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdClose();
            }
            // The ad is dropped on close, so a later showAd returns early until a new load
            // succeeds.
            ttRewardVideoAd = null;
        }

        @Override
        public void onVideoComplete() {
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
        }

        @Override
        public void onVideoError() {
            if (mediaListener != null) {
                // Playback failure reaches the media listener as 402119, and the ad is discarded
                // so it cannot be shown again.
                mediaListener.onVideoError(new VivoAdError(402119, StringDecoder.decode(new byte[]{}, 238)));
            }
            ttRewardVideoAd = null;
        }

        @Override
        public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onRewardVerify();
            }
        }

        @Override
        public void onSkippedVideo() {
            // stub method
        }
    };

}
