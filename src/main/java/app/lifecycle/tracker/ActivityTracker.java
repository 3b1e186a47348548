/*
 * Process-wide singleton that remembers the fully qualified class name of the last Activity given
 * to attach(); the name is an empty string before that.
 */
package app.lifecycle.tracker;

import android.app.Activity;

public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public String targetClassName = "";

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        targetClassName = activity.getClass().getName();
    }

    public String getTargetClassName() {
        return targetClassName;
    }
}
