/*
 * Static device reads: Build fields, identifiers through DeviceUtils and DeviceIdManager, system
 * properties through reflection, and the boot time. Serial and IMEI are cached in static fields
 * after their first non-null read.
 */
package com.device;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.SystemClock;

import app.assetloader.DeviceUtils;
import app.bootstrap.AdSdkHolder;
import app.bootstrap2.DeviceIdManager;

import java.lang.reflect.Method;

public class DeviceInfo {
    private static String serial;
    private static String imei;

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    @SuppressLint("HardwareIds")
    public static String getOrCreateSerial() {
        // Read once and kept for later calls.
        if (serial == null) {
            serial = Build.SERIAL;
        }
        return serial;
    }

    public static String getOrCreateImei() {
        // A null result is not cached, so the lookup repeats on each call until it returns a
        // value.
        if (imei == null) {
            imei = DeviceUtils.getDeviceId(AdSdkHolder.getInstance().getContext());
        }
        return imei;
    }

    public static String getSdkId() {
        return DeviceUtils.getAndroidId(AdSdkHolder.getInstance().getContext());
    }

    public static String getSystemPropertyValue(String key) {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection, and any
            // failure, such as a missing class or method, yields an empty string.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getSerialFromProperties() {
        return getSystemPropertyValue("ro.serialno");
    }

    public static long getBootTimeMillis() {
        // Wall-clock time minus time since boot gives the boot moment. For example, 1,000,000 ms
        // now minus 400,000 ms elapsed gives 600,000. The result moves if the wall clock is
        // changed.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    public static String getWifiMacFallback() {
        return DeviceUtils.getMacAddress();
    }

    public static String getDeviceId() {
        return DeviceIdManager.getInstance().getDeviceId();
    }
}
