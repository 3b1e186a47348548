package com.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import app.bootstrap.AdSdkHolder;

/**
 * Static reads of current device state (Wi-Fi SSID, music volume, charging source, battery
 * percent) through system services on the SDK holder's context.
 */
public class DeviceState {

    public static String getWifiSsid() {
        try {
            // Any failure, including a missing context or Wi-Fi service, returns an empty string.
            WifiManager wifi = (WifiManager) AdSdkHolder.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getSSID();
        } catch (Throwable e) {
            return "";
        }
    }

    public static int getMusicVolume() {
        // There is no try/catch here, so a null context throws, while a missing audio service
        // gives 0.
        AudioManager audio = (AudioManager) AdSdkHolder.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        return audio == null ? 0 : audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getChargeState() {
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without subscribing. EXTRA_PLUGGED is 0 when running on battery.
        Intent battery = AdSdkHolder.getInstance().getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    }

    public static int getBatteryLevel() {
        BatteryManager manager = (BatteryManager) AdSdkHolder.getInstance().getContext().getSystemService(Context.BATTERY_SERVICE);
        // Capacity is the battery percent, 0 to 100.
        return manager == null ? 0 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
