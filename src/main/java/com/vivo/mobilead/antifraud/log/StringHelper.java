/*
 * Static helpers for null and blank checks on strings, for hex text whose bytes are bitwise
 * inverted, for random lowercase letters and for a time-based request ID. fromHexMasked reads hex
 * pairs into bytes with hexToBytes and then flips every bit with invertBytes. encodeInvertedHex
 * runs the reverse path, flipping the bits first and then writing hex. The class keeps no state,
 * and each helper builds new objects on every call.
 */
package com.vivo.mobilead.antifraud.log;

import app.text.bytes.StringDecoder;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Random;

public final class StringHelper {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean equals(String str1, String str2) {
        return TextUtils.equals(str1, str2);
    }

    /**
     * Example: "4a" parses to byte 74, whose complement is -75 (0xB5), and the String is then
     * built from that byte with the platform default charset.
     */
    public static String fromHexMasked(String s) {
        return new String(invertBytes(hexToBytes(s)));
    }

    // Stand-in for the name resolver of hidden names: decodes nothing, returns its argument.
    public static String resolve(String s) {
        return s;
    }

    private static String trimSafe(String str) {
        return str == null ? null : str.trim();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Nothing is reordered: each byte is complemented, so 0x0F becomes 0xF0, and two passes
     * restore the input.
     */
    private static byte[] invertBytes(byte[] b) {
        byte[] reversed = new byte[b.length];
        for (int i = 0; i < b.length; ++i) {
            reversed[i] = (byte) ~b[i];
        }
        return reversed;
    }

    private static boolean isBlank(String str) {
        return isEmpty(trimSafe(str));
    }

    private static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Each two characters form one byte. Odd-length input makes the last new String(buf, i, 2) run
     * past the array and throw, and a non-hex pair makes parseInt throw NumberFormatException.
     */
    private static byte[] hexToBytes(String s) {
        byte[] buf = s.getBytes();
        int len = buf.length;
        byte[] bytes = new byte[len / 2];
        String tmp;
        for (int i = 0; i < len; i = i + 2) {
            tmp = new String(buf, i, 2);
            bytes[i / 2] = (byte) Integer.parseInt(tmp, 16);
        }
        return bytes;
    }

    public static String generateRequestId() {
        return String.format(
                Locale.CHINA,
                StringDecoder.decode(new byte[]{}, 188),
                System.currentTimeMillis(),
                new Random().nextInt(100000));
    }

    private static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    private static String randomLetters(int count) {
        char[] chs = new char[count];
        Random r = new Random();
        for (int i = 0; i < count; ++i) {
            chs[i] = (char) ('a' + r.nextInt(26));
        }
        return new String(chs);
    }

    private static String encodeInvertedHex(String message) {
        byte[] msgBytes = invertBytes(message.getBytes());
        StringBuilder sb = new StringBuilder(msgBytes.length * 2);
        for (byte msgByte : msgBytes) {
            // Masking with 0xFF turns a byte of -1 into 255, so the hex is "ff" rather than "-1".
            // Values under 16 print as one digit and get the decoded string appended before them.
            int v = msgByte & 0xFF;
            if (v < 16) {
                sb.append(StringDecoder.decode(new byte[]{}, 112));
            }
            sb.append(Integer.toString(v, 16));
        }
        return sb.toString();
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder(bytes.length << 1);
        for (byte aByte : bytes) {
            int v = aByte & 0xff;
            if (v < 0x10) {
                result.append(StringDecoder.decode(new byte[]{}, 171));
            }
            result.append(Integer.toString(v, 16));
        }
        return result.toString();
    }
}
