/*
 * Writes info and error messages to the Android log only when DEBUG is true, which enableDebug
 * sets. Each tag gets a fixed prefix.
 */
package com.vivo.ad.secureappstore;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.util.Log;

public class HideVlog {

    public static boolean DEBUG = false;

    public static void i(String tag, String message) {
        if (DEBUG) {
            Log.i(ByteXorDecoder.decode(new byte[]{}, 4) + tag, message);
        }
    }

    public static void e(String tag, String message, Throwable tr) {
        if (DEBUG) {
            Log.e(StringDecoder.decode(new byte[]{}, 170) + tag, message, tr);
        }
    }
}
