/*
 * Loads one TT full-screen video ad for an interstitial slot and passes its lifecycle on to the
 * shared interstitial callbacks. A load starts in loadAd(int) or handleBidResponse and passes
 * through loadAdWithBid, which reports the request and records the material type. It then goes to
 * loadVideoAd(String) when the type is 2, or to loadAd(String) otherwise. Each load result is
 * handed to notifyExtend as a ResponseBean and reported. A successful load stores the ad and
 * attaches the interaction listener, and that stored ad is what showAd and showVideoAd later
 * display; a cache callback triggers dealCache.
 */
package com.vivo.mobilead.unified.interstitial;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.TTAdManagerHolder;

public class TTThirdInterstitialAdWrap extends ThirdInterstitialAdWrap {

    /**
     * Set only by a successful load callback; while it is null, both show methods and the listener
     * setup do nothing.
     */
    private TTFullScreenVideoAd ttFullScreenVideoAd;

    /**
     * Kept only by the video load path; loadAd(String) creates its native loader inline and does
     * not store it.
     */
    private TTAdNative ttAdNative;
    /**
     * The posType recorded by loadAdWithBid and repeated in every response report; loads started
     * through loadVideoAd() or loadAd() leave the earlier value in place.
     */
    private int materialType;

    public TTThirdInterstitialAdWrap(Activity activity, AdParams params) {
        super(activity, params);
    }

    /**
     * Must run after the ad is assigned and before any show, because this listener is the only
     * route for show, click, close and completion events.
     */
    private void setFullScreenVideoAdInteractionListener() {
        if (this.ttFullScreenVideoAd == null) {
            return;
        }
        this.ttFullScreenVideoAd
                .setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        if (interstitialListener != null) {
                            interstitialListener.onAdShow();
                        }
                        // Time from ad ready to display: if adReadyTime was stamped 1.5 seconds
                        // before the show, the delay is 1500 ms.
                        long showDelay = System.currentTimeMillis() - adReadyTime;
                        ReportUtil.reportThirdAdShow(StringDecoder.decode(new byte[] {
                        }, 208), String.valueOf(ParserField.MediaSource.TT),
                                token, reqId, puuid, showDelay, 1, isBidding);
                        ReportUtil.reportThirdVideoStart(
                                ByteXorDecoder.decode(new byte[] {
                                }, 131), String.valueOf(ParserField.MediaSource.TT), token, reqId,
                                puuid, isBidding);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (interstitialListener != null) {
                            interstitialListener.onAdClick();
                        }
                        ReportUtil
                                .reportThirdAdClick(StringDecoder.decode(new byte[] {
                                }, 42), String.valueOf(ParserField.MediaSource.TT),
                                        token, reqId, puuid, 1, false, isBidding);
                    }

                    // Close is forwarded without any report, unlike show and click.
                    @Override
                    public void onAdClose() {

                        if (interstitialListener != null) {
                            interstitialListener.onAdClose();
                        }

                    }

                    // Completion goes to the media listener, not to the interstitial listener.
                    @Override
                    public void onVideoComplete() {
                        MediaListener mediaListener = TTThirdInterstitialAdWrap.this.mediaListener;
                        if (mediaListener != null) {
                            mediaListener.onVideoCompletion();
                        }

                    }

                    // Skips are neither forwarded nor reported.
                    @Override
                    public void onSkippedVideo() {

                    }
                });
    }

    @Override
    public void destroy() {
        super.destroy();
        // With the listeners and activity dropped, later loads fall into their failure branches
        // and showAd does nothing; showVideoAd still shows an ad it already holds if the caller
        // passes an activity.
        this.interstitialListener = null;
        this.mediaListener = null;
        this.activity = null;
        this.context = null;
    }

    @Override
    public void handleBidResponse(int posType, ADItemData data, long floorPrice) {
        // Without bidding info there is no load parameter to bid with, so the request is rejected
        // with code 402114 and no TT request is made.
        if (data == null || data.getIntegrationBiddingInfo() == null) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT)
                    .setError(StringDecoder
                            .decode(new byte[] {
                            }, 231))
                    .setCode(402114).setSuccess(false));
            return;
        }
        try {
            // Set before the load so every request and response report it triggers carries the
            // bidding flag.
            isBidding = true;
            // The bid load parameter becomes the price that the slot builder passes to withBid.
            loadAdWithBid(posType, data.getIntegrationBiddingInfo().getLoadParam());
        } catch (Exception e) {
            // Any exception while reading the bid info or starting the load becomes the same
            // 402114 failure.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT)
                    .setError(
                            ByteXorDecoder.decode(new byte[] {
                            }, 139))
                    .setCode(402114).setSuccess(false));
        }
    }

    @Override
    public void loadAd(int posType) {
        // A null price means an ordinary request without a bid.
        loadAdWithBid(posType, null);
    }

    public void loadAdWithBid(int posType, String price) {
        ReportUtil.reportThirdAdRequest(adParams.getPositionId(), reqId,
                StringDecoder.decode(new byte[] {
                }, 144), 1, 1, 1,
                ParserField.MediaSource.TT.intValue(), posType, isBidding);
        this.materialType = posType;
        // Type 2 selects the video slot, which sets an orientation; any other value uses the slot
        // with fixed accepted sizes.
        if (posType == 2) {
            loadVideoAd(price);
        } else {
            loadAd(price);
        }

    }

    @Override
    public void loadVideoAd() {
        // Goes straight to the video load, so no request report is sent and materialType is not
        // updated.
        loadVideoAd(null);
    }

    @Override
    public void showAd() {
        // Requires the held activity to be alive, unlike showVideoAd, which uses the caller's
        // activity and only checks it for null.
        if (ttFullScreenVideoAd != null && activity != null && !activity.isFinishing()) {
            ttFullScreenVideoAd.showFullScreenVideoAd(activity,
                    TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);

        }
    }

    @Override
    public void showVideoAd(Activity activity) {
        if(activity != null && ttFullScreenVideoAd != null){
            ttFullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS,
                    null);
        }
    }

    @Override
    public void loadAd() {
        // load ad
        loadAd(null);
    }

    public void loadVideoAd(String price) {
        // Requires the TT SDK to be initialised and a live activity; otherwise the caller gets
        // failure 402114 and no request is sent.
        if (TTAdManagerHolder.isInit() && activity != null && !activity.isFinishing()) {
            ttAdNative = TTAdManagerHolder.get().createAdNative(activity);

            // An orientation value of 2 from DensityUtils maps to a horizontal slot; any other
            // value gives a vertical one.
            AdSlot adSlot = new AdSlot.Builder().setCodeId(adParams.getPositionId()).setSupportDeepLink(
                    true).setOrientation( DensityUtils.getOrientation(activity)
                    == 2 ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL).withBid(price).build();

            ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The TT error code is converted for the callback, while the report below
                    // keeps the raw code and message.
                    notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT).setError(message)
                            .setCode(com.vivo.mobilead.unified.base.config.Error.ttCodeConvert(code)).setSuccess(false));
                    // Status 2 marks a failed response in the report.
                    ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId,
                            ByteXorDecoder.decode(new byte[] {
                            }, 178), token, 1,
                            materialType, 2, code, message, ParserField.MediaSource.TT,
                            isBidding);

                }


                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    // The ad is stored and its listener attached before notifyExtend, so a
                    // receiver that shows it at once already has its events wired.
                    ttFullScreenVideoAd = ad;
                    setFullScreenVideoAdInteractionListener();
                    notifyExtend(
                            new ResponseBean().setMediaSource(ParserField.MediaSource.TT)
                                    .setSuccess(true));
                    // Status 1 with code -10000 and an empty message marks a successful response.
                    ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId,
                            ByteXorDecoder.decode(new byte[] {
                            }, 228), token, 1,
                            materialType, 1, -10000, "", ParserField.MediaSource.TT, isBidding);
                }


                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                    // Only the overload that receives the ad triggers cache handling; the overload
                    // without arguments is empty.
                    dealCache();
                }


                @Override
                public void onFullScreenVideoCached() {
                }
            });
        } else {
            notifyExtend(new ResponseBean().setError(ByteXorDecoder.decode(new byte[] {
            }, 236)).setCode(402114)
                    .setSuccess(false).setMediaSource(ParserField.MediaSource.TT));
        }
    }

    public void loadAd(String price) {
        // Same preconditions as loadVideoAd, but a failure here carries code 402118 instead of
        // 402114.
        if (TTAdManagerHolder.isInit() && activity != null && !activity.isFinishing()) {

            // Requests one ad with an express width of 260, a height of 0 and an image size of 750
            // by 750, and sets no orientation.
            AdSlot adSlot = new AdSlot.Builder().setCodeId(adParams.getPositionId())
                    .setSupportDeepLink(true).setAdCount(1)
                    .setExpressViewAcceptedSize(260, 0).setImageAcceptedSize(750, 750).withBid(price).build();

            TTAdManagerHolder.get().createAdNative(activity).loadFullScreenVideoAd(adSlot,
                    new TTAdNative.FullScreenVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT).setError(message)
                                    .setCode(com.vivo.mobilead.unified.base.config.Error.ttCodeConvert(code)).setSuccess(false));
                            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId,
                                    ByteXorDecoder.decode(new byte[] {
                                    }, 169), token, 1, materialType, 2, code, message,
                                    ParserField.MediaSource.TT, isBidding);
                        }


                        @Override
                        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                            ttFullScreenVideoAd = ad;
                            setFullScreenVideoAdInteractionListener();
                            notifyExtend(
                                    new ResponseBean().setMediaSource(ParserField.MediaSource.TT)
                                            .setSuccess(true));
                            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId,
                                    StringDecoder.decode(new byte[] {
                                    }, 115), token, 1, materialType, 1, -10000, "",
                                    ParserField.MediaSource.TT, isBidding);
                        }


                        @Override
                        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

                            dealCache();

                        }

                        @Override
                        public void onFullScreenVideoCached() {
                        }
                    });
        } else {
            notifyExtend(new ResponseBean().setError(ByteXorDecoder.decode(new byte[] {
            }, 63)).setCode(402118)
                    .setSuccess(false).setMediaSource(ParserField.MediaSource.TT));
        }
    }

}
