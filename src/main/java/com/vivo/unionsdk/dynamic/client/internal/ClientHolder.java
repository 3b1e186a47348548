/*
 * Keeps a process-wide application context, which stays null until the package-private set is
 * called.
 */
package com.vivo.unionsdk.dynamic.client.internal;

import android.content.Context;

public class ClientHolder {

    private static Context sContext;

    static void set(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context get() {
        return sContext;
    }
}
