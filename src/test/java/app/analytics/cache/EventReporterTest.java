/*
 * Checks when EventReporter holds back its upload. Offline, a flush leaves uploadState at 0 and
 * the upload blocked. After the network returns the upload stays blocked while TimeSync reports no
 * sync. It ends by checking that an inserted event gives a cached count of -1.
 */
package app.analytics.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.assetloader.TimeSync;
import app.bootstrap.Options;
import app.bootstrap.SdkBootstrap;
import app.bootstrap.Started;
import app.remoteconfig.EventPipeline;

// The cache's upload waits for the network and for a network-synced clock; the tree names no time
// server, and the two databases' names and SQL are hidden, so nothing is kept (README, "Hidden strings").
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventReporterTest {

    @Before
    @After
    public void reset() {
        Started.reset();
        EventPipeline.instance = null;
        // Nulling the reporter's instance gives each test a fresh reporter with its initial upload
        // state.
        EventReporter.instance = null;
    }

    private static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected builds a Wi-Fi network info in the CONNECTED state; disconnected sets none,
        // which the connectivity service reports as no network.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void cacheHoldsItsUploadWhileOfflineAndUntilTheClockIsSynced() {
        SdkBootstrap.init2(Started.app(), new Options.Builder().build());
        EventReporter reporter = EventReporter.getInstance();
        setNetwork(false);

        reporter.flushCache();

        assertEquals(0, reporter.uploadState);
        assertTrue(reporter.checkUploadBlocked());
        // With the network back, the unsynced clock alone still keeps the upload blocked.
        setNetwork(true);
        assertTrue(reporter.checkUploadBlocked());
        assertFalse(TimeSync.getInstance().synced);

        reporter.insertEvent("level_up", "{}");
        assertEquals(-1, reporter.getCachedCount());
    }
}
