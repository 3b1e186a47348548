/*
 * Writes a message at level 3 through LogManager, with no throwable attached.
 */
package app.logging;

public class LogUtil {

    public static void log(String tag, String msg) {
        LogManager.getInstance().println(3, tag, msg, null);
    }
}
