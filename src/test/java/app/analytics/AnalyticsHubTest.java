/*
 * Checks that start-up joins the analytics PluginManager to the event pipeline. init2 initializes
 * EventPipeline with the application. Events sent to the hub, to the host-side hub or through
 * StatsReporter then reach TrackingManager listeners. It also checks the hub's per-event
 * bookkeeping and a usage tracker's foreground time.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.bootstrap.AppApplication;
import app.bootstrap.Options;
import app.bootstrap.SdkBootstrap;
import app.bootstrap.Started;
import app.bootstrap.StatsReporter;
import app.remoteconfig.EventPipeline;
import app.ui.dialog2.LifecycleDelegate;
import sdk.core.platform.lib.module.ModuleSlots;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsHubTest {

    private final List<String> seen = new ArrayList<>();

    @Before
    @After
    public void reset() {
        Started.reset();
        // Clearing the pipeline's instance makes getInstance build a new one, so its initialized
        // flag starts false in each test.
        EventPipeline.instance = null;
    }

    @Test
    public void startUpJoinsTheHubToTheEventPipelineAndEventsReachItsListeners() {
        assertTrue(ModuleSlots.moduleFive instanceof LifecycleDelegate);
        AppApplication app = Started.app();
        // Starting the application alone leaves the pipeline uninitialized; only init2 sets it up.
        assertFalse(EventPipeline.getInstance().initialized);

        SdkBootstrap.init2(app, new Options.Builder().build());

        assertTrue(EventPipeline.getInstance().initialized);
        assertSame(app, EventPipeline.getInstance().context);

        PluginManager hub = PluginManager.getInstance();
        TrackingManager.getInstance().registerListener(text -> seen.add("pipeline " + text));
        ArrayList<String> monitored = new ArrayList<>();
        monitored.add("level_up");
        hub.registerMonitorEvent(monitored);
        // Only names passed to registerMonitorEvent reach this listener. "level_up" is seen by
        // both listeners, the pipeline first, while "shop_open" and the host event reach only the
        // pipeline. A null params map is still accepted.
        hub.setAppointEventListener((name, params) -> seen.add("monitor " + name + params));
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "3");

        hub.event("level_up", params);
        hub.event("shop_open", (HashMap<String, String>) null);
        com.app.plugin.host.PluginManager.getInstance().event(app, "host_event", new HashMap<>());

        assertEquals(List.of("pipeline level_up", "monitor level_up{level=3}", "pipeline shop_open", "pipeline host_event"), seen);
        // Both sent names are recorded whether monitored or not, with a count per name and a last
        // trigger time above zero, whereas a name never sent is not.
        assertTrue(hub.isQueryEventTrigger("level_up"));
        assertTrue(hub.isQueryEventTrigger("shop_open"));
        assertFalse(hub.isQueryEventTrigger("never_sent"));
        assertEquals(1, hub.queryAdTypeDisPlayCount("level_up"));
        assertTrue(hub.queryEventTriggerNewTime("level_up") > 0);
    }

    @Test
    public void statsReportsReachTheHub() {
        SdkBootstrap.init2(Started.app(), new Options.Builder().build());
        TrackingManager.getInstance().registerListener(text -> seen.add("pipeline " + text));

        StatsReporter.reportName("privacy_shown");

        assertEquals(1, PluginManager.getInstance().queryAdTypeDisPlayCount("privacy_shown"));
        assertEquals(List.of("pipeline privacy_shown"), seen);
    }

    @Test
    public void foregroundTimeIsCountedBetweenResumeAndPause() throws Exception {
        AppApplication app = Started.app();
        SdkBootstrap.init2(app, new Options.Builder().build());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // handlers.get(0) takes the first registered tracker. Sleeping 1100 ms between resume and
        // pause spans more than one whole second, so a count in whole seconds reaches at least 1.
        UsageTracker tracker = TrackingManager.getInstance().handlers.get(0);

        SdkBootstrap.dispatchActivityResumed(activity);
        Thread.sleep(1100);
        SdkBootstrap.dispatchActivityPaused(activity);

        assertTrue(tracker.foregroundSeconds >= 1);
    }
}
