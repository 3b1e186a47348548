/*
 * Reads a battery snapshot from the sticky broadcast that registerReceiver returns when given a
 * null receiver, and copies five integer extras into a map under decoded keys. A missing context
 * or a null intent yields an empty map, and an exception leaves whatever was put before it.
 */
package com.vivo.mobilead.antifraud.device;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.mobilead.antifraud.report.ContextHolder;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

public final class BatteryInfo {

    public static Map<String, Integer> getBatteryStatus() {
        Map<String, Integer> data = new HashMap<>();
        Context context = ContextHolder.context;
        // Without a context stored in ContextHolder nothing can be queried, so callers get an
        // empty map.
        if (context == null) {
            return data;
        }

        try {
            // Passing a null receiver registers nothing; it only returns the last sticky intent
            // that matches the filter, or null if none has been sent.
            Intent batteryIntent = context.registerReceiver(
                    null,
                    new IntentFilter(StringDecoder.decode(new byte[]{}, 126)));
            if (batteryIntent == null) {
                return data;
            }
            int status = batteryIntent.getIntExtra(ByteXorDecoder.decode(new byte[]{}, 1), 0);
            int plugState = batteryIntent.getIntExtra(StringDecoder.decode(new byte[]{}, 29), 0);
            // The level defaults to 100 when the extra is absent, while the other four values
            // default to 0.
            int level = batteryIntent.getIntExtra(StringDecoder.decode(new byte[]{}, 159), 100);
            int health = batteryIntent.getIntExtra(ByteXorDecoder.decode(new byte[]{},
                35), 0);
            int temperature = batteryIntent.getIntExtra(StringDecoder.decode(new byte[]{}, 30), 0);

            data.put(StringDecoder.decode(new byte[]{}, 50), status);
            data.put(StringDecoder.decode(new byte[]{}, 52), plugState);
            data.put(StringDecoder.decode(new byte[]{}, 11), level);
            data.put(ByteXorDecoder.decode(new byte[]{}, 211), health);
            data.put(StringDecoder.decode(new byte[]{}, 153), temperature);

        } catch (Exception exception) {
        }
        return data;
    }
}
