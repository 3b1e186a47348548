/*
 * Null-tolerant JSONObject readers: a null object gives null, 0, 0L or false, and a missing key
 * gives the matching optX default.
 */
package com.vivo.unionsdk.utils;

import org.json.JSONObject;

public class JsonParser {

    public static String getString(JSONObject json, String key) {
        // isNull is true for both absent keys and JSON null, so either returns null rather than
        // the text "null"; other values are coerced, so 5 becomes "5".
        return json == null || json.isNull(key) ? null : json.optString(key);
    }

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }

    public static long getLong(JSONObject json, String key) {
        return json == null ? 0L : json.optLong(key);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }
}
