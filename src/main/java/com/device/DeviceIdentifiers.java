/*
 * Static accessors for device identifiers, mostly delegating to other helpers. The OAID is
 * requested asynchronously once and then cached.
 */
package com.device;

import android.text.TextUtils;

import app.assetloader.DeviceUtils;
import app.bootstrap.AdSdkHolder;
import app.bootstrap2.DeviceIdManager;
import app.login.core.LoginManager;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class DeviceIdentifiers {
    /**
     * Starts empty and is filled only by the SDK callback, so callers before the callback, or
     * after an unsupported result, get an empty string.
     */
    private static String oaid = "";
    private static boolean oaidRequested;

    public static String getWifiMacAddress() {
        return DeviceUtils.getMacAddress();
    }

    public static String getImei() {
        return DeviceInfo.getOrCreateImei();
    }

    public static String getHashedSecondaryId() {
        return DeviceIdManager.getInstance().getHashedId();
    }

    public static String getOrRequestOaid() {
        // The requested flag lets the SDK request run at most once per process, so an empty result
        // is never retried.
        if (TextUtils.isEmpty(oaid) && !oaidRequested) {
            oaidRequested = true;
            MdidSdkHelper.InitSdk(AdSdkHolder.getInstance().getContext(), false, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    // An unsupported device or a null supplier or OAID leaves the cached value
                    // empty.
                    if (isSupport && supplier != null && supplier.getOAID() != null) {
                        oaid = supplier.getOAID();
                    }
                }
            });
        }
        return oaid;
    }

    public static String getStoredCredential() {
        return LoginManager.getInstance().openId;
    }
}
