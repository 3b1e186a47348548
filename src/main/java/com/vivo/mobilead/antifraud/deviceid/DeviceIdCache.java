/*
 * Builds a JSON device report on demand and keeps its last gzip-and-Base64 form in a process-wide
 * singleton. getId runs under the instance lock. It fills an IdentitySink from DeviceIdStore and
 * adds battery, sensor, environment and identifier fields to an ErrorReportData. When flag bit 2
 * is clear it also adds the app-uid, cell and reflected build fields, then serialises the whole
 * object. getCachedId returns whatever the latest successful encode stored, or null before the
 * first one.
 */
package com.vivo.mobilead.antifraud.deviceid;

import android.os.Build;

import com.vivo.mobilead.antifraud.device.AppUidCollector;
import com.vivo.mobilead.antifraud.device.BatteryInfo;
import com.vivo.mobilead.antifraud.device.CellInfoCollector;
import com.vivo.mobilead.antifraud.device.DeviceEnvChecker;
import com.vivo.mobilead.antifraud.device.ReflectFieldCollector;
import com.vivo.mobilead.antifraud.device.SensorCollector;
import com.vivo.mobilead.antifraud.log.AntiFraudIoUtils;
import com.vivo.mobilead.antifraud.report.AppContextHolder;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceIdCache {

    private static final DeviceIdCache INSTANCE = new DeviceIdCache();
    /**
     * Volatile because getCachedId reads it without the lock that getId holds while assigning it.
     */
    private volatile String cachedId;

    public static DeviceIdCache getInstance() {
        return INSTANCE;
    }

    public String getCachedId() {
        return cachedId;
    }

    // flags: 1 = a debuggable build, 2 = the hook rule blocks the reflective and shell collectors
    public synchronized String getId(int flags) {
        ErrorReportData data = new ErrorReportData();
        IdentitySink identity = new IdentitySink();
        // A failing store read is swallowed, so the report is still built with whatever identity
        // fields were set.
        try {
            DeviceIdStore.getInstance().fillIdentity(identity);
        } catch (RuntimeException ignored) {
        }
        data.set("debug", (flags & 1) != 0);
        data.set("oaid", new com.vivo.mobilead.antifraud.device.identifier.DeviceIdManager(AppContextHolder.context).getOaid());
        data.set("battery", new JSONObject(BatteryInfo.getBatteryStatus()));
        data.set("power", new JSONObject(com.vivo.mobilead.antifraud.device.identifier.DeviceIdManager.getBatteryInfo()));
        data.set("sensors", new JSONArray(SensorCollector.listSensors()));
        data.set("env", DeviceEnvChecker.buildInfo(Build.HARDWARE, Build.PRODUCT));
        if ((flags & 2) == 0) {
            AppUidCollector.reportAppId(identity);
            CellInfoCollector cell = new CellInfoCollector();
            data.set("imei", cell.getDeviceId());
            data.set("cell", new JSONObject(cell.getCellInfo()));
            data.set("build", new JSONObject(ReflectFieldCollector.collectStaticFields(true)));
        }
        data.set("identity", identity);
        // The caller gets the plain JSON text, while the cache holds the compressed, encoded form.
        String id = data.toString();
        try {
            // If encoding throws, cachedId keeps its previous value rather than being cleared.
            cachedId = AntiFraudIoUtils.encode(id.getBytes());
        } catch (IOException ignored) {
        }
        return id;
    }
}
