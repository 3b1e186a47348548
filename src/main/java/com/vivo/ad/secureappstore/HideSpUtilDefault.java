/*
 * Lazily opens one private-mode SharedPreferences shared by the whole process, using
 * double-checked locking. The first caller's context creates it and every later call returns the
 * same instance.
 */
package com.vivo.ad.secureappstore;

import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.mobilead.unified.base.annotation.NonNull;

/**
 * 默认存储
 */
public class HideSpUtilDefault {

    private static final String DEFAULT_NAME = null;

    @NonNull
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        if (mSharedPreferences == null) {
            synchronized (HideSpUtilDefault.class) {
                if (mSharedPreferences == null) {
                    mSharedPreferences = context.getSharedPreferences(ByteXorDecoder.decode(new byte[]{}, 224), Context.MODE_PRIVATE);
                }
            }
        }
        return mSharedPreferences;
    }

    /**
     * volatile lets the unsynchronized first check see a fully published instance.
     */
    private static volatile SharedPreferences mSharedPreferences;
}
