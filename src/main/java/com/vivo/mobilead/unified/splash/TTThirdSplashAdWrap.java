/*
 * Loads one splash ad from the TT SDK and turns each outcome into a ResponseBean for the extend
 * callback and into a report call. Both loadAd and handleBidResponse go through loadAdWithBid;
 * handleBidResponse passes a bid load parameter and sets isBidding, so later reports are flagged
 * as bidding. Results arrive asynchronously on mSplashListener. An error, a timeout or a null ad
 * each notify with success false. A loaded ad gets adInteractionListener, its view is placed in
 * splashView, and then success is notified. Interaction events are forwarded to splashAdListener,
 * and clicks and shows are reported.
 */
package com.vivo.mobilead.unified.splash;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.TTAdManagerHolder;

public class TTThirdSplashAdWrap extends ThirdSplashAdWrap {

    public TTThirdSplashAdWrap(Activity context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    public void handleBidResponse(ADItemData adItemData, long price) {

        // A bid load needs both the item and its integration bidding info; otherwise failure code
        // 402114 is notified and no request is made. The price argument is not used here.
        if (adItemData != null && adItemData.getIntegrationBiddingInfo() != null) {
            try {
                // This is set before loading so that the request report and every later response,
                // click and show report carry the bidding flag.
                isBidding = true;

                loadAdWithBid(adItemData.getIntegrationBiddingInfo().getLoadParam());
            } catch (Exception e) {
                notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT)
                        .setCode(402114)
                        .setError(StringDecoder.decodeString(new byte[]{}, 212)).setSuccess(false));
            }
        } else {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT)
                    .setCode(402114)
                    .setError(StringDecoder.decodeString(new byte[]{}, 207)).setSuccess(false));
        }
    }

    @Override public void loadAd() {
        // A null bid goes to AdSlot.Builder.withBid for a plain request; isBidding keeps its
        // current value.
        loadAdWithBid(null);

    }

    public void loadAdWithBid(String bid) {
        //初始化
        if (!TTAdManagerHolder.isInit()) {
            // If the TT manager is not initialized, no request is made. Failure is reported once,
            // synchronously, inside loadAd, and the method returns.
            notifyExtend(new ResponseBean()
                    .setError(ByteXorDecoder.decode(new byte[]{}, 158)).setCode(402114)
                    .setSuccess(false).setMediaSource(ParserField.MediaSource.TT));
            return;
        }

        // A failing request report is swallowed so that it cannot stop the ad load.
        try {
            ReportUtil.reportThirdAdRequest(adParams.getPositionId(), reqId, StringDecoder.decodeString(new byte[]{}, 184),
                    1, 1, 1, ParserField.MediaSource.TT.intValue(), 1, FPSetting.getInstance()
                    .getInt(ByteXorDecoder.decode(new byte[]{}, 128), 1), isBidding);
        } catch (Exception e) {

        }
        // Splash orientation 1 maps to 1; every other value, for example 0 or 2, maps to 2.
        int orientationInt = 2;
        if (adParams.getSplashOrientation() == 1) {
            orientationInt = 1;
        }

        // The accepted image size is the full device width and height.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adParams.getPositionId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(DeviceInfo.getDeviceWidth(), DeviceInfo.getDeviceHeight())
                .setOrientation(orientationInt)
                .withBid(bid).build();

        // A new TTAdNative is created for each call and bound to activity; the result comes back
        // later on mSplashListener.
        TTAdManagerHolder.get().createAdNative(activity)
                .loadSplashAd(adSlot, mSplashListener);
    }

    /**
     * Each load outcome makes one notifyExtend call and one response report, using the reqId and
     * token fields shared through the base class.
     */
    private TTAdNative.SplashAdListener mSplashListener = new TTAdNative.SplashAdListener() {

        @Override public void onError(int errorCode, String message) {
            // The notification carries the code converted by ttCodeConvert, while the report below
            // keeps the raw TT errorCode.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT).setError(message)
                    .setCode(com.vivo.mobilead.unified.base.config.Error.ttCodeConvert(errorCode)).setSuccess(false));
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(),
                    reqId, StringDecoder.decodeString(new byte[]{}, 40),
                    token, 1, 1, 2, errorCode,
                    message, ParserField.MediaSource.TT, isBidding
            );
        }

        @Override public void onTimeout() {
            // A timeout uses its own code, 402117, in both the notification and the report.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT)
                    .setCode(402117)
                    .setError(ByteXorDecoder.decode(new byte[]{}, 154)).setSuccess(false));
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId,
                    ByteXorDecoder.decode(new byte[]{}, 8), token,
                    1, 1, 2, 402117,
                    StringDecoder.decodeString(new byte[]{}, 65), ParserField.MediaSource.TT, isBidding);
        }

        @Override public void onSplashAdLoad(TTSplashAd ad) {


            // A load callback with a null ad is treated as a failure with code 402114.
            if (ad == null) {
                notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT)
                        .setCode(402114)
                        .setError(ByteXorDecoder.decode(new byte[]{}, 228)).setSuccess(false));
                ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId,
                        ByteXorDecoder.decode(new byte[]{}, 221), token,
                        1, 1, 2, 402114,
                        ByteXorDecoder.decode(new byte[]{}, 149), ParserField.MediaSource.TT, isBidding);
                return;
            }
            //设置SplashView的交互监听器
            ad.setSplashInteractionListener(adInteractionListener);
            //把SplashView 添加到ViewGroup中
            if (splashView != null) {
                // If splashView is null, the ad view is not attached, but success is still
                // notified below.
                splashView.addView(ad.getSplashView());
            }
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT).setSuccess(true));
            // The success report passes -10000 and an empty message in the error-code and message
            // slots.
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecoder.decodeString(new byte[]{}, 245),
                    token, 1, 1, 1, -10000, "",
                    ParserField.MediaSource.TT, isBidding
            );
        }
    };

    /**
     * Events are forwarded only when splashAdListener is set; UnionSplashAdWrap sets it only on
     * the winning wrap, before notifyAdReady. The click and show reports are sent either way.
     */
    private TTSplashAd.AdInteractionListener adInteractionListener
            = new TTSplashAd.AdInteractionListener() {

        //广告点击
        @Override
        public void onAdClicked(View view, int type) {
            if (splashAdListener != null) {
                splashAdListener.onAdClick();
            }
            ReportUtil.reportThirdAdClick(ByteXorDecoder.decode(new byte[]{}, 175),
                    String.valueOf(ParserField.MediaSource.TT), token, reqId,
                    puuid, 1, false, isBidding);
        }

        //广告进入
        @Override
        public void onAdShow(View view, int type) {
            if (splashAdListener != null) {
                splashAdListener.onAdShow();
            }
            long showEndTime = System.currentTimeMillis();
            // showTime is stamped in notifyAdReady, so this measures the time from handing over
            // the container to the ad actually showing.
            long showDuration = showEndTime - showTime;
            ReportUtil.reportThirdAdShow(StringDecoder.decodeString(new byte[]{}, 113),
                    String.valueOf(ParserField.MediaSource.TT), token, reqId, puuid, showDuration, 1, isBidding);

        }

        //广告跳过
        @Override
        public void onAdSkip() {
            if (splashAdListener != null) {
                splashAdListener.onAdSkip();
            }
        }

        //广告倒计时结束
        @Override
        public void onAdTimeOver() {
            if (splashAdListener != null) {
                splashAdListener.onAdTimeOver();
            }
        }
    };
}
