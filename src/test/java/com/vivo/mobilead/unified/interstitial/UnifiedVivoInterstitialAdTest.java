/*
 * Loads one interstitial as an image ad and another as a video ad, both offline and sharing one
 * listener, then tries to show each. The test expects two failures, both 40216, and no onAdReady.
 * It also expects no dialog to have been created and no activity start to have been requested, so
 * neither show call displays anything after its load failed.
 */
package com.vivo.mobilead.unified.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnifiedVivoInterstitialAdTest {

    /**
     * The list is shared by both ads, so its order follows whichever failure is posted first. Both
     * entries are checked against the same code, so the order makes no difference.
     */
    private final List<VivoAdError> errors = new ArrayList<>();
    private boolean ready;

    /**
     * Builds an ad on the given activity whose listener writes into this test's shared error list
     * and ready flag.
     */
    private UnifiedVivoInterstitialAd ad(Activity activity) {
        return new UnifiedVivoInterstitialAd(activity, new AdParams.Builder("interstitial-pos").build(),
                new UnifiedVivoInterstitialAdListener() {
                    @Override
                    public void onAdReady() {
                        ready = true;
                    }

                    @Override
                    public void onAdFailed(VivoAdError error) {
                        errors.add(error);
                    }

                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdClose() {
                    }
                });
    }

    @Test
    public void offlineImageAndVideoInterstitialsEachAnswerOneErrorAndShowNothing() throws Exception {
        OfflineAds.initThenGoOffline();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnifiedVivoInterstitialAd image = ad(activity);
        UnifiedVivoInterstitialAd video = ad(activity);

        image.loadAd();
        video.loadVideoAd();
        // The condition waits for both failures, not just the first, before the show calls are
        // made.
        OfflineAds.waitFor(() -> errors.size() >= 2);
        image.showAd();
        video.showVideoAd(activity);

        assertEquals(2, errors.size());
        assertEquals(40216, errors.get(0).getCode());
        assertEquals(40216, errors.get(1).getCode());
        assertFalse(ready);
        // A null latest dialog means no dialog was created in this test. A null next started
        // activity means no activity intent was sent.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
