// Stand-in for the VirtualView template engine's value helper (com.vivo.advv): it evaluates no expressions.
package com.vivo.advv;

import android.content.res.Resources;

public class Utils {

    public static boolean isEL(String value) {
        return false;
    }

    public static int dp2px(double dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }
}
