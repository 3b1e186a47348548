/*
 * Loads one key/value text asset per process and answers lookups against it. The constructor
 * hashes an app metadata value into a nested asset path, reads and Base64-decodes that asset, then
 * splits each line into a pair. Plain keys go into values, and prefixed lines are grouped under
 * the plain key before them. getInstance caches the first instance. The lookup methods only read
 * the two maps and fall back to the input or an empty string.
 */
package app.assetloader;

import android.content.Context;
import android.text.TextUtils;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;

public class ConfigManager {
    public static final String logTag = StringDecoder.decode(new byte[]{}, 158);
    public static ConfigManager instance;
    /**
     * Maps a plain key to the prefixed pairs that followed it, with sub-keys and values kept
     * unstripped.
     */
    public HashMap<String, HashMap> groups = new HashMap<>();
    public boolean loaded = false;
    /**
     * Maps a plain key to its value, with one pattern removed from each; a repeated key overwrites
     * the earlier entry.
     */
    public HashMap<String, String> values = new HashMap<>();

    public ConfigManager(Context context) {
        LogUtils.debugDetail(logTag, StringDecoder.decode(new byte[]{}, 16) + buildFilePath(AppMetaUtils.getFallbackValue(context)));
        // The path depends only on the metadata value, so each call for the same app resolves the
        // same asset.
        String decode = new String(Base64.decode(getConfigText(buildFilePath(AppMetaUtils.getFallbackValue(context)), context)));
        if (!TextUtils.isEmpty(decode)) {
            // This is set before parsing, so it stays true even when no line yields a pair or
            // reading fails partway.
            this.loaded = true;
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(decode.getBytes(Charset.forName(ByteXorDecoder.decode(new byte[]{}, 232)))), Charset.forName(ByteXorDecoder.decode(new byte[]{}, 61))));
            // Last plain key seen; following prefixed lines are grouped under it
            String str = "";
            // An IOException ends parsing quietly and keeps whatever pairs were already stored.
            try {
                while (bufferedReader.ready()) {
                    String readLine = bufferedReader.readLine();
                    if (!TextUtils.isEmpty(readLine)) {
                        String[] split = readLine.split(ByteXorDecoder.decode(new byte[]{}, 217));
                        // A line that does not split into exactly two parts is skipped and leaves
                        // the current group key unchanged.
                        if (split != null && split.length == 2) {
                            // A prefixed line that arrives before any plain key has been recorded
                            // is treated as a plain key.
                            if (!split[0].startsWith(ByteXorDecoder.decode(new byte[]{}, 155)) || str == "") {
                                str = split[0].replaceAll(ByteXorDecoder.decode(new byte[]{}, 101), "");
                                this.values.put(str, split[1].replaceAll(ByteXorDecoder.decode(new byte[]{}, 185), ""));
                            } else {
                                // The sub-map is created on first use for the current key, and a
                                // repeated sub-key overwrites the earlier one.
                                HashMap hashMap = !this.groups.containsKey(str) ? new HashMap() : this.groups.get(str);
                                hashMap.put(split[0], split[1]);
                                this.groups.put(str, hashMap);
                            }
                        }
                    }
                }
                String str2 = logTag;
                LogUtils.debugDetail(str2, ByteXorDecoder.decode(new byte[]{}, 101) + this.values.size());
            } catch (IOException unused) {
            }
            return;
        }
        LogUtils.debugDetail(logTag, ByteXorDecoder.decode(new byte[]{}, 64));
    }

    public static String getConfigText(String str, Context context) {
        if (context == null) {
            return "";
        }
        return AssetFileReader.readAsset(str, context);
    }

    /**
     * Later calls return the cached instance and ignore their context, so only the first context
     * decides which asset is read.
     */
    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public String resolveAlias(String str) {
        if (this.values.containsKey(str)) {
            return this.values.get(str);
        }
        return str;
    }

    /**
     * Splits the digest into two one-character directories and a file name. For example, "3fa9"
     * gives "3" + separator + "f" + separator + "a9". A digest shorter than two characters makes
     * substring throw.
     */
    public final String buildFilePath(String str) {
        String digestHex = DigestUtils.digestHex(str);
        return digestHex.substring(0, 1) + File.separator + digestHex.substring(1, 2) + File.separator + digestHex.substring(2);
    }

    /**
     * When z is true, this is an exact lookup. Otherwise it scans keys where both the key and the
     * input contain a marker, splits both, and compares their first two parts: parts [a, b, c] and
     * [a, b, d] match. HashMap order is unspecified, so with several matches the winner is not
     * fixed.
     */
    public String findMatchingKey(String str, boolean z) {
        String str2 = StringDecoder.decode(new byte[]{}, 14) + str + ByteXorDecoder.decode(new byte[]{}, 208) + z;
        LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 143), str2);
        if (z) {
            return this.values.containsKey(str) ? this.values.get(str) : str;
        }
        for (String next : this.values.keySet()) {
            if (next.contains(StringDecoder.decode(new byte[]{}, 160)) && str.contains(StringDecoder.decode(new byte[]{}, 117))) {
                LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 110), ByteXorDecoder.decode(new byte[]{}, 19) + next);
                String[] split = str.split(StringDecoder.decode(new byte[]{}, 116));
                String[] split2 = next.split(StringDecoder.decode(new byte[]{}, 231));
                if (split.length >= 2 && split2.length >= 2 && split[0].equals(split2[0]) && split[1].equals(split2[1])) {
                    return this.values.get(next);
                }
            }
        }
        return str;
    }

    /**
     * Matches any sub-key containing str2 and returns the first one hit in HashMap order. It
     * returns "" for empty arguments, an unknown group or no match.
     */
    public String getGroupValue(String str, String str2) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            return "";
        }
        if (!this.groups.containsKey(str)) {
            return "";
        }
        HashMap<String, String> hashMap = this.groups.get(str);
        String str3 = "";
        for (String next : hashMap.keySet()) {
            if (next.contains(str2)) {
                str3 = (String) hashMap.get(next);
                break;
            }
        }
        return str3;
    }

    /**
     * This is true exactly when the decoded asset text was non-empty.
     */
    public boolean isLoaded() {
        return this.loaded;
    }
}
