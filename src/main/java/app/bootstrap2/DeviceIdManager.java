/*
 * Derives a device identifier by hashing the first usable hardware or system value into a
 * name-based UUID, then persists it in the key-value store along with a label for the value's
 * source. refreshIds tries a fixed order of sources, and each later step runs only while deviceId
 * still fails isValidId. getDeviceId and storeId read the stored id first. storeId falls back to
 * refreshIds only when neither the stored nor the supplied id is valid and either an SDK is
 * present or latest is set. All state lives in the fields of one lazily created instance.
 */
package app.bootstrap2;

import app.assetloader.Base64;
import app.assetloader.LogUtils;
import app.assetloader.KvStore;
import app.bootstrap.AdSdkHolder;
import app.strings.StringPool;
import app.strings.StringTable;

import android.os.Build;
import android.text.TextUtils;

import com.device.DeviceInfo;

import java.util.UUID;
import java.util.regex.Pattern;

public class DeviceIdManager {
    public static DeviceIdManager instance;
    /**
     * Counts deferred or retried attempts. Once it is above zero, storeId proceeds even when given
     * an empty id.
     */
    public int retryCount;
    public String deviceId;
    public String sourceId;
    /**
     * Zero means no empty-id check has been recorded yet. The field is set once and never reset
     * afterwards.
     */
    public long lastCheckTime;

    /**
     * Created on the first call and the same object is returned on every later call.
     */
    public static DeviceIdManager getInstance() {
        if (instance == null) {
            instance = new DeviceIdManager();
        }
        return instance;
    }

    /**
     * Passes latest=false, so an invalid id only leads to refreshIds when the ad SDK holder
     * already holds an SDK.
     */
    public void updateId(String id) {
        storeId(id,false);
    }

    // Tries each identifier source in turn until a valid device id is found, then persists it
    public final void refreshIds() {
        // 尝试获取序列号
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            // nameUUIDFromBytes is deterministic, so the same concatenated input yields the same
            // UUID on every run.
            String val = DeviceInfo.getOrCreateSerial()+DeviceInfo.getHardware();
            if (!TextUtils.isEmpty(val)) {
                sourceId = DeviceInfo.getHardware() + StringPool.decode(new byte[]{}, 78);
                deviceId = UUID.nameUUIDFromBytes(val.getBytes()).toString();
            }
            String log = StringTable.decode(new byte[]{}, 230) + val;
            LogUtils.debugDetail(StringPool.decode(new byte[]{}, 138), log);
        }

        // Source order is priority: a block runs only if all earlier ones left deviceId invalid.
        // An empty source leaves deviceId unchanged, but the attempt is still logged.
        if (!isValidId(deviceId)) {
            // 尝试获取IMEI
            String imei = DeviceInfo.getOrCreateImei();
            if (!TextUtils.isEmpty(imei)) {
                sourceId = imei + StringTable.decode(new byte[]{}, 93);
                deviceId = UUID.nameUUIDFromBytes(imei.getBytes()).toString();
            }
            String log = StringTable.decode(new byte[]{}, 207) + imei;
            LogUtils.debugDetail(StringPool.decode(new byte[]{}, 24), log);
        }

        if (!isValidId(deviceId)) {
            String sysId = DeviceInfo.getSdkId();
            if (!TextUtils.isEmpty(sysId)) {
                sourceId = sysId + StringTable.decode(new byte[]{}, 28);
                deviceId = UUID.nameUUIDFromBytes(sysId.getBytes()).toString();
            }
            String log = StringTable.decode(new byte[]{}, 42) + sysId;
            LogUtils.debugDetail(StringPool.decode(new byte[]{}, 176), log);
        }

        if (!isValidId(deviceId)) {
            String brand = DeviceInfo.getDeviceBrand();
            // Only brands whose lowercased name equals one of two decoded values try this path.
            if (!TextUtils.isEmpty(brand) && (brand.toLowerCase().equals(StringTable.decode(new byte[]{}, 6)) || brand.toLowerCase().equals(StringTable.decode(new byte[]{}, 60)))) {
                String serialVal = DeviceInfo.getSystemPropertyValue("") + DeviceInfo.getHardware();
                if (!TextUtils.isEmpty(serialVal)) {
                    sourceId = DeviceInfo.getHardware() + StringTable.decode(new byte[]{}, 70);
                    deviceId = UUID.nameUUIDFromBytes(serialVal.getBytes()).toString();
                }
                String log = StringTable.decode(new byte[]{}, 40) + serialVal;
                LogUtils.debugDetail(StringPool.decode(new byte[]{}, 81), log);
            }
        }

        // Restricted to API 26 and above, the complement of the first block's version check.
        if (!isValidId(deviceId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 尝试获取序列号
            String serial = DeviceInfo.getSerialFromProperties();
            if (!TextUtils.isEmpty(serial) && !serial.equals(StringTable.decode(new byte[]{}, 174))) {
                String serialVal = DeviceInfo.getSerialFromProperties() + DeviceInfo.getBuildId();
                if (!TextUtils.isEmpty(serialVal)) {
                    sourceId = DeviceInfo.getBuildId() + StringPool.decode(new byte[]{}, 228);
                    deviceId = UUID.nameUUIDFromBytes(serialVal.getBytes()).toString();
                }
                String log = StringTable.decode(new byte[]{}, 167) + serialVal;
                LogUtils.debugDetail(StringPool.decode(new byte[]{}, 107), log);
            }
        }

        if (!isValidId(deviceId)) {
            // 尝试从开机时间、HardWare等信息中获取UUID
            String uuidVal = DeviceInfo.getBootTimeMillis()  + DeviceInfo.getHardware();
            if (!TextUtils.isEmpty(uuidVal)) {
                sourceId = DeviceInfo.getHardware() + StringTable.decode(new byte[]{}, 129);
                deviceId = UUID.nameUUIDFromBytes(uuidVal.getBytes()).toString();
            }
            String log = StringTable.decode(new byte[]{}, 44) + uuidVal;
            LogUtils.debugDetail(StringTable.decode(new byte[]{}, 113), log);
        }

        // A decoded constant is the last resort, so deviceId is never null when the equality check
        // below runs.
        if (!isValidId(deviceId)) {
            LogUtils.debugDetail(StringPool.decode(new byte[]{}, 61), StringPool.decode(new byte[]{}, 28));
            deviceId = StringTable.decode(new byte[]{}, 20);
        }

        // The id and its source label are persisted unless the id equals one particular decoded
        // value.
        if (!deviceId.equals(StringTable.decode(new byte[]{}, 241))) {
            KvStore.getMMKV().putString(StringTable.decode(new byte[]{}, 59), deviceId);
            KvStore.getMMKV().putString(StringTable.decode(new byte[]{}, 189), sourceId);
        }
    }


    /**
     * Null or empty input is invalid. Otherwise the id is valid only when it does not fully match
     * the decoded pattern, because matches() tests the whole string, so the pattern describes
     * rejected forms.
     */
    public boolean isValidId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        String pattern = StringTable.decode(new byte[]{}, 106);
        return !Pattern.compile(pattern).matcher(id).matches();
    }

   public String getDeviceId() {
        // The persisted value overwrites the field on every call, so an id held only in memory is
        // not returned.
        deviceId = KvStore.getString(StringPool.decode(new byte[]{}, 69), "");
        if(TextUtils.isEmpty(deviceId)) {
            if (AdSdkHolder.getInstance().isReady()) {
                long now = System.currentTimeMillis();
                // The first empty read while the SDK is ready only records the time. Example:
                // lastCheckTime=10000; a call at 11600 is 1600 ms later, which exceeds 1500, so it
                // retries with the Wi-Fi fallback and latest=true. A call at 11000 does nothing.
                // Since lastCheckTime is never reset, every call more than 1500 ms after it
                // retries.
                if (lastCheckTime == 0) {
                    lastCheckTime = now;
                } else if (now - lastCheckTime > 1500) {
                    retryCount++;
                    storeId(DeviceInfo.getWifiMacFallback(),true);
                }
            }
        }

        return deviceId;
    }

    public String getHashedId() {
        // Lookup order is the in-memory value, then the store, then a decoded default. The result
        // is the Base64 encoding of that label's bytes.
        if (TextUtils.isEmpty(sourceId)) {
            sourceId = KvStore.getMMKV().getString(StringPool.decode(new byte[]{}, 233), "");
            if (TextUtils.isEmpty(sourceId)) {
                sourceId = StringPool.decode(new byte[]{}, 206);
            }
        }

        String encoded = Base64.encode(sourceId.getBytes());
        String log = StringTable.decode(new byte[]{}, 119) + encoded;
        LogUtils.debugDetail(StringPool.decode(new byte[]{}, 12), log);
        return encoded;
    }

    public void storeId(String id,boolean latest) {
        // A valid stored id always wins, and the supplied id is ignored.
        deviceId = KvStore.getString(StringPool.decode(new byte[]{}, 92), "");
        if (isValidId(deviceId)) {
            return;
        }


        // With retryCount at zero, an empty id only increments the counter, so an empty call
        // proceeds only after an earlier one has been deferred.
        if (retryCount > 0 || !TextUtils.isEmpty(id)) {
            String log = StringPool.decode(new byte[]{}, 7) + id;
            LogUtils.debugDetail(StringPool.decode(new byte[]{}, 135), log);
            if (isValidId(id)) {
                sourceId = StringTable.decode(new byte[]{}, 237);
                // The supplied id is hashed into a UUID instead of being stored as given, and
                // sourceId gets a fixed decoded label.
                deviceId = UUID.nameUUIDFromBytes(id.getBytes()).toString();
                KvStore.getMMKV().putString(StringPool.decode(new byte[]{}, 54), deviceId);
                KvStore.getMMKV().putString(StringTable.decode(new byte[]{}, 86), sourceId);
            } else {
                // An invalid supplied id falls back to probing the device sources.
                if (AdSdkHolder.getInstance().getSdk() != null || latest) {
                    refreshIds();
                }
            }
        } else {
            retryCount++;
        }
    }
}
