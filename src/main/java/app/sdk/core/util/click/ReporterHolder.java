/*
 * Holds one static Reporter that the host sets: a callback that sends a named event with string
 * parameters.
 */
package app.sdk.core.util.click;

import android.content.Context;

import java.util.HashMap;

public class ReporterHolder {
    public static Reporter instance;

    public interface Reporter {
        void reportEvent(Context context, String event, HashMap<String, String> params);
    }
}
