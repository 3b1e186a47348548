/*
 * Checks how HostAdManager and AdController follow the app's lifecycle: which application and
 * activity they hold, when a return from the background may reload, which activity names are
 * excluded, and how interactive ads are counted. Tests write the manager's package-visible fields
 * directly to set up each case.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.json.JSONArray;

import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.bootstrap.LifecycleHub;
import app.bootstrap.AppApplication;
import app.bootstrap.Options;
import app.bootstrap.SdkBootstrap;
import app.bootstrap.Started;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostAdManagerTest {

    /**
     * One method serves as both setup and teardown, so the statics are cleared before and after
     * each test.
     */
    @Before
    @After
    public void tearDown() {
        Started.reset();
    }

    @Test
    public void hubForwardsTheLifecycleToTheAdLayer() {
        AppApplication app = Started.app();
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        SdkBootstrap.init2(app, new Options.Builder().build());
        SdkBootstrap.dispatchActivityCreated(activity);

        assertSame(app, AdController.getDefault().getApplication());
        assertSame(activity, AdController.getDefault().getCurrentActivity());
        // firstStopTime is expected to be set by this point; the resume check in a later test
        // measures elapsed time from it.
        assertTrue(HostAdManager.getInstance().firstStopTime > 0);
    }

    // The asset config's path is a digest whose algorithm name is hidden (README, "Hidden strings"):
    // application create reaches the ad layer and stops there, before the background watch is registered.
    @Test
    public void applicationCreateStopsAtTheHiddenConfigPath() {
        AppApplication app = Started.app();

        RuntimeException stop = assertThrows(RuntimeException.class, () -> LifecycleHub.getInstance().applicationOnCreate(app));

        // The trace is matched as text, so any frame naming that method passes. The application is
        // still recorded because it is stored before the throw.
        assertTrue(Arrays.toString(stop.getStackTrace()).contains("ConfigManager.buildFilePath"));
        assertSame(app, AdController.getDefault().getApplication());
    }

    @Test
    public void returningFromTheBackgroundReloadsOnlyAfterFifteenSeconds() {
        Started.app();
        SdkBootstrap.init2(RuntimeEnvironment.getApplication(), new Options.Builder().build());
        HostAdManager controller = HostAdManager.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        // pendingCheck marks a check as due, and each resume is expected to consume it. The first
        // resume comes right after init2, so the delay has not elapsed. Backdating firstStopTime
        // by 15000 ms, to now minus 15 s, makes the next resume find it elapsed.
        controller.pendingCheck = true;
        SdkBootstrap.dispatchActivityResumed(activity);
        assertFalse(controller.pendingCheck);
        assertFalse(controller.reloadDelayElapsed);

        controller.pendingCheck = true;
        controller.firstStopTime = System.currentTimeMillis() - 15000;
        SdkBootstrap.dispatchActivityResumed(activity);
        assertTrue(controller.reloadDelayElapsed);
    }

    @Test
    public void excludedKeywordsMatchActivityNamesBothWays() throws Exception {
        HostAdManager controller = HostAdManager.getInstance();
        controller.excludedKeywords = new JSONArray("[\"\", \"Splash\"]");

        // Matching runs both ways: "ui.SplashActivity" contains "Splash", and "Spl" is contained
        // in "Splash"; "ui.MainActivity" matches neither and is allowed.
        assertFalse(controller.isKeywordAllowed("ui.SplashActivity"));
        assertFalse(controller.isKeywordAllowed("Spl"));
        assertTrue(controller.isKeywordAllowed("ui.MainActivity"));
    }

    @Test
    public void closingAnInteractiveAdReleasesItsCount() {
        HostAdManager controller = HostAdManager.getInstance();
        AdInfo info = AdController.getDefault().parseAdList("{\"id\":\"3\",\"interactive\":\"true\"}").get(0);

        // For an ad parsed with "interactive":"true", notifyShown raises the manager's count, and
        // finish lowers it again and marks the ad closed.
        info.notifyShown();
        assertEquals(1, controller.pendingInteractiveCount);
        info.finish();
        assertEquals(0, controller.pendingInteractiveCount);
        assertEquals(AdInfo.STATUS_CLOSED, info.getStatus());
    }
}
