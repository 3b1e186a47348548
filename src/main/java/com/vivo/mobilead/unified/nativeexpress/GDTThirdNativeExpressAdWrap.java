/*
 * Adapts GDT (com.qq.e) native express ads to the unified wrapper. loadAd or handleBidResponse
 * builds a NativeExpressAD for the position and requests one ad, and the shared listener drives
 * everything after that. A loaded view is stored and rendered, and only a successful render is
 * passed upward as success through notifyExtend. Load or render failures are passed up as failures
 * with a converted or fixed code. updateView must run after that success to wrap the stored view
 * in a GDTNativeExpressView, which the exposure, click and close callbacks then hand to the app
 * listener.
 */
package com.vivo.mobilead.unified.nativeexpress;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.view.nativeexpress.GDTNativeExpressView;
import com.vivo.mobilead.unified.nativead.ThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

import java.util.List;

/**
 * 优量汇实现
 */
public class GDTThirdNativeExpressAdWrap extends ThirdNativeExpressAdWrap {

    /**
     * Holds the first ad from the last load that returned a non-null view; it is set in onADLoaded
     * and read by updateView.
     */
    private NativeExpressADView mNativeExpressADView;
    /**
     * One listener instance is shared by every NativeExpressAD this wrapper creates, so all of its
     * callbacks act on this wrapper's fields.
     */
    private NativeExpressAD.NativeExpressADListener mNativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onNoAD(AdError adError) {
            String error = "";
            // -1 is used when the SDK passes no error object, and it still goes through
            // gdtCodeConvert like a real code.
            int code = -1;
            if (adError != null) {
                code = adError.getErrorCode();
                error = adError.getErrorMsg();
            }
            notifyExtend(new ResponseBean().setError(error).setCode(
                    com.vivo.mobilead.unified.base.config.Error.gdtCodeConvert(code))
                    .setSuccess(false).setMediaSource(ParserField.MediaSource.GDT));
            // Failure reports pass status 2 with the raw SDK code and message, while notifyExtend
            // above gets the converted code.
            ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId,
                    ByteXorDecoder.decode(new byte[]{}, 217), mReport.token, 0, 1, 2, code, error,
                    ParserField.MediaSource.GDT, mIsBidding);
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            // Only the first ad is used, because loadAdWithBid asks for one; an empty list or a
            // null first entry counts as a failed load.
            if (list != null && list.size() > 0 && list.get(0) != null) {
                mNativeExpressADView = list.get(0);
                // Loading alone is not success here; the outcome is reported from onRenderSuccess
                // or onRenderFail after this render call.
                mNativeExpressADView.render();
            } else {
                notifyExtend(new ResponseBean().setError(StringDecoder.decode(new byte[]{}, 39))
                        .setCode(402116).setSuccess(false).setMediaSource(ParserField.MediaSource.GDT));
                ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId,
                        ByteXorDecoder.decode(new byte[]{}, 118), mReport.token, 0, 1, 2, 402116,
                        StringDecoder.decode(new byte[]{}, 178),
                        ParserField.MediaSource.GDT, mIsBidding);
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT).setSuccess(true));
            // The success report passes status 1 with code -10000 and an empty message, where
            // failure reports pass 2 and an error code.
            ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId,
                    StringDecoder.decode(new byte[]{}, 207), mReport.token, 0, 1, 1, -10000, "",
                    ParserField.MediaSource.GDT, mIsBidding);
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            notifyExtend(new ResponseBean().setError(ByteXorDecoder.decode(new byte[]{}, 25)).setCode(402116)
                    .setSuccess(false).setMediaSource(ParserField.MediaSource.GDT));
            // Frees the view that the SDK failed to render.
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }
            ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId,
                    StringDecoder.decode(new byte[]{}, 47), mReport.token, 0, 1, 2, 402116,
                    StringDecoder.decode(new byte[]{}, 109),
                    ParserField.MediaSource.GDT, mIsBidding);
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            // The app listener is called only once updateView has built mNativeExpressView; the
            // show report below is sent either way.
            if (mAdListener != null && mNativeExpressView != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdShow(mNativeExpressView);
            }
            // Time from ad readiness to exposure, e.g. ready at 1000 ms and exposed at 1450 ms
            // gives a duration of 450.
            long duration = System.currentTimeMillis() - mAdReadyTime;
            ReportUtil.reportThirdAdShow(StringDecoder.decode(new byte[]{}, 29),
                    String.valueOf(ParserField.MediaSource.GDT),
                    mReport.token, mReport.reqId, mReport.posId,
                    duration, 0, mIsBidding);
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            if (mAdListener != null && mNativeExpressView != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdClick(mNativeExpressView);
            }
            ReportUtil.reportThirdAdClick(ByteXorDecoder.decode(new byte[]{}, 167),
                    String.valueOf(ParserField.MediaSource.GDT),
                    mReport.token, mReport.reqId, mReport.posId,
                    0, false, mIsBidding);
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            if (mAdListener != null && mNativeExpressView != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdClose(mNativeExpressView);
            }
        }

        // Left-application and overlay events are ignored: they are neither forwarded nor
        // reported.
        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }
    };

    public GDTThirdNativeExpressAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    public void handleBidResponse(ADItemData itemData, long startTime) {
        // A bid needs integration bidding info to supply the load parameter; without it the
        // failure goes only through notifyExtend, with no ReportUtil entry.
        if (itemData == null || itemData.getIntegrationBiddingInfo() == null) {
            notifyExtend(new ResponseBean().setError(StringDecoder.decode(new byte[]{}, 35)).setCode(402116)
                    .setSuccess(false).setMediaSource(ParserField.MediaSource.GDT));
            return;
        }
        try {
            // Set before loading so that every report from this load and its callbacks is tagged
            // as bidding.
            mIsBidding = true;
            loadAdWithBid(itemData.getIntegrationBiddingInfo().getLoadParam());
        } catch (Exception e) {
            notifyExtend(new ResponseBean().setError(StringDecoder.decode(new byte[]{}, 200)).setCode(402116)
                    .setSuccess(false).setMediaSource(ParserField.MediaSource.GDT));
        }
    }

    @Override
    public void loadAd() {
        // A null token makes loadAdWithBid use the constructor without a bid token.
        loadAdWithBid(null);
    }

    public void loadAdWithBid(String bidToken) {
        // A missing context, missing params or empty position id rejects the request before any
        // SDK object is created.
        if (mContext == null || mAdParams == null || TextUtils.isEmpty(mAdParams.getPositionId())) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT).setCode(402116)
                    .setError(ByteXorDecoder.decode(new byte[]{}, 77)).setSuccess(false));
            return;
        }
        // A positive width fixes the ad width, e.g. 300 gives ADSize(300, AUTO_HEIGHT); zero or a
        // negative value keeps full width. Height is always automatic.
        int w = getWidth(mContext, mAdParams.getNativeExpressWidth());
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        if (w > 0) {
            adSize = new ADSize(w, ADSize.AUTO_HEIGHT);
        }
        NativeExpressAD nativeExpressAD = null;
        if (!TextUtils.isEmpty(bidToken)) {
            nativeExpressAD = new NativeExpressAD(mContext, adSize,
                    mAdParams.getPositionId(), mNativeExpressADListener, bidToken);
        } else {
            nativeExpressAD = new NativeExpressAD(mContext, adSize,
                    mAdParams.getPositionId(), mNativeExpressADListener);
        }
        VideoOption.Builder builder = new VideoOption.Builder();
        // Videos start muted, let the user control playback, and follow the autoplay policy from
        // AdParams.
        builder.setEnableUserControl(true).setAutoPlayPolicy(mAdParams.getVideoPolicy())
                .setAutoPlayMuted(true);
        nativeExpressAD.setVideoOption(builder.build());
        // Requests exactly one ad, which matches onADLoaded using only the first list entry.
        nativeExpressAD.loadAD(1);
        // The request report follows loadAD, so it is not sent when the parameter checks fail.
        ReportUtil.reportThirdAdRequest(mReport.posId, mReport.reqId, ByteXorDecoder.decode(new byte[]{}, 42),
                1, 0, 1, ParserField.MediaSource.GDT.intValue(), 1, mIsBidding);
    }

    @Override
    public void updateView() {
        // Does nothing until a load has stored a view. The wrapper receives the same token,
        // request id, position and bidding flag used in this class's reports.
        if (mNativeExpressADView != null) {
            mNativeExpressView = new GDTNativeExpressView(mContext, mNativeExpressADView,
                    mReport.token, mReport.reqId, mReport.posId, mIsBidding);
        }
    }

}
