/*
 * Gates Android logcat output behind a shared enabled flag and a minimum level, then formats each
 * message with String.format and prefixes the calling thread's id. All public methods read the
 * same two static fields, so changing them affects every caller at once.
 */
package com.vivo.mobilead.antifraud.log;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.util.Log;

public final class Logger {

    public static String TAG = StringHelper.fromHexMasked(ByteXorDecoder.decode(new byte[]{}, 145));
    /**
     * Off by default, so every level method except errorAlways prints nothing until this is set.
     */
    private static boolean enabled = false;
    /**
     * Compared against android.util.Log priorities; 5 equals Log.WARN, so only warn and error pass
     * by default.
     */
    private static int level = 5;

    private static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }


    private static void setLevel(int level) {
        Logger.level = level;
    }

    private static void verbose(String tag, String format, Object... args) {
        // A message passes only when its priority is at least level; with level 5, VERBOSE (2) is
        // dropped.
        if (enabled && level <= Log.VERBOSE) {
            Log.v(tag, buildMessage(format, args));
        }
    }

    public static void debug(String tag, String format, Object... args) {
        if (enabled && level <= Log.DEBUG) {
            Log.d(tag, buildMessage(format, args));
        }
    }

    public static void info(String tag, String format, Object... args) {
        if (enabled && level <= Log.INFO) {
            Log.i(tag, buildMessage(format, args));
        }
    }

    public static void warn(String tag, String format, Object... args) {
        if (enabled && level <= Log.WARN) {
            Log.w(tag, buildMessage(format, args));
        }
    }

    public static void error(String tag, String format, Object... args) {
        if (enabled && level <= Log.ERROR) {
            Log.e(tag, buildMessage(format, args));
        }
    }

    public static void printStackTrace(Throwable e) {
        // Checks only the flag, not the level.
        if (enabled) {
            e.printStackTrace();
        }
    }

    // Logs errors regardless of the enabled flag
    private static void errorAlways(String tag, String format, Object... args) {
        if (level <= Log.ERROR) {
            Log.e(tag, buildMessage(format, args));
        }
    }

    // String[] arguments are joined before formatting; the message is prefixed with the thread id
    private static String buildMessage(String format, Object... args) {
        // Replaces String[] elements in the args array itself so that %s prints the joined
        // contents instead of the array's identity string.
        for (int i = 0; i < args.length; ++i) {
            if (args[i] instanceof String[]) {
                args[i] = joinArray((String[]) args[i]);
            }
        }
        String msg = String.format(format, args);

        return new StringBuilder(StringDecoder.decode(new byte[]{}, 251)).
                append(Thread.currentThread().getId()).append(StringDecoder.decode(new byte[]{}, 234)).append(msg).toString();
    }

    private static String joinArray(String[] arr) {
        // Handled first because arr[length] below would throw for an empty array, where length is
        // -1.
        if (arr.length == 0) {
            return StringDecoder.decode(new byte[]{}, 148);
        }
        StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, 29));
        final int length = arr.length - 1;
        // For three elements the loop appends a separator after the first two, and the last one is
        // appended after the loop without a separator.
        for (int i = 0; i < length; ++i) {
            sb.append(arr[i]).append(StringDecoder.decode(new byte[]{}, 73));
        }
        return sb.append(arr[length]).append(StringDecoder.decode(new byte[]{}, 249)).toString();
    }
}
