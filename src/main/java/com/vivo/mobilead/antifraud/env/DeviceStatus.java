/*
 * Reports whether the user has restricted this app's background activity. isBackgroundRestricted
 * exists only from Android P, so older releases and a missing context report false.
 */
package com.vivo.mobilead.antifraud.env;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.vivo.mobilead.antifraud.report.AppContextHolder;

public final class DeviceStatus {

    public static boolean isRestricted() {
        Context context = AppContextHolder.context;
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isBackgroundRestricted();
    }
}
