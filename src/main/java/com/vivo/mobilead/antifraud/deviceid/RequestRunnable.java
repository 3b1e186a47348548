/*
 * Runs one device-id request on the thread that executes it. With forceRefresh it first clears
 * AppContextHolder.cachedId and asks the manager to refresh; it then hands the prefixed id to the
 * callback, if one was given, on that same thread.
 */
package com.vivo.mobilead.antifraud.deviceid;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.report.AppContextHolder;

public final class RequestRunnable implements Runnable {

    private final DeviceIdManager manager;
    private final boolean forceRefresh;
    private final VivoAntiFraud.IDeviceIdCallback callback;

    public RequestRunnable(DeviceIdManager manager, boolean forceRefresh, VivoAntiFraud.IDeviceIdCallback callback) {
        this.manager = manager;
        this.forceRefresh = forceRefresh;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (forceRefresh) {
            AppContextHolder.cachedId = null;
            manager.refreshDeviceId();
        }
        String deviceId = manager.getPrefixedDeviceId();
        if (callback != null) {
            callback.onResult(deviceId);
        }
    }
}
