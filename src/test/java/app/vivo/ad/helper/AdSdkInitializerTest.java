/*
 * Checks the ad SDK initializer singleton. A callback registered before init counts as a waiting
 * load. init with the application and a media id must mark success, hand both values to the SDK
 * helper, run the waiting callback exactly once and record a positive init time.
 */
package app.vivo.ad.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.mobilead.manager.VivoAdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSdkInitializerTest {

    @Test
    public void initStartsTheAdSdkThenRunsTheWaitingLoads() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger waiting = new AtomicInteger();
        // Registered before init, so it is queued as a load waiting for the SDK rather than run at
        // once.
        AdSdkInitializer.getInstance().setInitCallback(waiting::incrementAndGet);

        AdSdkInitializer.getInstance().init(app, "media-app-id");

        assertTrue(AdSdkInitializer.getInstance().isInitSuccess());
        assertSame(app, VivoAdHelper.from().getContext());
        assertEquals("media-app-id", VivoAdHelper.from().getAppId());
        // One call only: init runs the waiting callback once and does not repeat it.
        assertEquals(1, waiting.get());
        assertTrue(AdSdkInitializer.getInstance().getInitTime() > 0);
    }
}
