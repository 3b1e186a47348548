/*
 * Process-wide store for one serialized UpdateInfo, kept as JSON under key "plugin" in the private
 * preferences file "unionsdk_plugin". Callers save a record, then read it back whole, read it
 * filtered to forced updates, or compare a file name with its name field.
 */
package com.vivo.unionsdk.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PluginUpdateStore {

    private static PluginUpdateStore sInstance;

    private final SharedPreferences prefs;

    private PluginUpdateStore(Context context) {
        prefs = context.getSharedPreferences("unionsdk_plugin", Context.MODE_PRIVATE);
    }

    public static synchronized PluginUpdateStore getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so the singleton holds no reference to the caller's
            // activity.
            sInstance = new PluginUpdateStore(context.getApplicationContext());
        }
        return sInstance;
    }

    public UpdateInfo getLocalUpdateInfo() {
        String json = prefs.getString("plugin", null);
        return TextUtils.isEmpty(json) ? null : UpdateInfo.fromJson(json);
    }

    public UpdateInfo getUpdateInfo() {
        UpdateInfo info = getLocalUpdateInfo();
        // Yields the stored record only when its forceUpdate flag is set; otherwise null.
        return info != null && info.forceUpdate ? info : null;
    }

    public void save(UpdateInfo info) {
        prefs.edit().putString("plugin", UpdateInfo.toJson(info)).apply();
    }

    public boolean isDownloaded(String fileName) {
        UpdateInfo info = getLocalUpdateInfo();
        // A null or empty name never matches, even when a record is stored.
        return info != null && !TextUtils.isEmpty(fileName) && fileName.equals(info.name);
    }
}
