/*
 * Puts a value into a JSONObject without throwing. A null object or key is skipped, and a
 * JSONException, such as one for a NaN or infinite number, is logged and dropped.
 */
package com.vivo.mobilead.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static void put(JSONObject object, String key, Object value) {
        if (object == null || key == null) {
            return;
        }
        try {
            object.put(key, value);
        } catch (JSONException e) {
            VADLog.w(JsonUtil.class.getSimpleName(), key, e);
        }
    }
}
