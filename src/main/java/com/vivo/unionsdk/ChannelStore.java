/*
 * Lazily created singleton over the "unionsdk_channel" shared preferences. It keeps channel info
 * and status, the last refresh time, a uuid and arbitrary boolean flags. Missing keys read as
 * fixed defaults: null for strings, 0 for status and time, and false for booleans unless a default
 * is passed. Writes use apply, so they reach disk asynchronously but are visible to later reads at
 * once.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

public class ChannelStore {

    private static ChannelStore sInstance;

    private final SharedPreferences prefs;

    private ChannelStore(Context context) {
        prefs = context.getSharedPreferences("unionsdk_channel", Context.MODE_PRIVATE);
    }

    public static synchronized ChannelStore getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the static instance from holding an Activity.
            sInstance = new ChannelStore(context.getApplicationContext());
        }
        return sInstance;
    }

    public String getChannelInfo() {
        return prefs.getString("channel_info", null);
    }

    public void saveChannelInfo(String channelInfo) {
        prefs.edit().putString("channel_info", channelInfo).apply();
    }

    public int getChannelStatus() {
        return prefs.getInt("channel_status", 0);
    }

    public void setChannelStatus(int status) {
        prefs.edit().putInt("channel_status", status).apply();
    }

    public long getLastRefreshTime() {
        return prefs.getLong("last_refresh_time", 0L);
    }

    public void setLastRefreshTime(long time) {
        prefs.edit().putLong("last_refresh_time", time).apply();
    }

    /**
     * Same as isEnabled with a default of false.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean isEnabled(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getUuid() {
        return prefs.getString("uuid", null);
    }

    public void saveUuid(String uuid) {
        prefs.edit().putString("uuid", uuid).apply();
    }
}
