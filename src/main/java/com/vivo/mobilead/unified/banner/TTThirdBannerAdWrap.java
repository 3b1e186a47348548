/*
 * Loads one TT express banner and renders it into the shared bannerView. Each outcome goes to the
 * extend callback through notifyExtend and is also reported through ReportUtil. loadAd and
 * handleBidResponse both end in loadAdWithBid; the bid path first sets isBidding and passes the
 * bid's load param. The load listener keeps the first ad, sets its slide interval, dislike
 * callback and interaction listener, then calls render. onRenderSuccess or onRenderFail decides
 * the final result, and choosing a dislike reason closes and destroys the banner.
 */
package com.vivo.mobilead.unified.banner;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.parser.ParserField.MediaSource;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.TTAdManagerHolder;

import java.util.List;

public class TTThirdBannerAdWrap extends ThirdBannerAdWrap {

    /**
     * Taken from the params at construction; if it is zero or negative, the first successful load
     * replaces it with the FPSetting banner refresh value, and that value is kept for later loads.
     */
    private int refreshSeconds;
    private TTNativeExpressAd bannerAd;
    /**
     * Passes clicks and shows on to bannerAdListener and reports them; the two render callbacks
     * report the load result, since a loaded ad only counts once it has rendered.
     */
    private TTNativeExpressAd.ExpressAdInteractionListener expressAdInteractionListener =
        new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                if(bannerAdListener != null){
                    bannerAdListener.onAdClick();
                }
                ReportUtil.reportThirdAdClick(StringDecoder.decode(new byte[]{}, 41),String.valueOf(MediaSource.TT),token, reqId, puuid,1,
                    false,isBidding);
            }

            @Override
            public void onAdShow(View view, int i) {
                if(bannerAdListener != null){
                    bannerAdListener.onAdShow();
                }
                // adReadyTime is stamped by notifyAdReady or setAdReadyTime, so this is the time
                // from ready to first show.
                long costTime = System.currentTimeMillis() - adReadyTime;
                ReportUtil.reportThirdAdShow(StringDecoder.decode(new byte[]{}, 209),String.valueOf(MediaSource.TT),token, reqId, puuid,costTime,1, isBidding);
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                // The SDK render code is mapped through Error.ttCodeConvert for the callback,
                // while the raw code i goes to the report.
                notifyExtend(new ResponseBean().setCode(Error.ttCodeConvert(i)).setError(s).setSuccess(false).setMediaSource(MediaSource.TT));
                ReportUtil.reportThirdAdResponse(adParams.getPositionId(),reqId, ByteXorDecoder.decode(new byte[]{}, 76), token,1
                    ,1,2,i,s,MediaSource.TT, isBidding);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                if(view != null){
                    // Clearing first makes a new render replace the previous view in the container
                    // instead of stacking on it.
                    bannerView.removeAllViews();
                    bannerView.addView(view);
                    notifyExtend(new ResponseBean().setSuccess(true).setMediaSource(MediaSource.TT));
                    // Success reports pass 1 with the placeholder code -10000 and an empty
                    // message, where every failure report here passes 2 with a real code.
                    ReportUtil.reportThirdAdResponse(adParams.getPositionId(),reqId,  ByteXorDecoder.decode(new byte[]{}, 53), token,1
                        ,1,1,-10000,"",MediaSource.TT,isBidding);
                } else {
                    // A success callback with no view is treated as a render failure with code
                    // 402114.
                    notifyExtend(new ResponseBean().setCode(402114).setError(ByteXorDecoder.decode(new byte[]{}, 215)).setSuccess(false).setMediaSource(MediaSource.TT));
                    ReportUtil.reportThirdAdResponse(adParams.getPositionId(),reqId, StringDecoder.decode(new byte[]{}, 251), token,1
                        ,1,2,402114,StringDecoder.decode(new byte[]{}, 207),MediaSource.TT,isBidding);
                }
            }
        };

    /**
     * onSelected : 当点击 X 标签后回调的方法。
     * onCancel : 当点取消时回调的方法。
     */
    private TTAdDislike.DislikeInteractionCallback dislikeInteractionCallback =
        new TTAdDislike.DislikeInteractionCallback() {

            // Cancelling the dislike dialog leaves the ad showing.
            @Override
            public void onCancel() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing a reason closes the banner for the listener and then destroys the ad
                // and its container.
                if(bannerAdListener != null){
                    bannerAdListener.onAdClose();
                }
                // 当选择 X 标签 dislike 的原因后，如果 广告还在，需要手动调用 bannerAd.destroy() 销毁广告
                destroy();
            }

            @Override
            public void onShow() {

            }
        };

    public TTThirdBannerAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
        // May be zero or negative here; the fallback is applied in onNativeExpressAdLoad.
        refreshSeconds = adParams.getRefreshIntervalSeconds();
    }

    /**
     * Runs the base cleanup, then the SDK ad, then empties the container; the null check lets this
     * run before any ad has loaded.
     */
    @Override
    public void destroy() {
        super.destroy();
        if(bannerAd != null){
            bannerAd.destroy();
        }
        bannerView.removeAllViews();
    }

    @Override
    public void handleBidResponse(ADItemData adItemData, long startRequestTime) {
        // Without bidding info nothing is requested and the failure goes straight to the extend
        // callback.
        if(adItemData == null || adItemData.getIntegrationBiddingInfo() == null){
            notifyExtend(new ResponseBean().setMediaSource(MediaSource.TT).setError(ByteXorDecoder.decode(new byte[]{}, 143)).setCode(402114).setSuccess(false));
            return;
        }
        try {
            // Set before loading so that every later report from this wrap carries the bidding
            // flag; nothing here resets it.
            isBidding = true;
            loadAdWithBid(adItemData.getIntegrationBiddingInfo().getLoadParam());
        } catch (Exception e){
            notifyExtend(new ResponseBean().setMediaSource(MediaSource.TT).setError(ByteXorDecoder.decode(new byte[]{}, 124)).setCode(402114).setSuccess(false));
        }
    }

    @Override
    public void loadAd() {
        // A null bid string makes the AdSlot a normal, non-bidding request.
        loadAdWithBid(null);
    }

    public void loadAdWithBid(String biddingResponse){
        // If the SDK is not initialised, the failure is sent at once, before any request report.
        if (!TTAdManagerHolder.isInit()) {
            notifyExtend(new ResponseBean().setError(StringDecoder.decode(new byte[]{}, 65)).setCode(402114).setSuccess(false).setMediaSource(MediaSource.TT));
            return;
        }

        //创建广告请求参数AdSlot
        float minSize = Math.min(DeviceInfo.getDeviceWidth(), DeviceInfo.getDeviceHeight());
        // The banner height is the shorter screen side times 17/108. For a 1080 px side this gives
        // 170 px, and at density 3 the slot asks for 360 x 57 dp.
        int height = Math.round(minSize * 17f / 108f);
        // Asks for exactly one ad, with the express size converted from pixels to dp by dividing
        // by the device density.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adParams.getPositionId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 100)
                .setAdCount(1)
                .setExpressViewAcceptedSize(Math.round(minSize / DeviceInfo.getDeviceDensity()), Math.round(height / DeviceInfo.getDeviceDensity())) //期望模板广告view的size,单位dp
                .withBid(biddingResponse)
                .build();

        // The request is reported before the SDK call, so a response or error report always
        // follows a request report.
        ReportUtil.reportThirdAdRequest(adParams.getPositionId(), reqId,StringDecoder.decode(new byte[]{}, 249),1,1,1,MediaSource.TT.intValue(),1, isBidding);

        TTAdManagerHolder.get().createAdNative(context)
                .loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        // Load errors pass the SDK code through unchanged, unlike render failures.
                        notifyExtend(new ResponseBean().setError(s).setCode(i).setSuccess(false).setMediaSource(MediaSource.TT));
                        ReportUtil.reportThirdAdResponse(adParams.getPositionId(),reqId,ByteXorDecoder.decode(new byte[]{}, 241),token,1,1,2,i,s,MediaSource.TT,isBidding);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        // An empty or null list is a failure with code 402114, and nothing is
                        // rendered.
                        if (list == null || list.size() == 0) {
                            notifyExtend(new ResponseBean().setCode(402114).setError(ByteXorDecoder.decode(new byte[]{}, 186)).setSuccess(false).setMediaSource(MediaSource.TT));
                            ReportUtil.reportThirdAdResponse(adParams.getPositionId(),reqId, StringDecoder.decode(new byte[]{}, 52), token,1,1,2,402114,StringDecoder.decode(new byte[]{}, 147),MediaSource.TT,isBidding);
                            return;
                        }

                        // Only the first ad is used, because the slot asks for one.
                        bannerAd = list.get(0);
                        //设置间隔，单位ms
                        refreshSeconds = refreshSeconds > 0? refreshSeconds: FPSetting.getInstance().getBannerRefreshSeconds();
                        // The SDK takes milliseconds, so 30 seconds becomes 30000.
                        bannerAd.setSlideIntervalTime(refreshSeconds * 1000);
                        bannerAd.setDislikeCallback(activity, dislikeInteractionCallback);
                        bannerAd.setExpressInteractionListener(expressAdInteractionListener);
                        // render is called last so that its callbacks reach the listener set just
                        // above.
                        bannerAd.render();
                    }
                });
    }

}
