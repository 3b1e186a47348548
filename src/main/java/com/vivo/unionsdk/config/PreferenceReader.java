/*
 * Reads and bulk-writes string settings in the private preferences file unionsdk_config.
 */
package com.vivo.unionsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferenceReader {

    private final SharedPreferences prefs;

    public PreferenceReader(Context context) {
        prefs = context.getSharedPreferences("unionsdk_config", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Writes every entry through one editor and a single apply, so the batch is committed
     * asynchronously. A null map throws NullPointerException at entrySet.
     */
    public void putAll(Map<String, String> values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
