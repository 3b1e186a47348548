/*
 * Stores SDK settings in a private SharedPreferences file, reached through the context that
 * VivoAdHelper holds. The typed getters return the caller's default, and the setters skip the
 * write, while no context is set. StrategyManager writes the strategy fields and the raw strategy
 * JSON through the package-visible keys, and the named getters read those values back with fixed
 * defaults. The generated device ID is created on first read and then stored, so later reads
 * return the same value once a context exists.
 */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.mobilead.util.MD5Util;

public class FPSetting {

    private static final String SP_NAME = "vivo_ad_fp_setting";
    static final String KEY_REQ_CTL = "reqCtl";
    static final String KEY_CHANNEL = "channel";
    static final String KEY_BANNER_REFRESH = "bannerRefreshSeconds";
    static final String KEY_ICON_INTERVAL = "iconShowInterval";
    static final String KEY_VIDEO_OPT = "videoOptFlag";
    static final String KEY_STRATEGY = "strategy";
    private static final String KEY_IMEI = "generateImei";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_VAID = "vaid";
    private static final String KEY_APP_LIST_TIME = "appListTime";

    private static final FPSetting INSTANCE = new FPSetting();

    public static FPSetting getInstance() {
        return INSTANCE;
    }

    /**
     * The preferences are looked up on each call, so anything written before VivoAdHelper.init
     * stores a context is dropped, and reads made then return their defaults.
     */
    private SharedPreferences sp() {
        Context context = VivoAdHelper.from().getContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        SharedPreferences sp = sp();
        try {
            return sp == null ? defValue : sp.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public void putInt(String key, int value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            // apply() persists in the background, but the new value is visible to the next read
            // straight away.
            sp.edit().putInt(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = sp();
        try {
            return sp == null ? defValue : sp.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public String getString(String key, String defValue) {
        SharedPreferences sp = sp();
        try {
            return sp == null ? defValue : sp.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public void putString(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public int getReqCtl() {
        return getInt(KEY_REQ_CTL, 0);
    }

    public String getChannel() {
        return getString(KEY_CHANNEL, "");
    }

    public int getBannerRefreshSeconds() {
        return getInt(KEY_BANNER_REFRESH, 0);
    }

    public int getIconShowInterval() {
        return getInt(KEY_ICON_INTERVAL, 0);
    }

    public boolean getVideoOptFlag() {
        return getBoolean(KEY_VIDEO_OPT, false);
    }

    /**
     * Synchronized so that two concurrent first reads cannot each generate and store a different
     * ID.
     */
    public synchronized String getGenerateIMEI() {
        String imei = getString(KEY_IMEI, "");
        // An empty stored value counts as missing, so a new ID is generated and stored. Without a
        // context the new ID is returned but not kept, so the next call generates another one.
        if (TextUtils.isEmpty(imei)) {
            imei = MD5Util.getRandowID15();
            putString(KEY_IMEI, imei);
        }
        return imei;
    }

    public String getOaid() {
        return getString(KEY_OAID, "");
    }

    public String getVaid() {
        return getString(KEY_VAID, "");
    }

    /**
     * The two identifiers are written as separate edits, each applied on its own.
     */
    public void saveOaid(String oaid, String vaid) {
        putString(KEY_OAID, oaid);
        putString(KEY_VAID, vaid);
    }

    /**
     * Returns 0 while no context is set or when no time has been saved.
     */
    public long getAppListTime() {
        SharedPreferences sp = sp();
        return sp == null ? 0 : sp.getLong(KEY_APP_LIST_TIME, 0);
    }

    public void saveApplistTime(long time) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putLong(KEY_APP_LIST_TIME, time).apply();
        }
    }
}
