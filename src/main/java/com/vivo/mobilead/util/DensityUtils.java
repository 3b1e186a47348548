/*
 * Converts between dp and pixels using the context's display density, and reads screen size and
 * orientation from the context's display metrics and configuration.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. At density
        // 2.75, 10 dp gives 27.5 + 0.5, so 28 px.
        return (int) (dipValue * getModules(context) + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / getModules(context) + 0.5f);
    }

    /**
     * Returns the density scale factor, not a dpi value.
     */
    public static float getModules(Context context) {
        return metrics(context).density;
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
