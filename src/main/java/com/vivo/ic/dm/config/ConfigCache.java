/*
 * Looks up string settings by key for a given package. It checks two sources in turn, shared
 * preferences first and then a JSON file on disk. Each package gets its own source list, created
 * on first lookup and kept in a map on the singleton. init must supply a context before any
 * lookup, or every lookup returns the caller's default. The preference source can first copy a
 * JSON file into preferences, but only when the CRC32 in the file's name prefix matches the file's
 * bytes; the file source parses its file once and caches the result.
 */
package com.vivo.ic.dm.config;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigCache {
    private static final String NO_TAG = null;
    private static final String logTag = StringDecoder.decode(new byte[]{}, 247);
    private static final String keyB = StringDecoder.decode(new byte[]{}, 87);
    private static final String keyC = ByteXorDecoder.decode(new byte[]{}, 148);
    private static final String keyD = StringDecoder.decode(new byte[]{}, 222);
    private static final String keyE = ByteXorDecoder.decode(new byte[]{}, 228);
    private static final String keyF = StringDecoder.decode(new byte[]{}, 52);
    private static final String keyG = ByteXorDecoder.decode(new byte[]{}, 202);
    private static final String keyH = ByteXorDecoder.decode(new byte[]{}, 52);
    /**
     * Created on first getInstance call and shared by every caller after that.
     */
    private static ConfigCache instance = null;
    /**
     * Stays null until init gets a non-null context; getString checks it before anything else.
     */
    private Context appContext;
    /**
     * Maps each package name to its ordered source list, preferences then file; created on the
     * first getString call.
     */
    private Map<String, List<Source>> sourcesByPackage;

    /**
     * Reads key/value pairs from a file named by a decoded path prefix followed by the package
     * name.
     */
    public class FileSource extends BaseSource implements Source {
        /**
         * Stays null until the first getValue call, then holds the parsed pairs, or stays empty if
         * reading or parsing failed.
         */
        private Map<String, String> cache = null;

        public FileSource(String packageName) {
            super(packageName);
        }

        /**
         * Runs at most once per instance, because cache becomes non-null before the read; a
         * missing or bad file leaves an empty map and is not retried.
         */
        private void loadFromFile() {
            if (this.cache == null) {
                this.cache = new HashMap();
                byte[] bytes = ConfigCache.this.readBytes(new File(ByteXorDecoder.decode(new byte[]{}, 141) + this.name));
                if (bytes == null) {
                    Log.e(ConfigCache.getTag(), ByteXorDecoder.decode(new byte[]{}, 20));
                    return;
                }
                try {
                    // parseConfig returns null when the expected top-level key is absent, so
                    // nothing is added in that case.
                    Map parseConfig = ConfigCache.this.parseConfig(bytes);
                    if (parseConfig != null) {
                        this.cache.putAll(parseConfig);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean isAvailable() {
            // A loaded cache counts as available even if the file has since been deleted.
            return this.cache != null || new File(StringDecoder.decode(new byte[]{}, 153) + this.name).exists();
        }

        @Override
        public String getValue(String key) {
            loadFromFile();
            String str = this.cache.get(key);
            // Null for missing keys becomes an empty string, so findInSources moves on to the next
            // source.
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            return str;
        }
    }

    /**
     * Serves values from shared preferences, and on first use can import a checksummed JSON file
     * into them.
     */
    public class PrefsSource extends BaseSource implements Source {
        /**
         * A snapshot from getAll taken on the first getValue call, so later writes to the
         * preferences are not seen by this instance.
         */
        private Map<String, ?> cache;
        /**
         * Set before any work, so the import is tried only once per instance, even if it fails.
         */
        private boolean loaded = false;

        public PrefsSource(String packageName) {
            super(packageName);
        }

        @Override
        public boolean isAvailable() {
            // Always reports available; the import only seeds the preferences that getValue reads.
            importFromFile();
            return true;
        }

        // Copies the entries of the first matching file into SharedPreferences once,
        // skipping a file already imported or one whose name prefix does not match its CRC32.
        private void importFromFile() {
            File[] listFiles;
            if (!this.loaded) {
                this.loaded = true;
                File directory = new File(ByteXorDecoder.decode(new byte[]{}, 67));
                File file = null;
                if (directory.exists()) {
                    // Accepts only files whose path ends with the package name.
                    listFiles = directory.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return (pathname == null || TextUtils.isEmpty(pathname.getPath()) || !pathname.getPath().endsWith(PrefsSource.this.name)) ? false : true;
                        }
                    });
                    // When several files match, only the first one listed is used, and the order
                    // of listFiles is not defined.
                    if (listFiles != null && listFiles.length > 0) {
                        file = listFiles[0];
                    } else {
                        return;
                    }
                }
                if (file != null && file.exists()) {
                    String name = file.getName();
                    // The text before the package name is the checksum prefix; lastIndexOf must be
                    // above 0, so a file named just the package name is skipped.
                    int lastIndexOf = name.lastIndexOf(this.name);
                    if (lastIndexOf > 0) {
                        try {
                            SharedPreferences sharedPreferences = ConfigCache.contextOf(ConfigCache.this).getSharedPreferences(ByteXorDecoder.decode(new byte[]{}, 176), 0);
                            String substring = name.substring(0, lastIndexOf);
                            // Skips the import if the stored prefix for this package equals this
                            // file's prefix, meaning this file was already imported.
                            if (sharedPreferences.getString(ByteXorDecoder.decode(new byte[]{}, 158) + this.name, "").equals(substring)) {
                                Log.i(ConfigCache.getTag(), StringDecoder.decode(new byte[]{}, 211));
                                return;
                            }
                            byte[] bytes = ConfigCache.this.readBytes(file);
                            if (bytes == null) {
                                Log.e(ConfigCache.getTag(), ByteXorDecoder.decode(new byte[]{}, 77));
                                return;
                            }
                            // Example: if a file named "abc" + package has CRC32 formatted as
                            // "abc", the import goes ahead; any other prefix is logged and
                            // ignored.
                            CRC32 crc32 = new CRC32();
                            crc32.update(bytes);
                            String format = String.format(StringDecoder.decode(new byte[]{}, 124), new Object[]{Long.valueOf(crc32.getValue())});
                            if (substring.equals(format)) {
                                Map parseConfig = ConfigCache.this.parseConfig(bytes);
                                // An empty or missing config list writes nothing, not even the
                                // prefix marker, so a later call on a new instance will check the
                                // file again.
                                if (parseConfig != null && parseConfig.size() > 0) {
                                    SharedPreferences.Editor edit = sharedPreferences.edit();
                                    // Stores the prefix with the entries in one commit, so the
                                    // marker and the values are written together.
                                    edit.putString(ByteXorDecoder.decode(new byte[]{}, 75) + this.name, format);
                                    for (Map.Entry entry : (Set<Map.Entry>) parseConfig.entrySet()) {
                                        edit.putString((String) entry.getKey(), (String) entry.getValue());
                                    }
                                    // A failed commit is only logged, and the marker is not saved.
                                    if (!edit.commit()) {
                                        Log.e(ConfigCache.getTag(), StringDecoder.decode(new byte[]{}, 106));
                                    }
                                }
                                return;
                            }
                            Log.e(ConfigCache.getTag(), StringDecoder.decode(new byte[]{}, 10));
                        } catch (Exception e) {
                            Log.e(ConfigCache.getTag(), StringDecoder.decode(new byte[]{}, 154), e);
                            return;
                        }
                    }
                }
            }
        }

        @Override
        public String getValue(String key) {
            // The preference file is opened on each call, but its contents are read only once,
            // into cache.
            SharedPreferences sharedPreferences = ConfigCache.contextOf(ConfigCache.this).getSharedPreferences(ByteXorDecoder.decode(new byte[]{}, 206), 0);
            if (this.cache == null) {
                this.cache = sharedPreferences.getAll();
            }
            Object obj = this.cache.get(key);
            if (obj == null) {
                return "";
            }
            // Non-string preference values are treated as missing.
            if (obj instanceof String) {
                return (String) obj;
            }
            return "";
        }
    }

    public interface Source {
        String getValue(String str);

        boolean isAvailable();
    }

    /**
     * Keeps the package name that each source uses to build its file paths.
     */
    public abstract class BaseSource implements Source {
        public String name;

        public BaseSource(String str) {
            this.name = str;
        }
    }

    /**
     * Uses double-checked locking so the lock is taken only while instance is still null.
     */
    public static ConfigCache getInstance() {
        if (instance == null) {
            synchronized (ConfigCache.class) {
                if (instance == null) {
                    instance = new ConfigCache();
                }
            }
        }
        return instance;
    }

    private ConfigCache() {
    }

    /**
     * Static accessors let the inner source classes reach the context and helpers through an
     * explicit instance.
     */
    public static Context contextOf(ConfigCache cache) {
        return cache.appContext;
    }

    public static byte[] readBytesOf(ConfigCache cache, File file) {
        return cache.readBytes(file);
    }

    public static Map parseConfigOf(ConfigCache cache, byte[] bytes) throws UnsupportedEncodingException, JSONException {
        return cache.parseConfig(bytes);
    }

    public void init(Context context) {
        if (context == null) {
            Log.e(getTag(), StringDecoder.decode(new byte[]{}, 108));
        } else {
            // Keeps the application context rather than the given one; a null argument is logged
            // and leaves any earlier context in place.
            this.appContext = context.getApplicationContext();
        }
    }

    /**
     * Uses a fixed, decoded package name instead of the app's own.
     */
    public String getString(String key, String defValue) {
        return getString(key, defValue, StringDecoder.decode(new byte[]{}, 102));
    }

    /**
     * Synchronized, so the source map and each source's lazy loading run one call at a time.
     */
    public synchronized String getString(String key, String defValue, String packageName) {
        if (this.appContext == null) {
            Log.e(getTag(), StringDecoder.decode(new byte[]{}, 138));
            return defValue;
        } else if (TextUtils.isEmpty(key)) {
            Log.e(getTag(), StringDecoder.decode(new byte[]{}, 99));
            return defValue;
        } else {
            // A null package means the app's own package; an empty one is used as given.
            if (packageName == null) {
                packageName = this.appContext.getPackageName();
            }
            if (this.sourcesByPackage == null) {
                this.sourcesByPackage = new HashMap();
            }
            Log.d(getTag(), StringDecoder.decode(new byte[]{}, 211) + this.sourcesByPackage.size());
            List list = this.sourcesByPackage.get(packageName);
            if (list == null) {
                list = new ArrayList();
                list.add(new PrefsSource(packageName));
                list.add(new FileSource(packageName));
                this.sourcesByPackage.put(packageName, list);
            }
            // Example: if preferences hold "" for the key, the file source is asked; if it also
            // gives "", defValue is returned.
            String findInSources = findInSources(key, list);
            if (!TextUtils.isEmpty(findInSources) && !"".equals(findInSources)) {
                return findInSources;
            }
            return defValue;
        }
    }

    /**
     * Tries sources in list order, skipping unavailable ones; the first non-empty value wins, and
     * if none is found the result is an empty string, never null.
     */
    private String findInSources(String key, List<Source> sources) {
        String str = null;
        for (Source source : sources) {
            if (source.isAvailable()) {
                str = source.getValue(key);
                if (!TextUtils.isEmpty(str)) {
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

    /**
     * Expects a JSON object whose array holds objects with two string fields, one used as the key
     * and one as the value; a missing field or bad JSON throws to the caller.
     */
    private Map<String, String> parseConfig(byte[] bytes) throws UnsupportedEncodingException, JSONException {
        JSONObject jSONObject = new JSONObject(new String(bytes, StringDecoder.decode(new byte[]{}, 51)).trim());
        if (!jSONObject.has(ByteXorDecoder.decode(new byte[]{}, 166))) {
            return null;
        }
        JSONArray jSONArray = jSONObject.getJSONArray(ByteXorDecoder.decode(new byte[]{}, 51));
        Map hashMap = new HashMap();
        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject jSONObject2 = jSONArray.getJSONObject(i);
            String string = jSONObject2.getString(ByteXorDecoder.decode(new byte[]{}, 100));
            String string2 = jSONObject2.getString(StringDecoder.decode(new byte[]{}, 201));
            // Drops pairs whose key or value is empty, and for duplicate keys the later entry
            // replaces the earlier one.
            if (!(TextUtils.isEmpty(string) || TextUtils.isEmpty(string2))) {
                hashMap.put(string, string2);
            }
        }
        return hashMap;
    }

    public static String getTag() {
        return logTag;
    }

    /**
     * Reads the whole file in 1 KB chunks; any failure, including a missing file, is logged and
     * returns null, which callers check.
     */
    private byte[] readBytes(File file) {
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] bArr = new byte[1024];
            byteArrayOutputStream = new ByteArrayOutputStream(1024);
            while (true) {
                int read = fileInputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            Log.e(getTag(), ByteXorDecoder.decode(new byte[]{}, 169), e);
            return null;
        } finally {
            // Both streams are closed in finally whether the read worked or not; close errors are
            // only printed.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
