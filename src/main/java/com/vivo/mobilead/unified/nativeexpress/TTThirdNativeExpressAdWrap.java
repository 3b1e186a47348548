/*
 * Loads one native express ad from a third-party SDK, either plainly or with a bid load parameter,
 * and maps its callbacks onto the unified listener. Both entry points lead to loadAdWithBid, which
 * reports the request, builds an ad slot for a single ad and asks the SDK for it. A loaded ad is
 * then rendered, and success is reported through notifyExtend only after the render succeeds.
 * updateView must run after that render so the rendered view is wrapped into mNativeExpressView,
 * because click and show are forwarded only once that wrapper exists.
 */
package com.vivo.mobilead.unified.nativeexpress;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.unified.nativead.ThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.TTAdManagerHolder;

import java.util.List;

public class TTThirdNativeExpressAdWrap extends ThirdNativeExpressAdWrap {

    /**
     * The first ad from the last successful load; destroy releases it.
     */
    private TTNativeExpressAd mExpressAd;
    /**
     * Set only by onRenderSuccess; updateView wraps it for the app.
     */
    private View mRenderedView;

    public TTThirdNativeExpressAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    public void handleBidResponse(ADItemData adItemData, long startTime) {
        // Without bidding info there is no load parameter to pass, so the bid fails at once with
        // code 402116 and nothing is loaded.
        if (adItemData == null || adItemData.getIntegrationBiddingInfo() == null) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT).setCode(402116).setError("")
                    .setSuccess(false));
            return;
        }
        // Set before loading so every report made for this request, starting with the request
        // report in loadAdWithBid, carries the bidding flag.
        mIsBidding = true;
        loadAdWithBid(adItemData.getIntegrationBiddingInfo().getLoadParam());
    }

    @Override
    public void loadAd() {
        // A null bid gives an ordinary, non-bidding load of the same slot.
        loadAdWithBid(null);
    }

    private void loadAdWithBid(String bid) {
        // Loading needs the shared SDK instance to be initialised; otherwise it fails with 402116
        // before any request is reported.
        if (!TTAdManagerHolder.isInit()) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT).setCode(402116).setError("")
                    .setSuccess(false));
            return;
        }
        ReportUtil.reportThirdAdRequest(mReport.posId, mReport.reqId, "5", 1, 0, 1,
                ParserField.MediaSource.TT.intValue(), 1, mIsBidding);
        // A negative width is clamped to 0, and the accepted height is passed as 0.
        int width = getWidth(mContext, mAdParams.getNativeExpressWidth());
        AdSlot adSlot = new AdSlot.Builder().setCodeId(mAdParams.getPositionId()).setSupportDeepLink(true).setAdCount(1)
                .setExpressViewAcceptedSize(Math.max(width, 0), 0).withBid(bid).build();
        TTAdManagerHolder.get().createAdNative(mContext).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT)
                        .setCode(Error.ttCodeConvert(code)).setError(message).setSuccess(false));
                ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId, "5", mReport.token, 0, 1, 2, code, message,
                        ParserField.MediaSource.TT, mIsBidding);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is handled as an error with 402116; otherwise only the first ad
                // is used, matching the requested count of 1.
                if (ads == null || ads.isEmpty()) {
                    onError(402116, "");
                    return;
                }
                mExpressAd = ads.get(0);
                mExpressAd.setExpressInteractionListener(interactionListener);
                // The load outcome is decided by the render result that arrives at
                // interactionListener, not by the load itself.
                mExpressAd.render();
            }
        });
    }

    /**
     * Maps the SDK's interaction events. Click and show reach the app listener only after
     * updateView has built mNativeExpressView, but they are reported either way.
     */
    private final TTNativeExpressAd.ExpressAdInteractionListener interactionListener =
            new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (mAdListener != null && mNativeExpressView != null) {
                        ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdClick(mNativeExpressView);
                    }
                    ReportUtil.reportThirdAdClick("5", String.valueOf(ParserField.MediaSource.TT), mReport.token,
                            mReport.reqId, mReport.posId, 1, false, mIsBidding);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (mAdListener != null && mNativeExpressView != null) {
                        ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdShow(mNativeExpressView);
                    }
                    // The show report includes the time elapsed since mAdReadyTime.
                    ReportUtil.reportThirdAdShow("5", String.valueOf(ParserField.MediaSource.TT), mReport.token,
                            mReport.reqId, mReport.posId, System.currentTimeMillis() - mAdReadyTime, 1, mIsBidding);
                }

                @Override
                public void onRenderFail(View view, String message, int code) {
                    notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT).setCode(402116)
                            .setError(message).setSuccess(false));
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // Kept for updateView. Success is reported only here, so an ad whose render
                    // fails never appears as loaded.
                    mRenderedView = view;
                    notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.TT).setSuccess(true));
                    ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId, "5", mReport.token, 0, 1, 1, -10000, "",
                            ParserField.MediaSource.TT, mIsBidding);
                }
            };

    @Override
    public void updateView() {
        // Before a successful render there is nothing to wrap, so mNativeExpressView is left
        // unchanged.
        if (mRenderedView != null) {
            mNativeExpressView = new VivoNativeExpressView(mContext, mRenderedView);
        }
    }

    @Override
    public void destroy() {
        // Null when no ad was ever loaded.
        if (mExpressAd != null) {
            mExpressAd.destroy();
        }
    }
}
