/*
 * Picks one device-id reader according to the handset maker and also offers static battery
 * readings. The Context constructor lowercases Build.MANUFACTURER and tests it against a fixed,
 * ordered list of decoded markers. It stores the first matching DeviceIdSource in reader. getOaid
 * then hands off to that reader with a fixed timeout. getBatteryInfo does not depend on any
 * instance and reads the sticky battery broadcast through the context held in AppContextHolder.
 */
package com.vivo.mobilead.antifraud.device.identifier;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.vivo.mobilead.antifraud.report.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备id相关操作。
 */
public class DeviceIdManager {

    /**
     * Kept so reader selection can pass it to the concrete source; when it is null no reader is
     * ever chosen.
     */
    private Context context;
    /**
     * Chosen once, at construction. It stays null with the no-arg constructor, with a null
     * context, or when no marker matches, and getOaid then returns "".
     */
    private DeviceIdSource reader;
    /**
     * Wait limit in milliseconds passed to every fetchId call made from getOaid.
     */
    private static final long TIMEOUT_MS = 150L;

    /**
     * Leaves context and reader null, so getOaid on such an instance always returns "".
     */
    public DeviceIdManager() {

    }

    public DeviceIdManager(Context context) {
        this.context = context;
        DeviceIdSource source;
        if (context != null) {
            // toLowerCase uses the default locale. Matching is by substring, so the maker string
            // only has to contain a marker somewhere.
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            // Branch order matters: the first marker found in the maker string wins. A maker
            // string that contains two markers gets the reader of the earlier branch.
            if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 63))) {
                source = new ServiceIdProvider(context);
            } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 237))) {
                source = new VendorIdReaderB(context);
            } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 3))) {
                source = new VendorIdReaderC(context);
            } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 89))) {
                source = new ProviderIdProvider(context);
            } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 114))) {
                source = new ProviderOaidReader(context);
            } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 45))) {
                source = new VendorIdReaderE(context);
            } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 0))) {
                source = new VendorIdReaderF(context);
            } else if (manufacturer.contains(ByteXorDecoder.decode(new byte[]{}, 28))) {
                source = new VendorIdReaderG(context);
            } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 116))) {
                source = new ContentProviderIdFetcher(context);
            } else if (manufacturer.contains(ByteXorDecoder.decode(new byte[]{}, 79))) {
                source = new ReflectIdFetcher(context);
            } else if (manufacturer.contains(ByteXorDecoder.decode(new byte[]{}, 0))) {
                source = new ServiceIdFetcher(context);
            } else {
                // No marker matched, so reader ends up null.
                source = null;
            }
        } else {
            // Without a context no reader can be built.
            source = null;
        }
        reader = source;
    }

    /**
     * Uses the same first-match-wins selection as the constructor, with its own marker list. It
     * returns the reader instead of storing it, and returns null when context is null or no marker
     * matches.
     */
    private DeviceIdSource createReader() {
        if (context == null) {
            return null;
        }
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 177))) {
            return new ServiceIdProvider(context);
        } else if (manufacturer.contains(ByteXorDecoder.decode(new byte[]{}, 71))) {
            return new VendorIdReaderB(context);
        } else if (manufacturer.contains(ByteXorDecoder.decode(new byte[]{}, 35))) {
            return new VendorIdReaderC(context);
        } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 163))) {
            return new ProviderIdProvider(context);
        } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 195))) {
            return new ProviderOaidReader(context);
        } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 121))) {
            return new VendorIdReaderE(context);
        } else if (manufacturer.contains(ByteXorDecoder.decode(new byte[]{}, 87))) {
            return new VendorIdReaderF(context);
        } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 169))) {
            return new VendorIdReaderG(context);
        } else if (manufacturer.contains(ByteXorDecoder.decode(new byte[]{}, 243))) {
            return new ContentProviderIdFetcher(context);
        } else if (manufacturer.contains(ByteXorDecoder.decode(new byte[]{}, 169))) {
            return new ReflectIdFetcher(context);
        } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, 182))) {
            return new ServiceIdFetcher(context);
        }
        return null;
    }

    /**
     * 获取设备id，按机型选择获取方式。
     */
    public final String getOaid() {
        // Covers the no-context, no-arg and unmatched-maker cases, so callers get "" here rather
        // than null.
        if (reader == null) {
            return "";
        }
        // The result comes straight from the source chosen at construction.
        return reader.fetchId(TIMEOUT_MS);
    }

    /**
     * 设备电量信息。
     */
    public static Map<String, Integer> getBatteryInfo() {
        // This map is returned on every path, so an empty map means no battery data was read.
        Map<String, Integer> batteryInfo = new HashMap<>();
        // Static lookup; if the holder has no context yet, the map comes back empty.
        Context context = AppContextHolder.context;
        if (context == null) {
            return batteryInfo;
        }
        try {
            // Registering with a null receiver registers nothing. It only returns the last sticky
            // broadcast that matches the filter, or null if there is none.
            Intent batteryStatus = context.registerReceiver(null, new IntentFilter(ByteXorDecoder.decode(new byte[]{}, 39)));
            if (batteryStatus == null) {
                return batteryInfo;
            }
            int status = batteryStatus.getIntExtra(StringDecoder.decode(new byte[]{}, 55), 0);
            int plugged = batteryStatus.getIntExtra(ByteXorDecoder.decode(new byte[]{}, 106), 0);
            // When an extra is missing, the default is used: 100 for level and 0 for the other
            // four readings.
            int level = batteryStatus.getIntExtra(ByteXorDecoder.decode(new byte[]{}, 123), 100);
            int temperature = batteryStatus.getIntExtra(StringDecoder.decode(new byte[]{}, 208), 0);
            int voltage = batteryStatus.getIntExtra(StringDecoder.decode(new byte[]{}, 3), 0);
            // Puts happen only after all five reads, so an exception thrown during reading leaves
            // the map empty.
            batteryInfo.put(ByteXorDecoder.decode(new byte[]{}, 98), status);
            batteryInfo.put(ByteXorDecoder.decode(new byte[]{}, 231), plugged);
            batteryInfo.put(StringDecoder.decode(new byte[]{}, 69), level);
            batteryInfo.put(StringDecoder.decode(new byte[]{}, 53), temperature);
            batteryInfo.put(ByteXorDecoder.decode(new byte[]{}, 33), voltage);
        } catch (Exception e) {
        }
        return batteryInfo;
    }

}
