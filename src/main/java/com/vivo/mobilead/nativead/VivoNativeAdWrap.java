/*
 * Adapts a NativeAd to the wrapper base class. The constructor creates the NativeAd with an inner
 * listener that forwards load, show, click and failure events to the base class's notify methods,
 * and loadAd starts that NativeAd's load.
 */
package com.vivo.mobilead.nativead;

import app.text.bytes.StringDecoder;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAd;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.util.VOpenLog;

import java.util.List;

public class VivoNativeAdWrap extends BaseNativeAdWrap {

    private static final String TAG = VivoNativeAdWrap.class.getSimpleName();
    private NativeAd mNativeAd;

    public VivoNativeAdWrap(Activity activity, NativeAdParams adParams, NativeAdListener listener) {
        super(activity, adParams, listener);

        // Each event from the NativeAd is passed to the matching notify method of the base class.
        mNativeAd = new NativeAd(activity, adParams, new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> list) {
                notifyAdSuccess(list);
            }

            @Override
            public void onAdShow(NativeResponse adData) {
                notifyAdShow(adData);
            }

            @Override
            public void onClick(NativeResponse nativeResponse) {
                notifyAdClick(nativeResponse);
            }

            @Override
            public void onNoAD(AdError adError) {
                // Only a non-null error is logged; notifyAdFailure still runs when adError is
                // null.
                if (adError != null){
                    VOpenLog.d(TAG, StringDecoder.decode(new byte[]{}, 101) +adError.getErrorCode()+
                            StringDecoder.decode(new byte[]{}, 127)+adError.getErrorMsg());
                }
                notifyAdFailure(adError);
            }
        });
    }

    @Override
    public void loadAd() {
        // The null check keeps loadAd a no-op if mNativeAd was never set.
        if (mNativeAd != null) {
            mNativeAd.loadAd();
        }
    }
}
