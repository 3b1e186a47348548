/*
 * Collects log messages into per-category JSON arrays while collection is on. writeLog registers a
 * category with a minimum level. processEvent sends every message to LogManager while enabled, but
 * stores only those whose category is registered and whose level reaches that threshold.
 * buildPayload copies one category, or all of them, out of the shared records object. A
 * dotted-version comparison helper sits alongside.
 */
package app.launch;

import android.text.TextUtils;

import app.bootstrap.LifecycleHub;
import app.logging.LogManager;
import app.sdk.callback.ProgressCallback;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchHelper {
    /**
     * Set only by start(), from LifecycleHub's cacheEnabled. It is false until start() runs, so
     * processEvent drops every message before then.
     */
    public static boolean enabled;
    public static ProgressCallback progressCallback;
    public static final HashMap<String, Integer> levels = new HashMap<>();
    public static JSONObject records = new JSONObject();

    public static void init() {
        levels.clear();
        records = new JSONObject();
    }

    public static void start() {
        enabled = LifecycleHub.getInstance().cacheEnabled;
    }

    public static void writeLog(int level, String tag) {
        // Registering the same tag again replaces its earlier minimum level.
        levels.put(tag, level);
    }

    public static boolean matchesTag(String tag) {
        return levels.containsKey(tag);
    }

    public static void setProgressCallback(ProgressCallback callback) {
        progressCallback = callback;
    }

    public static void processEvent(Object owner, int level, String category, String content) {
        if (!enabled) return;
        LogManager.getInstance().println(level, category, content, null);
        // Example: after writeLog(4, "net"), a level 3 message on "net" is printed but not stored,
        // while level 4 or 5 is stored. Unregistered categories are never stored, and the
        // matchesTag check comes first so levels.get never unboxes a missing value.
        if (!matchesTag(category) || level < levels.get(category)) return;
        JSONArray entries = records.optJSONArray(category);
        if (entries == null) {
            entries = new JSONArray();
            try {
                records.put(category, entries);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        entries.put(content);
        // The callback gets the length of this category's array only, not a total across
        // categories.
        if (progressCallback != null) progressCallback.onProgress(entries.length());
    }

    /**
     * With reportAll false, only the key equal to category is copied. The result is an empty
     * object when that category has no records.
     */
    public static JSONObject buildPayload(String category, boolean reportAll) {
        JSONObject payload = new JSONObject();
        try {
            Iterator<String> keys = records.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (reportAll || TextUtils.equals(key, category)) payload.put(key, records.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Compares segment by segment as integers, with missing or non-numeric segments counting as 0.
     * Example: "1.2" vs "1.10" compares 2 with 10 and returns -1; "1.0" vs "1" returns 0; null
     * behaves like an empty version.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) return x < y ? -1 : 1;
        }
        return 0;
    }

    public static boolean checkCondition(boolean matched, String v1, String v2) {
        // True only when matched is true and v1 equals or is newer than v2.
        return matched && compareVersion(v1, v2) >= 0;
    }

    private static int parse(String part) {
        try {
            // Trimming first lets " 3" parse to 3; "3a" or an empty segment falls to the catch and
            // yields 0.
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
