// Stand-in for a third-party ad network SDK (com.bytedance.sdk.openadsdk): it serves no ad; every load answers "no fill" through its error callback.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    static final int NO_FILL = 20001;

    /**
     * Empty here; the real SDK reports its version.
     */
    public String getSDKVersion() {
        return "";
    }

    public String getBiddingToken(AdSlot adSlot) {
        return "";
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                // Fails at once inside the call, while the real SDK answers after requesting an
                // ad.
                listener.onError(NO_FILL, "no fill");
            }

            @Override
            public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                listener.onError(NO_FILL, "no fill");
            }

            @Override
            public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
                listener.onError(NO_FILL, "no fill");
            }

            @Override
            public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
                listener.onError(NO_FILL, "no fill");
            }

            @Override
            public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
                listener.onError(NO_FILL, "no fill");
            }

            @Override
            public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
                listener.onError(NO_FILL, "no fill");
            }
        };
    }
}
