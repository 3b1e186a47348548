/*
 * Vivo's own splash wrapper for a bidding round: it loads an ad from a bid response, reports
 * success or failure to its extend callback as a ResponseBean, and, when told it is ready, passes
 * the splash view to the listener.
 */
package com.vivo.mobilead.unified.splash;

import app.text.bytes.StringDecoder;

import android.app.Activity;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.view.SplashAdView;
import com.vivo.mobilead.util.ResponseBean;

public class VivoThirdSplashAdWrap extends ThirdSplashAdWrap {


    public VivoThirdSplashAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    public void handleBidResponse(@NonNull ADItemData itemData, long startTime) {
        // Stored before loading because notifySuccess later reads its id, token, show priority and
        // request id.
        this.adItemData = itemData;
        doVivoAdLoad(itemData, startTime);
    }

    @Override
    public void notifyAdReady() {
        // Without a listener nothing happens; a missing view turns the ready call into a 40218
        // failure.
        if (splashAdListener != null) {
            if (splashAdView != null) {
                // The skip view is shown before the view goes to onAdReady, and showTime records
                // that moment.
                splashAdView.showSkipView();
                splashAdListener.onAdReady(splashAdView);
                showTime = System.currentTimeMillis();
            } else {
                splashAdListener.onAdFailed(new VivoAdError(40218, StringDecoder.decode(new byte[]{}, 195)));
            }
        }
    }

    @Override
    public void notifySuccess() {
        super.notifySuccess();
        // The success bean carries the request id; the failure bean below carries the error code
        // and message instead.
        notifyExtend(new ResponseBean()
                .setMediaSource(ParserField.MediaSource.VIVO)
                .setSuccess(true)
                .setId(adItemData.getAdId())
                .setToken(adItemData.getToken())
                .setShowPriority(adItemData.getShowPriority())
                .setReqId(adItemData.getRequestID()));
    }

    @Override
    public void onFailed(@NonNull AdError adError) {
        super.onFailed(adError);
        notifyExtend(new ResponseBean()
                .setMediaSource(ParserField.MediaSource.VIVO)
                .setSuccess(false)
                .setId(adError.getADID())
                .setToken(adError.getToken())
                .setShowPriority(adError.getShowPriority())
                .setCode(adError.getErrorCode())
                .setError(adError.getErrorMsg()));
    }
}
