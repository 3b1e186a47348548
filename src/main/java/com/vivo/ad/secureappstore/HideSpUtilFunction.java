/*
 * Wraps one SharedPreferences with typed access to the token, its last-use time in milliseconds,
 * and two limits in seconds. When nothing is stored, the limits default to 28800 (8 h) and 14400
 * (4 h). Writes use apply(), which updates memory at once and writes to disk later.
 */
package com.vivo.ad.secureappstore;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;

/**
 * 功能存储相关
 */
public class HideSpUtilFunction {

    private static final String LAST_SECURE_VALUE = null;
    private static final String LAST_USE_TIMESTAMP = null;
    private static final String REUSE_TIME_SECOND = null;
    private static final String SP_KEY_PRE = null;
    private static final String UPDATE_TIME_LIMIT_SECOND = null;
    private static final long DEFAULT_REUSE_TIME_SECOND = 28800L;
    private static final long DEFAULT_UPDATE_TIME_LIMIT_SECOND = 14400L;

    /**
     * Each call returns a new wrapper. All state lives in the preferences, so wrappers over the
     * same store see the same values.
     */
    public static HideSpUtilFunction newInstance(Context context, @Nullable SharedPreferences userSharedPreferences) {
        SharedPreferences sharedPreferences = userSharedPreferences;
        // 如果没传递，使用默认存储空间
        if (sharedPreferences == null) {
            sharedPreferences = HideSpUtilDefault.getDefaultSharedPreferences(context);
        }
        return new HideSpUtilFunction(sharedPreferences);
    }

    private HideSpUtilFunction(@NonNull SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    private SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    public long getConfigReuseTime() {
        return getSharedPreferences().getLong(StringDecoder.decode(new byte[]{}, 170), DEFAULT_REUSE_TIME_SECOND);
    }

    public long getConfigUpdateLastUseTimestampLimit() {
        return getSharedPreferences().getLong(ByteXorDecoder.decode(new byte[]{}, 60), DEFAULT_UPDATE_TIME_LIMIT_SECOND);
    }

    @Nullable
    public String getLastSecureValue() {
        // null until a token has been saved; the manager treats null or empty as needing a new
        // token.
        return getSharedPreferences().getString(StringDecoder.decode(new byte[]{}, 38), null);
    }

    public long getLastUseTimestamp() {
        // 0 when never set, so the first elapsed-time check always exceeds both limits.
        return getSharedPreferences().getLong(StringDecoder.decode(new byte[]{}, 234), 0);
    }

    /**
     * One editor writes both values, so they are applied together.
     */
    public void saveSecureValueAndUpdateTimestamp(String secureValue, long now) {
        getSharedPreferences().edit()
                .putString(ByteXorDecoder.decode(new byte[]{}, 179), secureValue)
                .putLong(StringDecoder.decode(new byte[]{}, 190), now)
                .apply();
    }

    public void setReuseTimeSecond(long reuseTimeSecond, long limitSecond) {
        // Non-positive values, such as the -1 used for a missing field or 0, mean leave as is. If
        // both are non-positive, no editor is opened at all.
        if (reuseTimeSecond <= 0 && limitSecond <= 0) {
            return;
        }

        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (reuseTimeSecond > 0) {
            editor.putLong(ByteXorDecoder.decode(new byte[]{}, 110), reuseTimeSecond);
        }
        if (limitSecond > 0) {
            editor.putLong(StringDecoder.decode(new byte[]{}, 168), limitSecond);
        }
        editor.apply();
    }

    public void updateLastUseTimestamp(long now) {
        getSharedPreferences().edit()
                .putLong(StringDecoder.decode(new byte[]{}, 165), now)
                .apply();
    }

    @NonNull
    private SharedPreferences mSharedPreferences;

}
