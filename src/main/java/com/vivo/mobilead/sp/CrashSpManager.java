/*
 * Lazily creates a single shared holder for a private SharedPreferences store, opened from the
 * context that VivoAdHelper.from() supplies when the holder is first built. The holder offers
 * string reads and writes on that store, plus a step that clears an error record.
 */
package com.vivo.mobilead.sp;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.mobilead.manager.VivoAdHelper;

public class CrashSpManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static CrashSpManager instance;
    private SharedPreferences crashSp;
    private static final String SPNAME = null;

    private CrashSpManager() {
        // If no context exists at first use, crashSp stays null for the life of this singleton, so
        // every method below quietly returns or yields "".
        if (VivoAdHelper.from().getContext() != null)
            crashSp = VivoAdHelper.from().getContext().getSharedPreferences(ByteXorDecoder.decode(new byte[]{}, 139), Context.MODE_PRIVATE);
    }

    public static CrashSpManager getInstance() {
        if (instance == null) {
            synchronized (CrashSpManager.class) {
                if (instance == null) {
                    instance = new CrashSpManager();
                }
            }
        }
        return instance;
    }


    /**
     * 删除错误信息
     */
    public void deleteErrorInfo() {
        if (crashSp == null)
            return;

        String value = crashSp.getString(StringDecoder.decode(new byte[]{}, 147), "");

        // The write only happens when the key read above holds a non-empty value; commit writes
        // synchronously.
        if (!TextUtils.isEmpty(value))
            crashSp.edit().putString(StringDecoder.decode(new byte[]{}, 190), "").commit();
    }

    public String getValue(String key){
        if (crashSp == null)
            return "";
        // A missing key and a missing store both give "".
        return crashSp.getString(key,"");
    }

    public void putSp(String key,String value){
        if (crashSp == null)
            return;
        crashSp.edit().putString(key, value).commit();
    }

}
