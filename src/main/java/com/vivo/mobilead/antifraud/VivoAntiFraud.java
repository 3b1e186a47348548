/*
 * Static entry point that stores the application and option set before device-id work starts.
 * create records both, publishes the application to AppContextHolder, and initialises
 * DeviceIdStore with the option's organization and app id. It then asks DeviceIdManager to refresh
 * the device id. A server id callback can be registered separately and read back by other code,
 * and VivoOption holds the configuration.
 */
package com.vivo.mobilead.antifraud;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.vivo.mobilead.antifraud.deviceid.DeviceIdManager;
import com.vivo.mobilead.antifraud.deviceid.DeviceIdStore;
import com.vivo.mobilead.antifraud.report.AppContextHolder;

import java.util.HashSet;
import java.util.Set;

public class VivoAntiFraud {

    /**
     * Volatile so that values written by create are visible to other threads reading the option.
     */
    public static volatile VivoOption option;
    private static volatile Application sApplication;
    private static volatile IServerSmidCallback sServerIdCallback;

    public interface IServerSmidCallback {
        void onSuccess(String smid);

        void onError(int errorCode);
    }

    public interface IDeviceIdCallback {
        void onResult(String deviceId);
    }

    public static boolean create(Application application, VivoOption vivoOption) {
        // Null input returns false and leaves any earlier static state unchanged.
        if (application == null || vivoOption == null) {
            return false;
        }
        sApplication = application;
        option = vivoOption;
        AppContextHolder.context = application;
        // DeviceIdStore receives the organization and app id before refreshDeviceId is called.
        DeviceIdStore.getInstance().init(vivoOption.getSdkName(), vivoOption.getAppId());
        DeviceIdManager.getInstance().refreshDeviceId();
        return true;
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        // Only one callback is held; a new registration replaces the previous one, and null clears
        // it.
        sServerIdCallback = callback;
    }

    public static IServerSmidCallback getServerIdCallback() {
        return sServerIdCallback;
    }

    public static class VivoOption {
        private String organization;
        private String appId;
        private String publicKey;
        private String url;
        private String confUrl;
        private Set<String> notCollect = new HashSet<>();

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setConfUrl(String confUrl) {
            this.confUrl = confUrl;
        }

        public void setNotCollect(Set<String> notCollect) {
            // The given set is copied, so later changes by the caller do not affect the option;
            // null becomes an empty set.
            this.notCollect = notCollect == null ? new HashSet<String>() : new HashSet<>(notCollect);
        }

        public Set<String> getDisabledItems() {
            // Returns the live internal set, so changes to it alter this option.
            return notCollect;
        }

        public boolean isAllowed() {
            // publicKey and confUrl are not part of this check.
            return organization != null && appId != null && url != null;
        }

        public boolean isLogEnabled() {
            // Reads the application stored by create, so before create runs this returns false and
            // getBuildType gives release.
            return sApplication != null && (sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        public String getSdkName() {
            // getSdkName and getOptionName both return the organization value.
            return organization;
        }

        public String getBuildType() {
            return isLogEnabled() ? "debug" : "release";
        }

        public String getOptionName() {
            return organization;
        }

        public String getOptionId() {
            return appId;
        }

        public String getUrl() {
            return url;
        }
    }
}
