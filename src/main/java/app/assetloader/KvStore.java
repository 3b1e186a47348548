/*
 * Wraps one named MMKV store behind static typed getters and setters. init must run before any
 * accessor. On its first call it initializes MMKV when no root directory is set and moves older
 * values in. On every call it initializes the shared LaunchTimer. Each accessor opens the store by
 * ID through getMMKV, and a getter returns its default when the key is absent.
 */
package app.assetloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.text.bytes.ByteXorDecoder;

import com.tencent.mmkv.MMKV;

public final class KvStore {
    private static final String storeName = new String(xorDecode(new byte[]{}, 29));
    /**
     * This guards MMKV setup and migration, but not the LaunchTimer call.
     */
    private static boolean initialized;

    private KvStore() {
    }

    public static void init(Context context) {
        if (!initialized) {
            if (TextUtils.isEmpty(MMKV.getRootDir())) {
                MMKV.initialize(context);
            }
            migrateLegacyPrefs(context);
        }
        // This sits outside the guard, so every init call reaches it.
        LaunchTimer.getShared().init();
        initialized = true;
    }

    public static MMKV getMMKV() {
        // Mode 2 is MMKV's multi-process mode, so other processes can open the same store.
        return MMKV.mmkvWithID(storeName, 2);
    }

    public static void putString(String str, String str2) {
        getMMKV().putString(str, str2);
    }

    public static String getString(String str, String str2) {
        return getMMKV().getString(str, str2);
    }

    public static void putInt(String str, int i2) {
        getMMKV().putInt(str, i2);
    }

    public static int getInt(String str, int i2) {
        return getMMKV().getInt(str, i2);
    }

    public static void putBoolean(String str, boolean z) {
        getMMKV().putBoolean(str, z);
    }

    public static boolean getBoolean(String str, boolean z) {
        return getMMKV().getBoolean(str, z);
    }

    public static void putFloat(String str, float f) {
        getMMKV().putFloat(str, f);
    }

    public static float getFloat(String str, float f) {
        return getMMKV().getFloat(str, f);
    }

    public static void putLong(String str, long j) {
        getMMKV().putLong(str, j);
    }

    public static long getLong(String str, long j) {
        return getMMKV().getLong(str, j);
    }

    public static void remove(String str) {
        getMMKV().remove(str);
    }

    public static void clear() {
        getMMKV().clearAll();
    }

    public static boolean contains(String str) {
        return getMMKV().contains(str);
    }

    // One-time move of older stored values into this store
    private static void migrateLegacyPrefs(Context context) {
        // Both reads give their defaults when the keys are absent, so migration runs on a fresh
        // store and is skipped once the counter is non-zero or the flag is set.
        if (getInt(ByteXorDecoder.decode(new byte[]{}, 36), 0) == 0 && !getBoolean(ByteXorDecoder.decode(new byte[]{}, 236), false)) {
            // A zero here copies one int across from the default MMKV store; any other value
            // imports the whole preferences file instead.
            if (MMKV.defaultMMKV().getInt(ByteXorDecoder.decode(new byte[]{}, 153), 0) == 0) {
                putInt(ByteXorDecoder.decode(new byte[]{}, 117), MMKV.defaultMMKV().getInt(ByteXorDecoder.decode(new byte[]{}, 160), 0));
            } else {
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences sharedPreferences = context.getSharedPreferences(ByteXorDecoder.decode(new byte[]{}, 225), 0);
                getMMKV().importFromSharedPreferences(sharedPreferences);
            }
            putBoolean(ByteXorDecoder.decode(new byte[]{}, 60), true);
        }
    }

    // Undoes the chained XOR encoding in place
    private static byte[] xorDecode(byte[] bArr, Integer num) {
        // This is the same in-place chained XOR as in ConfigKeys, and the seed affects only the
        // first byte.
        for (int length = bArr.length - 1; length > 0; length--) {
            bArr[length] ^= bArr[length - 1];
        }
        if (bArr.length > 0) bArr[0] = (byte) ((int) (bArr[0] ^ num.byteValue()));
        return bArr;
    }
}
