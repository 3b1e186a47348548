/*
 * Loads a float icon ad offline, waits for its failure and then calls showAd anyway. The test
 * checks that the listener heard one failure, with code 40216, and never onAdReady. The count is
 * taken after the show call, so a failure reported by showAd itself would also fail the size
 * check.
 */
package com.vivo.mobilead.unified.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import com.vivo.mobilead.unified.OfflineAds;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnifiedVivoFloatIconAdTest {

    private final List<VivoAdError> errors = new ArrayList<>();
    private boolean ready;

    @Test
    public void offlineIconAnswersOneRequestErrorAndShowsNothing() throws Exception {
        OfflineAds.initThenGoOffline();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener keeps failures in a list and flags onAdReady, the two outcomes the
        // assertions read.
        UnifiedVivoFloatIconAd ad = new UnifiedVivoFloatIconAd(activity, new AdParams.Builder("icon-pos").build(),
                new UnifiedVivoFloatIconAdListener() {
                    @Override
                    public void onAdShow() {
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
                        ready = true;
                    }

                    @Override
                    public void onAdClick() {
                    }
                });

        ad.loadAd();
        OfflineAds.waitFor(() -> !errors.isEmpty());
        // Showing at position 10, 10 after a failed load must not produce another failure or a
        // ready callback.
        ad.showAd(activity, 10, 10);

        assertEquals(1, errors.size());
        assertEquals(40216, errors.get(0).getCode());
        assertFalse(ready);
    }
}
