/*
 * Loads a native ad asking for two items, with the SDK initialised and then offline. The test
 * expects the listener to hear one onNoAD with code 40216 and no onADLoaded. Errors are collected
 * in a list so that a repeated callback would fail the size check, and loaded stays null unless
 * onADLoaded fires.
 */
package com.vivo.mobilead.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.OfflineAds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VivoNativeAdTest {

    /**
     * Every onNoAD call is kept, so the test can assert there was one failure rather than at least
     * one.
     */
    private final List<AdError> errors = new ArrayList<>();
    private List<NativeResponse> loaded;

    @Test
    public void offlineNativeAdAnswersOneNoAd() throws Exception {
        OfflineAds.initThenGoOffline();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new VivoNativeAd(activity, new NativeAdParams.Builder("native-pos").setAdCount(2).build(), new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> responses) {
                loaded = responses;
            }

            @Override
            public void onNoAD(AdError error) {
                errors.add(error);
            }

            @Override
            public void onClick(NativeResponse response) {
            }

            @Override
            public void onAdShow(NativeResponse response) {
            }
        }).loadAd();
        // After the first error arrives, waitFor still sleeps 300 ms and idles the main looper
        // again, giving any second callback time to land before the count is checked.
        OfflineAds.waitFor(() -> !errors.isEmpty());

        assertEquals(1, errors.size());
        assertEquals(40216, errors.get(0).getErrorCode());
        assertNull(loaded);
    }
}
