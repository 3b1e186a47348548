/*
 * Wraps one private SharedPreferences file with static typed reads and writes. init must run
 * before any other method, because every method dereferences the static prefs field; later init
 * calls keep the first file. The int, long, boolean and string accessors and contains build their
 * key with buildKey, while the string-set and map methods use the key as given. putMap stores a
 * map as JSON text, and getMapOfMaps reads such text back as nested string maps.
 */
package app.assetloader;

import android.content.Context;
import android.content.SharedPreferences;

import app.text.bytes.StringDecoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SpUtils {

    public static SharedPreferences prefs;
    public static void putStringSet(String key, Set<String> value) {
        // Uses apply, which returns before the write reaches disk, while the per-type setters use
        // commit, which blocks until it is written.
        prefs.edit().putStringSet(key, value).apply();
    }

    public static void putInt(String key, String name, int value) {
        prefs.edit().putInt(buildKey(key, name), value).commit();
    }

    public static long getLong(String key, String name, long defaultValue) {
        return prefs.getLong(buildKey(key, name), defaultValue);
    }

    public static void putLong(String key, String name, long value) {
        prefs.edit().putLong(buildKey(key, name), value).commit();
    }


    public static void putBoolean(String key, String name, boolean value) {
        prefs.edit().putBoolean(buildKey(key, name), value).commit();
    }

    public static boolean getBoolean(String key, String name, boolean bootDefault) {
        return prefs.getBoolean(buildKey(key, name), bootDefault);
    }

    public static void init(Context context) {
        // Only the first call opens the file; later calls leave prefs unchanged, whatever context
        // they pass.
        if (prefs == null) {
            int mode = Context.MODE_PRIVATE;
            prefs = context.getSharedPreferences(
                    StringDecoder.decode(new byte[]{}, 193),
                    mode);
        }
    }

    public static <K, V> void putMap(String key, Map<K, V> value) {

        SharedPreferences.Editor editor = prefs.edit();

        try {
            // JSONObject(Map) converts the entries. If conversion throws, the exception is printed
            // and the editor is applied with no change.
            JSONObject newObject = new JSONObject(value);
            editor.putString(key, newObject.toString());
        } catch (Exception e) {

            e.printStackTrace();
        }

        editor.apply();
    }

    public static String buildKey(String key, String name) {
        // There is no separator, so ("ab","c") and ("a","bc") address the same entry.
        return key + name;
    }


    public static void putString(String key, String name, String value) {
        prefs.edit().putString(buildKey(key, name), value).commit();

    }

    public static boolean contains(String key, String name) {
        return prefs.contains(buildKey(key, name));
    }


    public static String getString(String key, String name, String defaultValue) {


        return prefs.getString(buildKey(key, name), defaultValue);
    }

    public static HashMap<String, HashMap<String, String>> getMapOfMaps(String key) {
        // A missing key reads as "", which returns null; a stored "{}" returns an empty map
        // instead, so callers can tell never-stored from empty.
        String s = prefs.getString(key, "");
        if (s.length() > 0) {
            HashMap<String, HashMap<String, String>> newMap = new HashMap<String,
                    HashMap<String, String>>();
            try {
                JSONObject nestedObject = new JSONObject(s);

                Iterator<String> keys = nestedObject.keys();
                while (keys.hasNext()) {
                    String key2 = keys.next();
                    // getString turns a nested object into its JSON text, which jsonToStringMap
                    // parses again into a flat string map.
                    String innerJson = nestedObject.getString(key2);
                    HashMap<String, String> hashMap = jsonToStringMap(innerJson);
                    newMap.put(key2, hashMap);
                }
            } catch (JSONException e) {
                // On a parse error the map holds the entries added before the failure, possibly
                // none, and is returned rather than null.
                e.printStackTrace();
            }
            return newMap;
        } else {
            return null;
        }


    }

    public static Set<String> getStringSet(String keykvStoreBean, Set<String> defValue) {

        return prefs.getStringSet(keykvStoreBean, defValue);
    }


    public static HashMap<String, String> jsonToStringMap(String s) {
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            JSONObject object = new JSONObject(s);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString coerces each value to text, so {"n":1} yields "1"; a nested object
                // becomes its JSON text.
                Object value = object.getString(key);
                hashMap.put(key, (String) value);
            }
        } catch (JSONException e) {
            // A parse failure returns the entries read so far, or an empty map if the text was not
            // a JSON object.
            e.printStackTrace();
        }
        return hashMap;
    }

    public static int getInt(String key, String name, int defaultValue) {

        return prefs.getInt(buildKey(key, name), defaultValue);
    }
}
