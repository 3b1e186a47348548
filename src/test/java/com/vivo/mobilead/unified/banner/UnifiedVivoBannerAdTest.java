/*
 * Loads a banner ad after the SDK has gone offline. The test checks that the listener reports one
 * failure, with code 40216, and never hands back a view. Failures go into a list so that a
 * repeated onAdFailed would show up in the size check, and readyView stays null unless onAdReady
 * runs.
 */
package com.vivo.mobilead.unified.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;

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
public class UnifiedVivoBannerAdTest {

    private final List<VivoAdError> errors = new ArrayList<>();
    private View readyView;

    @Test
    public void offlineBannerAnswersOneRequestError() throws Exception {
        OfflineAds.initThenGoOffline();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The params carry only a position id. loadAd returns at once and the outcome arrives
        // later on the listener, which is why waitFor follows.
        new UnifiedVivoBannerAd(activity, new AdParams.Builder("banner-pos").build(), new UnifiedVivoBannerAdListener() {
            @Override
            public void onAdReady(View bannerView) {
                readyView = bannerView;
            }

            @Override
            public void onAdFailed(VivoAdError adError) {
                errors.add(adError);
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
            }
        }).loadAd();
        OfflineAds.waitFor(() -> !errors.isEmpty());

        assertEquals(1, errors.size());
        assertEquals(40216, errors.get(0).getCode());
        // A null view confirms that onAdReady never ran alongside the failure.
        assertNull(readyView);
    }
}
