/*
 * Builds the two pay dialogs on a resumed activity after startup is marked done. The prompt
 * dialog's constructor must throw Resources.NotFoundException. The popup's constructor must return
 * normally with its button and image fields left null.
 */
package app.ui.dialog2;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.bootstrap.Started;

// Both dialogs look their layouts up by hidden names, which no resource has.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayDialogsTest {
    private Activity host;

    @Before
    public void setUp() {
        // reset then app() gives each test a freshly started app, whatever the previous test left
        // behind.
        Started.reset();
        Started.app();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Started.reset();
    }

    @Test
    public void payPromptStopsAtItsHiddenLayoutName() {
        assertThrows(Resources.NotFoundException.class, () -> new PromptDialog(host, 600, "Buy 60 gems"));
    }

    @Test
    public void popupWhoseLayoutIsNotFoundInflatesNothing() {
        // Unlike the prompt, this constructor does not throw when its layout is not found; it
        // leaves its view fields unbound.
        PopupDialog popup = new PopupDialog(host);

        assertNull(popup.leftButton);
        assertNull(popup.closeImage);
    }
}
