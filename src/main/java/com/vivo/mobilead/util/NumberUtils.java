/*
 * Parses trimmed text as an int, so " 42 " gives 42, and returns 0 for null, empty, non-numeric or
 * out-of-range text.
 */
package com.vivo.mobilead.util;

public class NumberUtils {

    public static int intValue(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
