/*
 * Checks that LifecycleDelegate starts the SDK when its host activity is created. On a new intent
 * addressed to that host, it writes the intent's extras and data query parameters as one JSON
 * object into AdNativeBridge.deeplinkParams.
 */
package app.cdkey.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.adbridge.AdNativeBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.bootstrap.SdkBootstrap;
import app.bootstrap.Started;
import app.lifecycle.hooks.HookSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LifecycleDelegateTest {

    private FragmentActivity host;
    private LifecycleDelegate delegate;

    @Before
    public void setUp() {
        Started.reset();
        // The bridge field is static, so it is reset before each test; the last test relies on
        // this to see that nothing was written.
        AdNativeBridge.deeplinkParams = "";
        host = Robolectric.buildActivity(FragmentActivity.class).get();
        delegate = new LifecycleDelegate(host);
    }

    @After
    public void tearDown() {
        Started.reset();
    }

    @Test
    public void hostCreateStartsTheSdkAndNewIntentPassesDeeplinkExtrasOn() throws Exception {
        delegate.onCreate(null, host);

        assertTrue(SdkBootstrap.initialized);
        assertEquals(4, HookSettings.mode);
        assertEquals(Lifecycle.State.CREATED, delegate.getLifecycle().getCurrentState());

        Intent intent = new Intent(host, FragmentActivity.class)
                .putExtra("campaign", "spring").putExtra("level", 3)
                .setData(Uri.parse("game://open?from=push"));
        delegate.onNewIntent(host, intent);

        // Extras and URI query parameters are merged into one object with string values: the int
        // extra 3 reads back as "3", and from=push from the data URI sits beside the extras.
        JSONObject params = new JSONObject(AdNativeBridge.deeplinkParams);
        assertEquals("spring", params.getString("campaign"));
        assertEquals("3", params.getString("level"));
        assertEquals("push", params.getString("from"));
    }

    @Test
    public void intentsForOtherActivitiesOrWithoutExtrasPassNothing() {
        delegate.onCreate(null, host);

        // An intent whose component is another class is ignored even with extras, and one for the
        // host with no extras or data leaves the field unchanged.
        delegate.onNewIntent(host, new Intent(host, Application.class).putExtra("campaign", "spring"));
        delegate.onNewIntent(host, new Intent(host, FragmentActivity.class));

        assertEquals("", AdNativeBridge.deeplinkParams);
    }
}
