/*
 * Reads optional values from a JSONObject and returns the caller's default when the key is absent
 * or the typed getter throws, printing that exception's stack trace.
 */
package app.assetloader;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    public static int getIntOrDefault(JSONObject json, String key, int defaultValue) {
        int result = defaultValue;
        if (json.has(key)) {
            try {
                // A present key whose value getInt rejects leaves result at defaultValue.
                result = json.getInt(key);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    public static String getStringOrDefault(JSONObject json, String key, String defaultValue) {
        String result = defaultValue;
        if (json.has(key)) {
            try {
                result = json.getString(key);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
}
