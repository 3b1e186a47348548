/*
 * Robolectric tests for the reward video ad and its install button. One test initialises the SDK,
 * takes it offline, then loads and shows an ad. It checks that the listener hears exactly one
 * failure, never becomes ready, and that nothing plays or starts an activity. The other feeds the
 * install view a down/up touch pair a few pixels apart and checks that the pair counts as one
 * click.
 */
package com.vivo.mobilead.unified.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;

import com.vivo.mobilead.unified.OfflineAds;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.view.AdInstallView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnifiedVivoRewardVideoAdTest {

    /**
     * Collects every failure the listener reports, so the test can assert there was exactly one
     * rather than only that one arrived.
     */
    private final List<VivoAdError> errors = new ArrayList<>();
    /**
     * Set only by onAdReady, so it must still be false after an offline load.
     */
    private boolean ready;

    @Test
    public void offlineRewardVideoAnswersOneErrorAndPlaysNothing() throws Exception {
        // The SDK is initialised before the network goes away, so the load below gets as far as a
        // request and can only fail there.
        OfflineAds.initThenGoOffline();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnifiedVivoRewardVideoAd ad = new UnifiedVivoRewardVideoAd(activity, new AdParams.Builder("reward-pos").build(),
                new UnifiedVivoRewardVideoAdListener() {
                    @Override
                    public void onAdReady() {
                        ready = true;
                    }

                    @Override
                    public void onAdFailed(VivoAdError error) {
                        errors.add(error);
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

                    @Override
                    public void onRewardVerify() {
                    }
                });

        ad.loadAd();
        // Returns once the listener has recorded a failure, so showAd is called only after the
        // load has answered.
        OfflineAds.waitFor(() -> !errors.isEmpty());
        // Showing after a failed load is part of the check: it must not add a second error, start
        // playback or launch an activity.
        ad.showAd(activity);

        assertEquals(1, errors.size());
        // Same code the offline splash test expects for its request failure.
        assertEquals(40216, errors.get(0).getCode());
        assertFalse(ready);
        assertFalse(RequestLimit.from().isPlaying());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void installButtonTapWithAFewPixelsOfJitterIsAClick() {
        List<String> clicks = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdInstallView button = new AdInstallView(activity);
        // Called before the view is attached, so the tap below is handled with
        // setScrollClcikEnable(false) already in effect.
        button.setScrollClcikEnable(false);
        activity.setContentView(button);
        // Runs pending main-looper work so the view is attached and laid out before any touch
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        button.setOnClickListener(v -> clicks.add("click"));

        // Down at (100, 50) at time 0 and up at (100, 53) 10 ms later is 3 pixels of vertical
        // movement, which must still count as a tap.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 53, 0));
        // Drains the main looper so a click posted from ACTION_UP, rather than delivered inline,
        // is counted before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("click"), clicks);
    }
}
