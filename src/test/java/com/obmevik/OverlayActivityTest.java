/*
 * Opens OverlayActivity with a message extra after marking the app started. Checks that the
 * message is shown, that its button finishes the activity, and that only a touch outside the bar
 * closes it. Startup flags are reset before and after each test.
 */
package com.obmevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.yh.emkp.vivo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.bootstrap.Started;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverlayActivityTest {

    @Before
    @After
    public void tearDown() {
        Started.reset();
    }

    private OverlayActivity open(String message) {
        // Startup is marked done before the activity is built, because each test begins from a
        // reset state.
        Started.app();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverlayActivity.class).putExtra("", message);
        return Robolectric.buildActivity(OverlayActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheNoticeAndClosesOnItsButton() {
        OverlayActivity activity = open("Servers restart at 22:00");

        assertEquals("Servers restart at 22:00", ((TextView) activity.findViewById(R.id.b8s)).getText().toString());
        assertFalse(activity.isFinishing());
        // The button finishes the activity; beforehand it must still be open.
        activity.findViewById(R.id.a81).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTouchOutsideTheBarClosesIt() {
        OverlayActivity activity = open("Servers restart at 22:00");

        // ACTION_DOWN at a point inside leaves the activity open. ACTION_OUTSIDE, which the system
        // sends for a touch outside the window, finishes it.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(activity.isFinishing());
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 5, 500, 0));
        assertTrue(activity.isFinishing());
    }
}
