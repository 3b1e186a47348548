/*
 * Shows a short toast with the given text on the UI thread, using the context held by
 * VivoAdHelper.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.util.thread.SafeRunnable;

public class TestToast {

    public static void show(final String text) {
        final Context context = VivoAdHelper.from().getContext();
        // Nothing is shown while no context is held or the text is null or empty.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Posted to the UI thread so any thread may call this; SafeRunnable logs a thrown error
        // instead of letting it escape.
        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
