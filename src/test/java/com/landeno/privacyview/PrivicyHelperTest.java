/*
 * Checks the privacy consent flow. check() shows the consent dialog. Confirming closes it and is
 * remembered, so a later check() answers confirm without showing a dialog. Exiting answers cancel
 * and leaves the next check() to show a new dialog. Every helper reports through its confirm and
 * cancel listeners into the shared answers list.
 */
package com.landeno.privacyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.yh.emkp.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivicyHelperTest {
    /**
     * JUnit creates a new test object for each test, so answers start empty every time.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * A new helper is built on each call, so remembered consent has to outlive the helper object
     * that recorded it.
     */
    private PrivicyHelper helper(Activity activity) {
        return new PrivicyHelper(activity)
                .setConfirmClickListener(() -> answers.add("confirm"))
                .setCancelClickListener(() -> answers.add("cancel"));
    }

    @Test
    public void agreeingOnceIsRememberedForThisVersion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        helper(activity).check();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView tips = dialog.findViewById(R.id.tv_privacy_tips);
        assertTrue(tips.getText().toString().contains("Privacy Policy"));
        dialog.findViewById(R.id.btn_enter).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("confirm"), answers);

        // Clearing the recorded dialogs makes the null check below mean that no new dialog was
        // shown.
        ShadowDialog.reset();
        helper(activity).check();
        assertNull(ShadowDialog.getLatestDialog());
        // The second confirm comes straight from check(), with no click.
        assertEquals(List.of("confirm", "confirm"), answers);
    }

    @Test
    public void exitingAnswersCancelAndAsksAgainNextTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        helper(activity).check();
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.btn_exit).performClick();
        assertFalse(first.isShowing());
        assertEquals(List.of("cancel"), answers);

        helper(activity).check();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        // A new dialog object must be shown, not the closed first one reopened.
        assertNotSame(first, second);
    }
}
