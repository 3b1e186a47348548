/*
 * Drives GameAdManager's static state on the Robolectric main looper. setUp clears the startup
 * flags, registers a fresh activity with LifecycleHub and gives the manager its handler from that
 * activity. Each test then checks either when a scheduled banner check hides the banner, or how
 * reward results reach the callback passed to showRewardAd. Because rewardHelper and the Started
 * flags are static, tearDown clears them so no test sees another's state.
 */
package app.dorbelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.manager.AdController;
import app.bootstrap.LifecycleHub;
import app.bootstrap.Started;
import dorbelix.reward.RewardHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameAdManagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        Started.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LifecycleHub.getInstance().activityOnCreate(activity);
        // Done for every test, so each one gets a handler from its own fresh activity rather than
        // one left over from an earlier test.
        GameAdManager.initHandler(activity);
    }

    @After
    public void tearDown() {
        GameAdManager.rewardHelper = null;
        Started.reset();
    }

    @Test
    public void bannerCheckHidesTheBannerHalfASecondLater() {
        ViewGroup banner = AdController.getDefault().getAdLayout("banner");

        GameAdManager.scheduleBannerCheck();
        // At 400 ms the banner must still be visible. The next 100 ms reaches the 500 ms mark,
        // where the scheduled check runs and sets it to GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void rewardCallbackHearsOneResult() {
        List<String> results = new ArrayList<>();
        GameAdManager.showRewardAd((success, msg) -> results.add(success + " " + msg), "shop");

        // Only the first result may reach the callback, so the second failure adds nothing.
        // currentPos keeps the position given to showRewardAd.
        GameAdManager.onRewardFailed("no ad");
        GameAdManager.onRewardFailed("again");

        assertEquals(List.of("false no ad"), results);
        assertEquals("shop", GameAdManager.currentPos);
    }

    @Test
    public void rewardSuccessReachesTheCallbackWhenTheGameSetAHelper() {
        List<String> results = new ArrayList<>();
        // With a helper set, onRewardSuccess must pass true and its message to the callback,
        // giving the single entry "true done".
        GameAdManager.rewardHelper = new RewardHelper();
        GameAdManager.showRewardAd((success, msg) -> results.add(success + " " + msg), "shop");

        GameAdManager.onRewardSuccess("done");

        assertEquals(List.of("true done"), results);
    }
}
