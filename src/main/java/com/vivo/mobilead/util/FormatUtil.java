/*
 * Turns a duration in seconds into text with optional hour, minute and second fields, each given a
 * decoded prefix when below ten and a decoded separator after it; zero or negative input gives "".
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

public final class FormatUtil {

    private FormatUtil() {
    }

    public static String getFormatVideoDuration(long duration) {
        if (duration <= 0) {
            return "";
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Below one hour nothing is added for hours, so 125 seconds starts directly with the
            // minutes field.
            int hours = (int) duration / 3600;
            if (hours >= 1) {
                if (hours < 10) {
                    stringBuilder.append(ByteXorDecoder.decode(new byte[0], 63));
                }
                stringBuilder.append(hours);
                stringBuilder.append(ByteXorDecoder.decode(new byte[0], 211));
            }
            // Worked example: 3725 gives one hour, leaving 125 seconds, then two minutes and five
            // seconds, each of the three padded because it is below ten.
            duration -= (long) (hours * 3600);
            int minutes = (int) duration / 60;
            if (minutes >= 1) {
                if (minutes < 10) {
                    stringBuilder.append(StringDecoder.decode(new byte[0], 254));
                }
                stringBuilder.append(minutes);
                stringBuilder.append(StringDecoder.decode(new byte[0], 150));
            } else {
                // With no whole minute, a decoded placeholder stands in for the minutes field.
                stringBuilder.append(ByteXorDecoder.decode(new byte[0], 38));
            }
            int seconds = (int) (duration - ((long) (minutes * 60)));
            if (seconds >= 1) {
                if (seconds < 10) {
                    stringBuilder.append(StringDecoder.decode(new byte[0], 225));
                }
                stringBuilder.append(seconds);
            } else {
                stringBuilder.append(StringDecoder.decode(new byte[0], 246));
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
