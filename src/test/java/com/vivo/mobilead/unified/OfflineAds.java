/*
 * Test helpers shared by the offline ad tests. One initialises the SDK and then clears the active
 * network, so later ad loads run offline. The other waits for callbacks that are posted to the
 * main looper.
 */
package com.vivo.mobilead.unified;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.vivo.mobilead.manager.VivoAdHelper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class OfflineAds {

    public static void initThenGoOffline() {
        VivoAdHelper.from().init(RuntimeEnvironment.getApplication(), "media-app-id");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The extra pause and idle after the condition holds let late or duplicate callbacks
        // arrive, so tests that count calls see them.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }
}
