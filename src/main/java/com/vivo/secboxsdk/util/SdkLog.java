/*
 * Thin wrapper over android.util.Log that puts a decoded prefix in front of every tag and returns
 * Log's result.
 */
package com.vivo.secboxsdk.util;

import app.text.bytes.StringDecoder;

import android.util.Log;

public final class SdkLog {
    /**
     * A null tag is appended as the text "null".
     */
    private static String tagOf(String tag) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[]{}, 2));
        sb.append(tag);
        return sb.toString();
    }

    public static int logError(String tag, String msg) {
        return Log.e(tagOf(tag), msg);
    }

    public static int logErrorWithCause(String tag, String msg, Throwable tr) {
        return Log.e(tagOf(tag), msg, tr);
    }

    public static int logInfo(String tag, String msg) {
        return Log.i(tagOf(tag), msg);
    }
}
