package com.vivo.mobilead.antifraud.device;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.vivo.mobilead.antifraud.report.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every sensor reported by the SensorManager from AppContextHolder.context, one string per
 * sensor: the numeric type joined to the vendor name by a decoded separator. Returns an empty list
 * when the context is null or a step throws; a failure partway keeps the entries already added.
 */
public final class SensorCollector {
    public static List<String> listSensors() {
        List<String> list = new ArrayList<String>();
        try {
            Context context = AppContextHolder.context;
            if (context != null) {
                SensorManager sensorManager = (SensorManager) context
                        .getSystemService(StringDecoder.decode(new byte[]{}, 149));
                List<Sensor> sensorList = sensorManager
                        .getSensorList(Sensor.TYPE_ALL);
                for (Sensor sensor : sensorList) {
                    list.add(
                            sensor.getType() + ByteXorDecoder.decode(new byte[]{60}, 16) + sensor
                                    .getVendor());
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }
}
