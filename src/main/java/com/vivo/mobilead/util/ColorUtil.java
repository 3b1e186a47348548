/*
 * Parses a color string, logging and falling back to transparent for null or unparseable input,
 * since parseColor throws a RuntimeException for both.
 */
package com.vivo.mobilead.util;

import android.graphics.Color;

public class ColorUtil {

    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            VADLog.w(ColorUtil.class.getSimpleName(), String.valueOf(color), e);
            return Color.TRANSPARENT;
        }
    }
}
