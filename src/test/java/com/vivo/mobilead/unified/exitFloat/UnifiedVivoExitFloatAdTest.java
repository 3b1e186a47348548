/*
 * Builds an exit-float ad from the application context alone and calls loadAd twice while offline.
 * The test expects the listener to report one failure, with code 40216, and the ad to stay not
 * valid afterwards. Failures are collected in a list so that a failure from the second load would
 * fail the size check.
 */
package com.vivo.mobilead.unified.exitFloat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.vivo.mobilead.unified.OfflineAds;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnifiedVivoExitFloatAdTest {

    private final List<VivoAdError> errors = new ArrayList<>();

    @Test
    public void offlineExitAdFailsOnceAndIsNotValid() throws Exception {
        OfflineAds.initThenGoOffline();
        UnifiedVivoExitFloatAd ad = new UnifiedVivoExitFloatAd(RuntimeEnvironment.getApplication());
        ad.setAdListener(new UnifiedVivoExitAdListener() {
            @Override
            public void onAdClick(int position) {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                errors.add(error);
            }

            @Override
            public void onAdReady() {
            }

            @Override
            public void onAdShow() {
            }
        });

        ad.loadAd();
        // The second load is issued before the first has answered, and the test expects it to add
        // no second failure.
        ad.loadAd();
        OfflineAds.waitFor(() -> !errors.isEmpty());

        assertEquals(1, errors.size());
        assertEquals(40216, errors.get(0).getCode());
        // After a failed load, isValid must report false.
        assertFalse(ad.isValid());
    }
}
