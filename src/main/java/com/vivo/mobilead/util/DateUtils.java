/*
 * Formats a millisecond timestamp as text with a fixed pattern.
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    private static final String format = null;

    /**
     * Formats a timestamp.
     *
     * @param time the timestamp.
     */
    public static String format(long time){
        // Builds a new SimpleDateFormat on each call, using the default locale and time zone.
        return new SimpleDateFormat(ByteXorDecoder.decode(new byte[]{}, 29)).format(new Date(time));
    }
}
