/*
 * Collects device and host-app facts: display size and density, orientation and multi-window
 * state, battery level, screen brightness, OS release and elapsed time. It also reads the host
 * package's name, version and install times. The getDevice methods read the system-wide Resources
 * and the Context methods read the given context's resources. getPkgName and PackageUtil use the
 * SDK's global context.
 */
package com.vivo.mobilead.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.vivo.mobilead.manager.VivoAdHelper;

public class DeviceInfo {

    public static int getDeviceWidth() {
        // Resources.getSystem() describes the whole display, not the app's own configuration or a
        // context's resource overrides.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static float getDeviceDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getPPI() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPortraitScreenWidth(Context context) {
        // Taking the smaller side gives the portrait width in either orientation, so 2400 x 1080
        // in landscape still yields 1080.
        return Math.min(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isWindowModeFreeForm(Activity activity) {
        // isInMultiWindowMode exists only from API 24, so the version check must short-circuit
        // before the call. The result is true for any multi-window mode.
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    public static String getBattery(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage. An empty string is
        // returned when the service is absent.
        return manager == null ? "" : String.valueOf(manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }

    public static int getScreenBrightness(Context context) {
        // Returns -1 instead of throwing when the brightness setting cannot be read.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Milliseconds since boot, including deep sleep, so the value is unaffected by wall-clock
     * changes.
     */
    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public static String getPkgName() {
        Context context = VivoAdHelper.from().getContext();
        // Empty when the SDK has no context yet.
        return context == null ? "" : context.getPackageName();
    }

    /**
     * Each getter queries the package manager afresh for the host app. A missing context or
     * missing package info gives 0 or an empty string.
     */
    public static class PackageUtil {

        private static PackageInfo getPackageInfo() {
            Context context = VivoAdHelper.from().getContext();
            if (context == null) {
                return null;
            }
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        public static int getVerCode() {
            PackageInfo info = getPackageInfo();
            return info == null ? 0 : info.versionCode;
        }

        public static String getVerName() {
            PackageInfo info = getPackageInfo();
            return info == null ? "" : info.versionName;
        }

        public static long getFirstInstallTime() {
            PackageInfo info = getPackageInfo();
            return info == null ? 0 : info.firstInstallTime;
        }

        public static long getLastUpdateTime() {
            PackageInfo info = getPackageInfo();
            return info == null ? 0 : info.lastUpdateTime;
        }
    }
}
