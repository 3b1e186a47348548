// Stand-in for a third-party ad network SDK (com.qq.e): it serves no ad; every load answers "no fill" through its error callback.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener, String token) {
        this(activity, posId, listener);
    }

    public void loadAD() {
        listener.onNoAD(new AdError());
    }

    public void loadFullScreenAD() {
        listener.onNoAD(new AdError());
    }

    public void show() {
    }

    public void showFullScreenAD(Activity activity) {
    }

    public void destroy() {
    }
}
