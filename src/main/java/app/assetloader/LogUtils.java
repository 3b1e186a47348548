/*
 * Static shortcuts onto the LogManager singleton: verbose passes level 2, debug, debugDetail,
 * debugTagged and debugWithThrowable pass level 3, and printList adds tags to the whitelist
 * instead of printing.
 */
package app.assetloader;

import app.logging.LogManager;

import java.util.List;

public final class LogUtils {

    public static void verbose(String tag, String msg) {
        LogManager.getInstance().println(2, tag, msg, null);
    }

    public static void debugWithThrowable(String tag, String msg, Throwable t) {
        LogManager.getInstance().println(3, tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        LogManager.getInstance().println(3, tag, msg, null);
    }

    public static void debugDetail(String tag, String msg) {
        LogManager.getInstance().println(3, tag, msg, null);
    }

    public static void debugTagged(String tag, String msg) {
        LogManager.getInstance().println(3, tag, msg, null);
    }

    public static void printList(List<String> tags) {
        LogManager.getInstance().addToWhitelist(tags);
    }
}
