/*
 * Reports connectivity from the active NetworkInfo: whether a connected network exists, and a
 * network type code. The code is 0 for none, 100 for Wi-Fi, 2 to 5 for mobile generations by
 * subtype, and 1 for anything else.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtils {

    private static final int NET_TYPE_NONE = 0;
    private static final int NET_TYPE_UNKNOWN = 1;
    private static final int NET_TYPE_WIFI = 100;

    /**
     * Null when there is no context, no ConnectivityManager or no active network; every caller
     * treats that as disconnected.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnectNull(Context context) {
        return !isNetworkAvailable(context);
    }

    public static int getNetType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that is present but not connected counts as none.
        if (info == null || !info.isConnected()) {
            return NET_TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_TYPE_WIFI;
        }
        // Ethernet, Bluetooth and other non-mobile transports get the unknown code.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_TYPE_UNKNOWN;
        }
        // Subtypes map to a generation: HSPAP gives 3, for example, and LTE gives 4. An unlisted
        // subtype gives the unknown code 1.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return NET_TYPE_UNKNOWN;
        }
    }
}
