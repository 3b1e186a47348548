/*
 * Base class for native wraps backed by other ad networks. It adds only handleBidResponse, through
 * which a subclass receives a won bid's ADItemData and loads from it instead of through loadAd.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.nativead.NativeAdListener;

public abstract class ThirdNativeAdWrap extends BaseNativeAdWrap {

    public ThirdNativeAdWrap(Activity activity, NativeAdParams nativeAdParams, NativeAdListener adListener) {
        super(activity, nativeAdParams, adListener);
    }

    public abstract void handleBidResponse(ADItemData adItemData);
}
