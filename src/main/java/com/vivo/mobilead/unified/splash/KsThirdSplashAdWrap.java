/*
 * Loads a splash ad through the KsAdSDK load manager for the position ID taken from AdParams,
 * either directly through loadAd or with a bid string through handleBidResponse, and adds the
 * returned view to splashView. Each load outcome (SDK not initialised, load error, null ad, null
 * view, exception, success) is pushed to notifyExtend as a ResponseBean tagged with the KS media
 * source, and most are also sent through ReportUtil. After display starts, the interaction
 * listener forwards click, show start, show end, show error and skip events to splashAdListener
 * when one is set, and reports clicks and show delay. Both listeners are fields, so every load on
 * this instance shares the same callback objects.
 */
package com.vivo.mobilead.unified.splash;

import app.text.bytes.codec.decode.ByteStringDecoder;
import deobf.text.codec.core.impl.SeedStringDecoder;

import android.app.Activity;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.util.KSAdManagerHolder;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

// 快手开屏广告第三方  KsLoadManager.SplashScreenAdListener
public class KsThirdSplashAdWrap extends ThirdSplashAdWrap {

    /**
     * Kept as a string for reporting. loadAdWithBid parses it as a long, so a non-numeric ID
     * raises NumberFormatException, which is caught there and turned into a 402130 failure.
     */
    private final String vivoPosID;

    /**
     * Handed to getView so the SDK reports display events here. Each forward is guarded by a null
     * check, so with no splashAdListener set only the click and show reports still go out.
     */
    private KsSplashScreenAd.SplashScreenAdInteractionListener screenAdInteractionListener = new KsSplashScreenAd.SplashScreenAdInteractionListener() {
        @Override
        public void onAdClicked() {
            if(splashAdListener != null) {
                splashAdListener.onAdClick();
            }
            ReportUtil.reportThirdAdClick(ByteStringDecoder.decode(new byte[]{}, 196), String.valueOf(ParserField.MediaSource.KS), token, reqId,
                    puuid, 1, false, isBidding);
        }

        @Override
        public void onDownloadTipsDialogCancel() {

        }

        @Override
        public void onDownloadTipsDialogDismiss() {

        }

        @Override
        public void onDownloadTipsDialogShow() {

        }

        // End of display is forwarded as onAdTimeOver. Skips arrive separately through onSkippedAd
        // and map to onAdSkip.
        @Override
        public void onAdShowEnd() {
            if(splashAdListener != null) {
                splashAdListener.onAdTimeOver();
            }
        }

        // The SDK's error code and message go unchanged into VivoAdError.
        @Override
        public void onAdShowError(int i, String s) {
            if(splashAdListener != null) {
                splashAdListener.onAdFailed(new VivoAdError(i, s));
            }
        }

        @Override
        public void onAdShowStart() {
            if(splashAdListener != null) {
                splashAdListener.onAdShow();
            }
            // Milliseconds from showTime to display start. For example, showTime 1000 and now 1350
            // give a delay of 350.
            long delay = System.currentTimeMillis() - showTime;

            ReportUtil.reportThirdAdShow(ByteStringDecoder.decode(new byte[]{}, 248), String.valueOf(ParserField.MediaSource.KS), token,
                    reqId, puuid, delay, 1, isBidding);
        }

        @Override
        public void onSkippedAd() {
            if(splashAdListener != null) {
                splashAdListener.onAdSkip();
            }
        }
    };

    /**
     * 加载成功后取得开屏 view 并添加到 splashView
     */
    private KsLoadManager.SplashScreenAdListener screenAdListener = new KsLoadManager.SplashScreenAdListener() {
        @Override
        public void onError(int count, String msg) {
            // The ResponseBean gets the code converted by kwaiCodeConvert, while the report below
            // receives the raw SDK code.
            notifyExtend(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.KS)
                    .setError(msg)
                    .setCode(com.vivo.mobilead.unified.base.config.Error.kwaiCodeConvert(count))
                    .setSuccess(false));
            // Failure reports in this file pass 2 in this position. The success report passes 1,
            // with -10000 and an empty message.
            ReportUtil.reportThirdAdResponse(vivoPosID, reqId, SeedStringDecoder.decode(new byte[]{}, 140), token, 1, 1, 2,
                    count, msg, ParserField.MediaSource.KS, isBidding);
        }

        // Ignored. Only the load and error callbacks decide the outcome.
        @Override
        public void onRequestResult(int i) {

        }

        @Override
        public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd splashScreenAd) {
            // A null ad counts as a load failure with code 402130.
            if(splashScreenAd == null) {
                notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS)
                        .setCode(402130)
                        .setError(ByteStringDecoder.decode(new byte[]{}, 172))
                        .setSuccess(false));
                ReportUtil.reportThirdAdResponse(vivoPosID, reqId, ByteStringDecoder.decode(new byte[]{}, 107), token, 1, 1, 2,
                        402130, SeedStringDecoder.decode(new byte[]{}, 1), ParserField.MediaSource.KS, isBidding);
            } else {
                try {
                    View view = splashScreenAd.getView(activity, screenAdInteractionListener);
                    // A missing view is a separate failure with the same 402130 code.
                    if(view == null) {
                        notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS)
                                .setCode(402130)
                                .setError(SeedStringDecoder.decode(new byte[]{}, 11))
                                .setSuccess(false));
                        ReportUtil.reportThirdAdResponse(vivoPosID, reqId, SeedStringDecoder.decode(new byte[]{}, 133), token, 1, 1, 2,
                                402130, ByteStringDecoder.decode(new byte[]{}, 82), ParserField.MediaSource.KS, isBidding);
                    } else {
                        // The view is attached before success is announced, so listeners see a
                        // populated container.
                        splashView.addView(view);
                        notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS).setSuccess(true));
                        ReportUtil.reportThirdAdResponse(vivoPosID, reqId, SeedStringDecoder.decode(new byte[]{}, 221), token, 1, 1, 1,
                                -10000, "", ParserField.MediaSource.KS, isBidding);
                    }
                } catch (Exception e) {
                    // Any exception from getView or addView becomes the same 402130 failure.
                    notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS)
                            .setCode(402130)
                            .setError(ByteStringDecoder.decode(new byte[]{}, 121))
                            .setSuccess(false));
                    ReportUtil.reportThirdAdResponse(vivoPosID, reqId, ByteStringDecoder.decode(new byte[]{}, 179), token, 1, 1, 2,
                            402130, ByteStringDecoder.decode(new byte[]{}, 5), ParserField.MediaSource.KS, isBidding);
                }
            }
        }
    };


    public KsThirdSplashAdWrap(Activity activity, AdParams apiParams) {
        super(activity, apiParams);
        vivoPosID = apiParams.getPositionId();
    }


    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void handleBidResponse(ADItemData  itemData, long bidStart) {
        // Both the item and its integration bidding info are required. Otherwise the method fails
        // with 402130 without requesting anything.
        if(itemData != null && itemData.getIntegrationBiddingInfo() != null) {
            try {
                // Set before loading so the request and response reports carry the bidding flag.
                // Nothing in this class sets it back to false.
                isBidding = true;
                // The bid load parameter is passed as the bid string for KsScene.
                loadAdWithBid(itemData.getIntegrationBiddingInfo().getLoadParam());
            } catch (Exception e) {
                // loadAdWithBid catches its own exceptions, so this branch covers failures while
                // reading the bidding info.
                notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS)
                        .setCode(402130)
                        .setError(SeedStringDecoder.decode(new byte[]{}, 137))
                        .setSuccess(false));
            }
        } else {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS)
                    .setCode(402130)
                    .setError(ByteStringDecoder.decode(new byte[]{}, 252))
                    .setSuccess(false));
        }
    }

    @Override
    public void loadAd() {
        // The non-bid path: setBidResponseV2 receives null.
        loadAdWithBid(null);
    }

    public void loadAdWithBid(String bidPrice) {
        // The init check comes first, and no request report is sent when it fails.
        if(!KSAdManagerHolder.isInit()) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS)
                    .setCode(402130)
                    .setError(SeedStringDecoder.decode(new byte[]{}, 181))
                    .setSuccess(false));
            return;
        }
        try {
            // Reported before the position ID is parsed, so a malformed ID still yields a request
            // report followed by a failure. The FPSetting value defaults to 1.
            ReportUtil.reportThirdAdRequest(vivoPosID, reqId, ByteStringDecoder.decode(new byte[]{}, 192), 1, 1, 1,
                    ParserField.MediaSource.KS.intValue(), 1, FPSetting.getInstance().getInt(SeedStringDecoder.decode(new byte[]{}, 28), 1), isBidding);
            long posIdLong = Long.parseLong(vivoPosID);
            KsScene.Builder b = new KsScene.Builder(posIdLong);
            b.setBidResponseV2(bidPrice);
            KsScene scene = b.build();
            // Asynchronous: the outcome arrives later through screenAdListener.
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, screenAdListener);
        } catch (Exception e) {
            // The error text comes from the same decode call as handleBidResponse's missing-bid
            // branch.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS)
                    .setCode(402130)
                    .setError(ByteStringDecoder.decode(new byte[]{}, 252))
                    .setSuccess(false));
        }
    }

}
