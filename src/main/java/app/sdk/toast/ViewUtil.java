/*
 * Static view helpers: detach a view from its parent, and check whether an activity's window is
 * fullscreen or its orientation is portrait.
 */
package app.sdk.toast;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ViewUtil {

    public static void removeFromParent(View view) {
        // Does nothing when the view is null or its parent is not a ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static boolean isFullScreen(Activity activity) {
        return activity != null
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static boolean isPortrait(Activity activity) {
        // Unlike isFullScreen, this has no null check, so a null activity throws.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
