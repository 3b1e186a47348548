/*
 * Confirms that the manifest's launcher activity is ProtocolDialogActivity and that building it
 * fails during create with parseColor at the root of the error. The views set up before that point
 * must keep their state.
 */
package com.renvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yh.emkp.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

// The agreement's link text is coloured by hidden colour strings: onCreate stops at Color.parseColor("")
// before the buttons are wired (README, "Not built yet").
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtocolDialogActivityTest {

    @Test
    public void launcherShowsTheAgreementUntilTheHiddenLinkColour() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ProtocolDialogActivity.class.getName(), launch.getComponent().getClassName());

        // The launch intent is used as is, the same one a real launch would deliver.
        ActivityController<ProtocolDialogActivity> controller = Robolectric.buildActivity(ProtocolDialogActivity.class, launch);
        // Robolectric wraps what onCreate throws, so the cause chain is unwound to its deepest
        // throwable before its frames are searched.
        Throwable stop = assertThrows(RuntimeException.class, controller::create);
        while (stop.getCause() != null) {
            stop = stop.getCause();
        }
        assertTrue(Arrays.stream(stop.getStackTrace()).anyMatch(f -> f.getMethodName().equals("parseColor")));

        // get() still returns the half-created activity, whose content view was set before the
        // failure.
        ProtocolDialogActivity activity = controller.get();
        TextView childPrivacy = activity.findViewById(R.id.qx8);
        assertEquals(View.VISIBLE, childPrivacy.getVisibility());
        assertEquals("Children's privacy notice", childPrivacy.getText().toString());
        // The child privacy text is already visible with its text, while the view jwp is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.jwp).getVisibility());
    }
}
