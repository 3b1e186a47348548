/*
 * Checks how SdkBootstrap holds lifecycle events before init2 and passes them on through the
 * lifecycle PluginManager afterwards. It also checks how init2 sets up the event callback service
 * from the cache option, and how activity names are matched against keywords.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.ads.sdk.common.click.AdEventCallbackHolder;
import app.launch.LaunchHelper;
import app.launch.LogServiceImpl;
import sdk.lifecycle.PluginManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkBootstrapTest {

    private final List<String> events = new ArrayList<>();

    @Before
    @After
    public void tearDown() {
        Started.reset();
    }

    @Test
    public void init2FansActivityEventsOutThroughTheHub() {
        // The listener is added before the application starts, so it hears the attach callback
        // that Started.app() produces.
        PluginManager.getInstance().addLifeCycleListener(new PluginManager.LifeCycleListener() {
            public void onActivityResume(Activity activity) { events.add("resume"); }
            public void onActivityCreate(Activity activity) { events.add("create"); }
            public void onAttachBaseContext(Application application) { events.add("attach"); }
            public void onAppCreate(Application application) { events.add("app"); }
            public void onActivityPause(Activity activity) { events.add("pause"); }
        });
        AppApplication app = Started.app();
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        // Before init2 the create and resume reach no listener, and the activity is held in
        // pendingActivity instead. After init2 the held create and resume are delivered, then the
        // pause, giving four events in lifecycle order. AdSdkHolder then holds the activity and
        // the application.
        SdkBootstrap.dispatchActivityCreated(activity);
        SdkBootstrap.dispatchActivityResumed(activity);
        assertEquals(List.of("attach"), events);
        assertSame(activity, SdkBootstrap.pendingActivity);

        SdkBootstrap.init2(app, new Options.Builder().setCache(true).build());
        SdkBootstrap.dispatchActivityPaused(activity);

        assertEquals(List.of("attach", "create", "resume", "pause"), events);
        assertSame(activity, AdSdkHolder.getInstance().getTopActivity());
        assertSame(app, AdSdkHolder.getInstance().getApplication());
        assertTrue(AdSdkHolder.getInstance().isReady());
    }

    @Test
    public void init2StartsTheEventCallbackServiceWithTheCacheFlag() {
        // The callback holder is expected to hold a LogServiceImpl, and clearing its session shows
        // that init2 with the cache flag makes a new one. A later start after reset without the
        // flag turns LaunchHelper off again, so the flag is read on each init2.
        LogServiceImpl service = (LogServiceImpl) AdEventCallbackHolder.eventCallback;
        service.session = null;

        SdkBootstrap.init2(Started.app(), new Options.Builder().setCache(true).build());
        assertTrue(LaunchHelper.enabled);
        assertNotNull(service.session);

        Started.reset();
        SdkBootstrap.init2(Started.app(), new Options.Builder().build());
        assertFalse(LaunchHelper.enabled);
    }

    @Test
    public void activitiesNamedLikeAKeywordAreNotTracked() throws Exception {
        SdkBootstrap.keywordList = new JSONArray("[\"\", \"Splash\"]");

        // Matching ignores case and runs both ways: "splash" matches "Splash" despite the case,
        // and "Spl" is contained in the keyword.
        assertFalse(SdkBootstrap.isTrackedActivity("ui.SplashActivity"));
        assertFalse(SdkBootstrap.isTrackedActivity("splash"));
        assertFalse(SdkBootstrap.isTrackedActivity("Spl"));
        assertTrue(SdkBootstrap.isTrackedActivity("ui.MainActivity"));
    }
}
