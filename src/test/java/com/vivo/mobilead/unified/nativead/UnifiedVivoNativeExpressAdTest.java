/*
 * Loads a native express ad with an express width of 360 after the SDK goes offline. The test
 * checks for one onAdFailed with code 40216 and no view passed to onAdReady.
 */
package com.vivo.mobilead.unified.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
public class UnifiedVivoNativeExpressAdTest {

    /**
     * A list rather than a single field, so that a duplicate failure is caught by the size check.
     */
    private final List<VivoAdError> errors = new ArrayList<>();
    /**
     * Stays null unless onAdReady hands over a view.
     */
    private VivoNativeExpressView readyView;

    @Test
    public void offlineNativeExpressAnswersOneRequestError() throws Exception {
        OfflineAds.initThenGoOffline();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Besides the position id, only the express width is set. The test expects the offline
        // failure whatever that width is.
        new UnifiedVivoNativeExpressAd(activity, new AdParams.Builder("express-pos").setNativeExpressWidth(360).build(),
                new UnifiedVivoNativeExpressAdListener() {
                    @Override
                    public void onAdReady(VivoNativeExpressView view) {
                        readyView = view;
                    }

                    @Override
                    public void onAdFailed(VivoAdError error) {
                        errors.add(error);
                    }

                    @Override
                    public void onAdShow(VivoNativeExpressView view) {
                    }

                    @Override
                    public void onAdClick(VivoNativeExpressView view) {
                    }

                    @Override
                    public void onAdClose(VivoNativeExpressView view) {
                    }
                }).loadAd();
        // loadAd returns before the outcome is known. waitFor polls for up to ten seconds and then
        // idles once more, so a late second failure would still be counted.
        OfflineAds.waitFor(() -> !errors.isEmpty());

        assertEquals(1, errors.size());
        assertEquals(40216, errors.get(0).getCode());
        assertNull(readyView);
    }
}
