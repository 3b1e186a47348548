/*
 * Adapts a NativeAd to the ThirdNativeAdWrap contract. The constructor builds one NativeAd whose
 * listener passes each load, no-ad, click and show event to the matching notify method of the base
 * wrap, so the caller's listener hears them through that base. loadAd starts a normal request,
 * while handleBidResponse hands a single won bid item straight to the same NativeAd instead of
 * requesting.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAd;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;

import java.util.Collections;
import java.util.List;

public class EVivoNativeAdWrap extends ThirdNativeAdWrap {

    private final NativeAd mNativeAd;

    public EVivoNativeAdWrap(Activity activity, NativeAdParams nativeAdParams, NativeAdListener adListener) {
        super(activity, nativeAdParams, adListener);
        mNativeAd = new NativeAd(activity, nativeAdParams, new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> responses) {
                notifyAdSuccess(responses);
            }

            @Override
            public void onNoAD(AdError error) {
                notifyAdFailure(error);
            }

            @Override
            public void onClick(NativeResponse response) {
                notifyAdClick(response);
            }

            @Override
            public void onAdShow(NativeResponse response) {
                notifyAdShow(response);
            }
        });
    }

    @Override
    public void loadAd() {
        mNativeAd.loadAd();
    }

    @Override
    public void handleBidResponse(ADItemData adItemData) {
        // singletonList wraps the one bid item as an immutable one-element list for
        // handleVivoResponse.
        mNativeAd.handleVivoResponse(Collections.singletonList(adItemData));
    }
}
