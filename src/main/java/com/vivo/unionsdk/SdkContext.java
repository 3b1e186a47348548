/*
 * Static holder of the application context; get returns null until init has been called.
 */
package com.vivo.unionsdk;

import android.content.Context;

public class SdkContext {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context get() {
        return sContext;
    }
}
