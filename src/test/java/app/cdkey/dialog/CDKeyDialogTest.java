/*
 * Builds a CDKeyDialog on a resumed activity and checks that show() fails with a
 * NullPointerException raised while initView is on the stack.
 */
package app.cdkey.dialog;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CDKeyDialogTest {

    @Test
    public void showingStopsAtTheHiddenInflaterServiceName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CDKeyDialog dialog = new CDKeyDialog(host, 0);

        NullPointerException stop = assertThrows(NullPointerException.class, dialog::show);

        // The frame is matched by method name anywhere in the trace, not only at its top.
        assertTrue(Arrays.stream(stop.getStackTrace()).anyMatch(f -> f.getMethodName().equals("initView")));
    }
}
