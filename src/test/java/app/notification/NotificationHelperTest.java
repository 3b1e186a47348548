/*
 * Checks that showNotification with these arguments builds no notification, leaving the helper's
 * notification field null.
 */
package app.notification;

import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationHelperTest {

    @Test
    public void noticeOfTheSilentTypePostsNothing() {
        NotificationHelper helper = new NotificationHelper(RuntimeEnvironment.getApplication());

        // Only the last two numeric arguments decide whether anything is posted; with 1 and 3 the
        // helper builds nothing.
        helper.showNotification("Update", "Downloading", "https://example.com/game.apk", 1, 3);

        assertNull(helper.notification);
    }
}
