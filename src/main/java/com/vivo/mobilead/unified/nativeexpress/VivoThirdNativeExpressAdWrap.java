/*
 * Adapts the SDK's own native express loader to the third-party wrapper contract used when several
 * sources compete. Both plain and bid-driven loads are delegated to a BaseNativeExpressAdWrap,
 * which reports back through vivoListener. Readiness and failure become ResponseBean results sent
 * through notifyExtend, while show, click and close go straight to the outer listener. updateView
 * publishes the view remembered at onAdReady, so it has an effect only after a successful load.
 */
package com.vivo.mobilead.unified.nativeexpress;

import android.content.Context;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.BaseNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativead.ThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.mobilead.util.ResponseBean;

public class VivoThirdNativeExpressAdWrap extends ThirdNativeExpressAdWrap {

    private final BaseNativeExpressAdWrap mVivoWrap;
    /**
     * Set by vivoListener.onAdReady and released in destroy.
     */
    private VivoNativeExpressView mReadyView;

    public VivoThirdNativeExpressAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
        mVivoWrap = new BaseNativeExpressAdWrap(context, adParams, vivoListener);
    }

    @Override
    public void loadAd() {
        // The inner wrapper takes the outer request id, so both report under the same request.
        mVivoWrap.setReqId(mReport.reqId);
        mVivoWrap.loadAd();
    }

    @Override
    public void handleBidResponse(ADItemData adItemData, long startTime) {
        // The bid path loads from the winning item it is given instead of issuing a new request.
        mIsBidding = true;
        mVivoWrap.setReqId(mReport.reqId);
        mVivoWrap.doVivoAdLoad(adItemData, startTime);
    }

    @Override
    public void updateView() {
        // Stays null until onAdReady has run.
        mNativeExpressView = mReadyView;
    }

    @Override
    public void destroy() {
        if (mReadyView != null) {
            mReadyView.destroy();
        }
        mVivoWrap.destroy();
    }

    private UnifiedVivoNativeExpressAdListener listener() {
        return (UnifiedVivoNativeExpressAdListener) mAdListener;
    }

    private final UnifiedVivoNativeExpressAdListener vivoListener = new UnifiedVivoNativeExpressAdListener() {
        @Override
        public void onAdReady(VivoNativeExpressView view) {
            mReadyView = view;
            // Expects the inner wrapper to have set adItemData before it calls onAdReady. The
            // response carries that item's id, token, show priority and request id.
            ADItemData adItemData = mVivoWrap.adItemData;
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.VIVO).setSuccess(true)
                    .setId(adItemData.getAdId()).setToken(adItemData.getToken())
                    .setShowPriority(adItemData.getShowPriority()).setReqId(adItemData.getRequestID()));
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.VIVO).setSuccess(false)
                    .setCode(error.getCode()).setError(error.getMsg()));
        }

        @Override
        public void onAdShow(VivoNativeExpressView view) {
            // The outer listener may be unset, so every forwarded event checks it first.
            if (listener() != null) {
                listener().onAdShow(view);
            }
        }

        @Override
        public void onAdClick(VivoNativeExpressView view) {
            if (listener() != null) {
                listener().onAdClick(view);
            }
        }

        @Override
        public void onAdClose(VivoNativeExpressView view) {
            if (listener() != null) {
                listener().onAdClose(view);
            }
        }
    };
}
