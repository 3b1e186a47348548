/*
 * Classifies the active network as "none", "wifi" or "mobile" using the ConnectivityManager's
 * active NetworkInfo.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUnit {

    public static String getConnectionType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A missing connectivity service, no active network, or a network still connecting all
        // count as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any other connected type, ethernet included, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isWifiConnected(Context context) {
        return "wifi".equals(getConnectionType(context));
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
