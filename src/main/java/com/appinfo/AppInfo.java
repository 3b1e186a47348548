/*
 * Static getters that gather values for reporting: device id, OAID, IMEI, version name, channel
 * and current page, each read from the SDK holder or a device helper.
 */
package com.appinfo;

import android.app.Activity;
import android.content.Context;

import app.assetloader.AppMetaUtils;
import app.bootstrap.AdSdkHolder;
import app.bootstrap2.DeviceIdManager;
import app.sdk.version.AppVersion;

import com.device.DeviceIdentifiers;

public class AppInfo {

    public static String getPrimaryParam() {
        return DeviceIdManager.getInstance().getDeviceId();
    }

    public static String getOptionalParam() {
        return DeviceIdentifiers.getOrRequestOaid();
    }

    public static String getExtraOptionalParam() {
        return DeviceIdentifiers.getImei();
    }

    public static String getTrailingParam() {
        Context context = AdSdkHolder.getInstance().getContext();
        if (context != null) {
            // The version code result is discarded.
            AppVersion.getVersionCode(context);
        }
        // Returns the static versionName, which keeps whatever value it already had when no
        // context is held.
        return AppVersion.versionName;
    }

    public static String getChannel() {
        Context context = AdSdkHolder.getInstance().getContext();
        // Yields an empty string rather than null when no context is held, and the page getter
        // does the same when no activity is held.
        return context == null ? "" : AppMetaUtils.getChannel(context);
    }

    public static String getCurrentPage() {
        Activity activity = AdSdkHolder.getInstance().getActivity();
        return activity == null ? "" : activity.getLocalClassName();
    }
}
