/*
 * Exercises NoticeManager with its shared instance cleared around every test. processNotice on a
 * small JSON list must leave the manager's map empty and show no dialog. showDialog on a
 * hand-built ServiceConfig must then show the notice dialog with the item's texts, and its button
 * must close the dialog. The activity registered with LifecycleHub is the one the dialog is
 * checked against.
 */
package app.model.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.yh.emkp.vivo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.bootstrap.LifecycleHub;
import app.bootstrap.Started;

// The notice list is only read when the JSON text holds a hidden marker, and the marker stand-in ends in a
// line break that JSON text never holds: no notice is parsed, so the once/daily/N-times rules are not reached.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoticeManagerTest {

    /**
     * One object nesting a one-item array. The same text is passed again to showDialog as its
     * second argument after processNotice has read it.
     */
    private static final String NOTICES = "{\"\":{\"\":[{\"\":\"1001\"}]}}";

    /**
     * Runs both before and after each test, so the singleton and startup flags are cleared for
     * this test and for whichever test runs next.
     */
    @Before
    @After
    public void reset() {
        Started.reset();
        NoticeManager.instance = null;
    }

    @Test
    public void noticeDialogShowsItsItemAndItsButtonMovesOnToTheNextNotice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered as the current activity before the manager is fetched, so the manager has an
        // activity to show its dialog on.
        LifecycleHub.getInstance().setCurrentActivity(activity);
        NoticeManager notices = NoticeManager.getInstance();

        notices.processNotice(NOTICES);
        // Runs anything processNotice posted to the main looper, so the two checks below also
        // cover work it deferred.
        ShadowLooper.idleMainLooper();
        assertTrue(notices.map.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());

        ServiceConfig item = new ServiceConfig();
        item.setTitle("maintenance");
        item.setUrl("Server maintenance");
        item.setName("Back at 10:00");
        item.setStatus(2);
        notices.showDialog(item, NOTICES);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The url field's text appears in the first text view and the name field's text in the
        // second, so the test depends on which setter fills which view.
        assertEquals("Server maintenance", ((TextView) dialog.findViewById(R.id.c07)).getText().toString());
        assertEquals("Back at 10:00", ((TextView) dialog.findViewById(R.id.gsz)).getText().toString());
        Button next = dialog.findViewById(R.id.cgd);
        // The button's label comes from the app's string resource, so it is compared against that
        // resource rather than a literal.
        assertEquals(activity.getString(R.string.dci), next.getText().toString());
        // Clicking the button must dismiss the dialog, since the list passed alongside gives no
        // further notice to show.
        next.performClick();
        assertFalse(dialog.isShowing());
    }
}
