/*
 * Checks the storage and device helpers started with the application. Key-value stores keep values
 * across a reload, and the device id is made once and then kept. A laid-out activity has a
 * nonempty visible rect, and the main handler takes a message with no listeners.
 */
package app.assetloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.bootstrap.Started;
import app.bootstrap2.DeviceIdManager;
import app.sdk.core.util.MainHandler;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoresTest {

    @Before
    @After
    public void tearDown() {
        Started.reset();
        DeviceIdManager.instance = null;
    }

    @Test
    public void keyValueStoresKeepAValueAcrossANewInstance() {
        Application app = Started.app();
        KvStore.putString("k", "kept");
        SpUtils.putString("k", "n", "kept too");

        // Dropping the cached preferences and calling init again makes SpUtils read back from
        // storage rather than from memory.
        SpUtils.prefs = null;
        SpUtils.init(app);

        assertEquals("kept", KvStore.getMMKV().getString("k", ""));
        assertEquals("kept too", SpUtils.getString("k", "n", ""));
        assertTrue(LaunchTimer.getShared().firstLaunchTime > 0);
    }

    @Test
    public void deviceIdIsMadeOnceAndKept() {
        Started.app();
        DeviceIdManager.getInstance().refreshIds();
        String id = DeviceIdManager.getInstance().getDeviceId();

        // The manager is rebuilt and asked to store another id; the test expects the id made first
        // to survive that call.
        DeviceIdManager.instance = null;
        DeviceIdManager.getInstance().storeId("another-device", true);

        assertFalse(id.isEmpty());
        assertEquals(id, DeviceIdManager.getInstance().getDeviceId());
        assertFalse(DeviceIdManager.getInstance().isValidId(""));
    }

    @Test
    public void cutoutHelperGivesTheSafeArea() throws Exception {
        // setup() creates, starts and resumes the activity, so its window has a size to measure.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Rect safe = DeviceUtils.getVisibleRect(activity);

        assertFalse(DeviceUtils.isFullScreen(activity));
        assertTrue(safe.width() > 0 && safe.height() > 0);
    }

    @Test
    public void mainHandlerTakesAMessageWithNoListener() {
        MainHandler.getInstance().sendEmptyMessage(1);
        // idle() runs the queued message on the main looper before the count is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, MainHandler.getInstance().getListenerCount());
    }
}
