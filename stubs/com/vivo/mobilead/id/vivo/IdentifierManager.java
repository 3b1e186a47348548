// Stand-in for the phone maker's identifier service client: this device has no such service, so nothing is supported and no id is known.
package com.vivo.mobilead.id.vivo;

import android.content.Context;

public class IdentifierManager {

    public static boolean isSupported(Context context) {
        return false;
    }

    public static String getOAID(Context context) {
        return null;
    }

    public static String getVAID(Context context) {
        return null;
    }

    public static String getOAIDStatus(Context context) {
        return null;
    }
}
