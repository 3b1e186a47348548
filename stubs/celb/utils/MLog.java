// Stand-in for the host game's logger (the game is not in this tree).
package celb.utils;

import android.util.Log;

public class MLog {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
