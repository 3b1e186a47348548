/*
 * Process-wide access to account data for the host app. The open id comes from the plugin registry
 * entry for this package and the app id from SdkConfigManager. Uid, screen size and a recorded
 * time are kept in the "unionsdk_account" shared preferences. The single instance is created
 * lazily and holds the application context.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.sdkplugin.plugin.PluginDetail;
import com.vivo.sdkplugin.plugin.PluginRegistry;
import com.vivo.unionsdk.cookie.SdkConfigManager;

public class AccountController {

    private static AccountController sInstance;

    private final Context context;
    private final SharedPreferences prefs;

    private AccountController(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("unionsdk_account", Context.MODE_PRIVATE);
    }

    public static synchronized AccountController getInstance(Context context) {
        if (sInstance == null) {
            // Storing the application context keeps the static field from holding an Activity;
            // once the instance exists, later calls ignore their context argument.
            sInstance = new AccountController(context.getApplicationContext());
        }
        return sInstance;
    }

    public String getOpenId() {
        PluginDetail detail = PluginRegistry.getInstance().findPlugin(context.getPackageName());
        // Returns null when no plugin is registered for this package.
        return detail == null ? null : detail.getOpenId();
    }

    public String getAppId() {
        return SdkConfigManager.getInstance().getAppId();
    }

    public void setUid(String uid) {
        // apply writes to disk asynchronously, but the new value is visible to later reads in this
        // process straight away.
        prefs.edit().putString("uid", uid).apply();
    }

    public void setScreenSize(int x, int y) {
        prefs.edit().putInt("screen_x", x).putInt("screen_y", y).apply();
    }

    public int[] getScreenSize() {
        // Returns {0, 0} when no size has been stored.
        return new int[]{prefs.getInt("screen_x", 0), prefs.getInt("screen_y", 0)};
    }

    public void recordTime(long time) {
        prefs.edit().putLong("record_time", time).apply();
    }
}
