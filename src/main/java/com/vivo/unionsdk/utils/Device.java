/*
 * Static device lookups: the model name, a telephony device id, and an IdInfo obtained from
 * MiitIds.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.open.MiitIds;

public class Device {

    public static String getProductName() {
        return Build.MODEL;
    }

    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            // Returns an empty string, never null, when telephony is absent, no id is reported, or
            // the call throws (for instance, for a missing permission).
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static IdInfo getDeviceAvalidIds(Context context) {
        return MiitIds.getDeviceAvalidIds(context);
    }
}
