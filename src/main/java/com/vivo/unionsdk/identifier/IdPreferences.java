/*
 * Reads string values from the private preferences file unionsdk_ids, returning the caller's
 * default when a key is absent.
 */
package com.vivo.unionsdk.identifier;

import android.content.Context;
import android.content.SharedPreferences;

public class IdPreferences {

    private final SharedPreferences prefs;

    public IdPreferences(Context context) {
        prefs = context.getSharedPreferences("unionsdk_ids", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
