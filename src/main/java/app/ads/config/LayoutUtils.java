/*
 * Logs a view's width once, after the view's next global layout pass.
 */
package app.ads.config;

import android.view.View;
import android.view.ViewTreeObserver;

import app.assetloader.LogUtils;

public class LayoutUtils {
    public static final String TAG = "LayoutUtils";

    public static void observeWidth(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener inside its own callback makes it fire once; without this
                // it would log on every layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LogUtils.debugTagged(TAG, view + " " + view.getWidth());
            }
        });
    }
}
