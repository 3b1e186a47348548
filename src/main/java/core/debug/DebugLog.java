/*
 * Sends a message to android.util.Log at debug level, unconditionally.
 */
package core.debug;

import android.util.Log;

public class DebugLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
