/*
 * Callback for recording a named event with string parameters and a context.
 */
package app.ads.track;

import android.content.Context;

import java.util.HashMap;

public interface EventTracker {
    void track(Context context, String event, HashMap<String, String> params);
}
