/*
 * Runs AppApplication's attachBaseContext directly and checks how far bootstrap gets before it
 * throws in ProcessNameUtils. It also checks that the string decoders return empty text for empty
 * input.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.assetloader.ConfigKeys;
import app.assetloader.ProcessNameUtils;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;
import sdk.core.platform.lib.module.ApplicationHolder;

// The manifest's AppApplication stops at a hidden system-service name (README, "The start"),
// so these tests run on the framework's Application and start AppApplication themselves.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppApplicationTest {

    @Test
    public void manifestApplicationRunsBootstrapUntilHiddenProcessLookup() {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        AppApplication app = new AppApplication();

        // The throw is expected in the top frame, in ProcessNameUtils. By then the bootstrap flag
        // is set and ApplicationHolder already holds the new application.
        NullPointerException stop = assertThrows(NullPointerException.class, () -> app.attachBaseContext(base));

        assertEquals(ProcessNameUtils.class.getName(), stop.getStackTrace()[0].getClassName());
        assertTrue(SdkBootstrap.baseContextAttached);
        assertSame(app, ApplicationHolder.INSTANCE.application);
    }

    @Test
    public void emptyHiddenStringDecodesToEmptyText() {
        // Empty input gives empty text whatever key is passed.
        assertEquals("", ByteXorDecoder.decode(new byte[]{}, 194));
        assertEquals("", StringDecoder.decode(new byte[]{}, 12));
        assertEquals("", ConfigKeys.firstKey);
    }
}
