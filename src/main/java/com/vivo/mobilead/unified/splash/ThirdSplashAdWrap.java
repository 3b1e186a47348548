/*
 * Base class for per-source splash wraps. It holds the activity, the bidding flag, a full-screen
 * FrameLayout that subclasses fill with their source's ad view, and the extend callback that
 * receives load results for the coordinator. notifyExtend passes a result on only while a callback
 * is set. notifyAdReady hands the container to the app listener and stamps showTime.
 */
package com.vivo.mobilead.unified.splash;

import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.widget.FrameLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.ResponseBean;

public abstract class ThirdSplashAdWrap extends BaseSplashAdWrap {

    public IExtendCallback extendCallback;

    public Activity activity;

    public FrameLayout splashView;

    public boolean isBidding;

    public ThirdSplashAdWrap(Activity context, AdParams adParams) {
        super(context, adParams);
        activity = context;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The container is created once, here, so it stays non-null unless a caller reassigns the
        // public field.
        splashView = new FrameLayout(context);
        splashView.setLayoutParams(layoutParams);
    }

    /**
     * This needs splashAdListener to be set first; without it the call does nothing.
     */
    public void notifyAdReady() {
        if (splashAdListener != null) {
            if (splashView != null) {
                splashAdListener.onAdReady(splashView);
                // Stamped after onAdReady returns; subclasses subtract it when reporting show
                // duration.
                showTime = System.currentTimeMillis();
            } else {
                splashAdListener.onAdFailed(new VivoAdError(40218,
                        StringDecoder.decodeString(new byte[]{}, 108)));
            }
        }

    }

    public void notifyExtend(ResponseBean responseBean) {
        // With a null callback the result is dropped. UnionSplashAdWrap clears the winner's
        // callback, so later notifications stop reaching the filter.
        if (extendCallback != null) {
            extendCallback.onAdLoad(responseBean);
        }
    }

    @Override
    public void setExtendCallback(IExtendCallback callback) {
        extendCallback = callback;
    }

    public void setSplashAdListener(UnifiedVivoSplashAdListener splashAdListener) {
        this.splashAdListener = splashAdListener;
    }

    public abstract void handleBidResponse(ADItemData adItemData, long price);
}
