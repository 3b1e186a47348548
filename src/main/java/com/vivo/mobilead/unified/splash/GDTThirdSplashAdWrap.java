/*
 * Wraps a third-party SplashAD so it fits the splash wrap base class. It fetches the ad without
 * showing it and reports each request, response, show and click through ReportUtil. It also relays
 * the SDK callbacks to the shared splashAdListener. Loading starts from loadAd, or from
 * handleBidResponse with a bid token. onADLoaded or onNoAD then report the outcome through
 * notifyExtend, and notifyAdReady later renders the fetched ad into splashView.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

public class GDTThirdSplashAdWrap extends ThirdSplashAdWrap {

    /**
     * Created anew by every loadAdWithBid call. It stays null until the first load, and while it
     * is null notifyAdReady skips showing.
     */
    private SplashAD splashAD;

    public GDTThirdSplashAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    public void handleBidResponse(ADItemData adItemData, long price) {
        // Bidding needs the integration bidding info from the won item. Without it no load starts,
        // and a failure goes out through notifyExtend instead.
        if (adItemData != null && adItemData.getIntegrationBiddingInfo() != null) {
            // Set before loading so that the request report and every later report carry the
            // bidding flag.
            isBidding = true;
            loadAdWithBid(adItemData.getIntegrationBiddingInfo().getLoadParam());
        } else {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT).setCode(402114)
                    .setError("").setSuccess(false));
        }
    }

    @Override
    public void loadAd() {
        // Non-bidding path, so no bid token is passed to the SDK.
        loadAdWithBid(null);
    }

    private void loadAdWithBid(String bid) {
        ReportUtil.reportThirdAdRequest(adParams.getPositionId(), reqId, getReportAdType(), 1, 1, 1,
                ParserField.MediaSource.GDT.intValue(), 1, isBidding);
        // The listener field is initialized with the object, so it is ready here. The base class's
        // fetch timeout is narrowed to int for the SplashAD constructor.
        splashAD = new SplashAD(activity, adParams.getPositionId(), splashADListener, (int) getFetchAdTimeout(), bid);
        // Fetch only. Showing waits for notifyAdReady, which needs this splashAD and a splashView.
        splashAD.fetchAdOnly();
    }

    private final SplashADListener splashADListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            if (splashAdListener != null) {
                splashAdListener.onAdSkip();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // The SDK error code is mapped through Error.gdtCodeConvert for the listener, while
            // the report below keeps the raw SDK code and message.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT)
                    .setCode(Error.gdtCodeConvert(adError.getErrorCode())).setError(adError.getErrorMsg())
                    .setSuccess(false));
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, getReportAdType(), token, 1, 1, 2,
                    adError.getErrorCode(), adError.getErrorMsg(), ParserField.MediaSource.GDT, isBidding);
        }

        @Override
        public void onADPresent() {
            if (splashAdListener != null) {
                splashAdListener.onAdShow();
            }
            // Show latency is measured from the base class's showTime to now.
            ReportUtil.reportThirdAdShow(getReportAdType(), String.valueOf(ParserField.MediaSource.GDT), token, reqId,
                    puuid, System.currentTimeMillis() - showTime, 1, isBidding);
        }

        @Override
        public void onADClicked() {
            if (splashAdListener != null) {
                splashAdListener.onAdClick();
            }
            ReportUtil.reportThirdAdClick(getReportAdType(), String.valueOf(ParserField.MediaSource.GDT), token, reqId,
                    puuid, 1, false, isBidding);
        }

        @Override
        public void onADTick(long millisUntilFinished) {
        }

        @Override
        public void onADExposure() {
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            // Success is relayed first. The response report then uses the fixed code -10000 with
            // an empty message.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT).setSuccess(true));
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, getReportAdType(), token, 1, 1, 1, -10000,
                    "", ParserField.MediaSource.GDT, isBidding);
        }
    };

    @Override
    public void notifyAdReady() {
        // Both must exist. If the fetch or the container is missing, rendering is skipped, but
        // super.notifyAdReady still runs.
        if (splashAD != null && splashView != null) {
            splashAD.showAd(splashView);
        }
        super.notifyAdReady();
    }
}
