/*
 * Checks that an activity that was only created is not reported as full screen, and that the
 * cutout helper's visible display frame equals DeviceUtils' visible rect for that activity.
 */
package app.display.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.assetloader.DeviceUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DisplayCutoutHelperTest {

    @Test
    public void screenNotYetInAWindowHasNoCutoutAndKeepsItsWholeFrame() throws Exception {
        // create() alone stops before start and resume, so the decor view is not yet attached to a
        // window when the checks below run.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        assertFalse(DeviceUtils.isFullScreen(activity));
        assertEquals(DisplayCutoutHelper.INSTANCE.getVisibleDisplayFrame(activity), DeviceUtils.getVisibleRect(activity));
    }
}
