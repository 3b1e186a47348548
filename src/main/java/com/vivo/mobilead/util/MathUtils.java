/*
 * Treats doubles within 1e-6 as equal. Double.compare also matches NaN with NaN and equal
 * infinities, whose difference is NaN.
 */
package com.vivo.mobilead.util;

public class MathUtils {

    public static boolean doubleEquals(double a, double b) {
        return Double.compare(a, b) == 0 || Math.abs(a - b) < 1e-6;
    }
}
