/*
 * Wraps android.util.Log, prefixing every tag with a string set by init, such as "SDKTOAPK-".
 * Debug-level messages are dropped unless the public DEBUG flag is on; info, warn and error always
 * log.
 */
package com.vivo.unionsdk.utils;

import android.util.Log;

public class LOG {

    public static boolean DEBUG = false;

    /**
     * Empty until init runs, so earlier messages carry the bare tag.
     */
    private static String sPrefix = "";

    public enum LopPrefix {
        SDKTOAPK
    }

    public static void init(LopPrefix prefix) {
        sPrefix = prefix.name() + "-";
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into "null" before it reaches Log.
            Log.d(sPrefix + tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.d(sPrefix + tag, String.valueOf(msg), tr);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(sPrefix + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(sPrefix + tag, String.valueOf(msg), tr);
    }

    public static void w(String tag, String msg) {
        Log.w(sPrefix + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(sPrefix + tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(sPrefix + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(sPrefix + tag, String.valueOf(msg), tr);
    }
}
