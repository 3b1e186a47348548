/*
 * Vivo-sourced form of the third-party interstitial wrapper. It loads from a bid response the
 * caller has already obtained. After the base success or failure notification, it also reports a
 * ResponseBean tagged with the vivo media source.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.ResponseBean;

public class VivoThirdInterstitialAdWrap extends ThirdInterstitialAdWrap {

    public VivoThirdInterstitialAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    public void handleBidResponse(int materialType, ADItemData adItemData, long startTime) {
        // Marks the load as bid-driven and records the material type before loading the given
        // item.
        isBidding = true;
        loadType = materialType;
        doVivoAdLoad(adItemData, startTime);
    }

    @Override
    public void notifySuccess() {
        // The base notification runs first; the extended report then reads ids and the token from
        // adItemData, so adItemData must be set by then.
        super.notifySuccess();
        notifyExtend(new ResponseBean()
                .setMediaSource(ParserField.MediaSource.VIVO)
                .setSuccess(true)
                .setId(adItemData.getAdId())
                .setToken(adItemData.getToken())
                .setShowPriority(adItemData.getShowPriority())
                .setReqId(adItemData.getRequestID()));
    }

    @Override
    public void notifyFailed(AdError error) {
        super.notifyFailed(error);
        // The failure report carries the error code and message but no request id, unlike the
        // success report.
        notifyExtend(new ResponseBean()
                .setMediaSource(ParserField.MediaSource.VIVO)
                .setSuccess(false)
                .setId(error.getADID())
                .setToken(error.getToken())
                .setShowPriority(error.getShowPriority())
                .setCode(error.getErrorCode())
                .setError(error.getErrorMsg()));
    }
}
