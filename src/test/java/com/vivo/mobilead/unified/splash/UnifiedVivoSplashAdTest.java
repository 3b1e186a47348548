/*
 * Robolectric tests that load a splash ad with the SDK initialised and then taken offline, each
 * through a different position set-up. Each test checks that the shared listener gets exactly one
 * failure and no ready view. The @Before step goes offline before each test. loadAndWait builds an
 * activity, starts the load and returns after the first error. Two of the tests first save a
 * strategy through StrategyManager, so their position resolves to a single-source union entry or
 * to a bidding set of two sources.
 */
package com.vivo.mobilead.unified.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.vivo.mobilead.manager.StrategyManager;
import com.vivo.mobilead.unified.OfflineAds;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnifiedVivoSplashAdTest {

    /**
     * Filled by onAdFailed; its size is the main assertion in each test.
     */
    private final List<VivoAdError> errors = new ArrayList<>();
    /**
     * Left null unless onAdReady fires, which no offline load here should cause.
     */
    private View readyView;

    /**
     * One listener serves every test in the class; JUnit builds a fresh test instance per test, so
     * errors and readyView start empty each time.
     */
    private final UnifiedVivoSplashAdListener listener = new UnifiedVivoSplashAdListener() {
        @Override
        public void onAdReady(View view) {
            readyView = view;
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
        public void onAdSkip() {
        }

        @Override
        public void onAdTimeOver() {
        }
    };

    @Before
    public void initSdkThenGoOffline() {
        OfflineAds.initThenGoOffline();
    }

    private void loadAndWait(String positionId) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ad is built with a 3000 ms fetch timeout and loaded at once; the activity only has
        // to exist for the constructor.
        new UnifiedVivoSplashAd(activity, listener, new AdParams.Builder(positionId).setFetchTimeout(3000).build()).loadAd();
        // Returns after the first failure, so a failure reported later than that would not be seen
        // by the count.
        OfflineAds.waitFor(() -> !errors.isEmpty());
    }

    @Test
    public void offlineVivoSplashAnswersOneRequestError() throws Exception {
        loadAndWait("splash-pos");

        assertEquals(1, errors.size());
        // Only the plain splash test pins the code; the union and bidding tests check just the
        // count and the missing view.
        assertEquals(40216, errors.get(0).getCode());
        assertNull(readyView);
    }

    @Test
    public void unionSplashWithOnlyTheVivoSourceAlsoEndsInOneError() throws Exception {
        // Maps 'union-pos' to one entry with sourceType 1 and its own posId, so even a layered
        // position with one offline source must end in one error.
        StrategyManager.getInstance().save(new JSONObject(
                "{positions:{'union-pos':[{sourceType:1, posId:'vivo-pos', priority:1, showFactor:1}]}}"));

        loadAndWait("union-pos");

        assertEquals(1, errors.size());
        assertNull(readyView);
    }

    @Test
    public void biddingSplashWithEverySourceOfflineEndsInOneError() throws Exception {
        // Listing 'bid-pos' under biddingPositions gives it two sources of equal priority,
        // sourceType 1 and 2. Both fail offline, and the listener must still hear one failure, not
        // one per source.
        StrategyManager.getInstance().save(new JSONObject("{biddingPositions:['bid-pos'], positions:{'bid-pos':"
                + "[{sourceType:1, posId:'vivo-pos', priority:1}, {sourceType:2, posId:'tt-pos', priority:1}]}}"));

        loadAndWait("bid-pos");

        assertEquals(1, errors.size());
        assertNull(readyView);
    }
}
