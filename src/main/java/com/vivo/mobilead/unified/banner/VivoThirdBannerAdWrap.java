/*
 * Vivo-sourced banner in the bidding flow: handleBidResponse loads the bid item through
 * doVivoAdLoad. notifySuccess and notifyFailed report the result to the extend callback as a
 * ResponseBean tagged VIVO. Once this wrap wins, notifyAdReady hands the banner to the app
 * listener.
 */
package com.vivo.mobilead.unified.banner;

import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.ResponseBean;

public class VivoThirdBannerAdWrap extends ThirdBannerAdWrap {

    public VivoThirdBannerAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }


    @Override
    public void handleBidResponse(@NonNull ADItemData adItemData, long loadTime) {
        doVivoAdLoad(adItemData, loadTime);
    }

    @Override
    public void notifyAdReady() {
        // Does nothing without a listener. A loaded view is wrapped in a new RelativeLayout before
        // delivery; a missing view becomes a 40218 failure.
        if (bannerAdListener != null){
            if (bannerAdView != null){
                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.addView(bannerAdView);
                bannerAdListener.onAdReady(relativeLayout);
            }else {
                bannerAdListener.onAdFailed(new VivoAdError(40218, StringDecoder.decode(new byte[]{}, 181)));
            }
        }
    }

    @Override
    public void notifyFailed(@NonNull AdError adError) {
        // Copies the error's ad id, token, show priority, code and message, so the filter can
        // weigh a failed source alongside the others.
        notifyExtend(new ResponseBean()
                .setMediaSource(ParserField.MediaSource.VIVO)
                .setSuccess(false)
                .setId(adError.getADID())
                .setToken(adError.getToken())
                .setShowPriority(adError.getShowPriority())
                .setCode(adError.getErrorCode())
                .setError(adError.getErrorMsg()));
    }

    @Override
    public void notifySuccess() {
        // Takes id, token, show priority and request id from the loaded adItemData.
        notifyExtend(new ResponseBean()
                .setMediaSource(ParserField.MediaSource.VIVO)
                .setSuccess(true)
                .setId(adItemData.getAdId())
                .setToken(adItemData.getToken())
                .setShowPriority(adItemData.getShowPriority())
                .setReqId(adItemData.getRequestID()));
    }
}
