// Stand-in for the maker's JSON helper com.vivo.ic.jsonparser.JsonParserUtil: null-safe reads over org.json.
package com.vivo.ic.jsonparser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParserUtil {

    public static String getString(String key, JSONObject object) {
        if (object == null || key == null || object.isNull(key)) {
            return null;
        }
        return object.optString(key, null);
    }

    public static int getInt(String key, JSONObject object) {
        return getInt(key, object, 0);
    }

    public static int getInt(String key, JSONObject object, int defaultValue) {
        if (object == null || key == null) {
            return defaultValue;
        }
        return object.optInt(key, defaultValue);
    }

    public static long getLong(String key, JSONObject object) {
        return getLong(key, object, 0L);
    }

    public static long getLong(String key, JSONObject object, long defaultValue) {
        if (object == null || key == null) {
            return defaultValue;
        }
        return object.optLong(key, defaultValue);
    }

    public static float getFloat(String key, JSONObject object) {
        return getFloat(key, object, 0f);
    }

    public static float getFloat(String key, JSONObject object, float defaultValue) {
        if (object == null || key == null) {
            return defaultValue;
        }
        return (float) object.optDouble(key, defaultValue);
    }

    public static JSONObject getObject(String key, JSONObject object) {
        if (object == null || key == null) {
            return null;
        }
        return object.optJSONObject(key);
    }

    public static JSONArray getJSONArray(String key, JSONObject object) {
        if (object == null || key == null) {
            return null;
        }
        return object.optJSONArray(key);
    }

    public static List<String> getStringArray(String key, JSONObject object) {
        JSONArray array = getJSONArray(key, object);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            if (!array.isNull(i)) {
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
