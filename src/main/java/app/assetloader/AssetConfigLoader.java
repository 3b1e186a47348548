/*
 * Reads every file directly under one APK assets folder into a list of UTF-8 strings, one per
 * file, in the order AssetManager lists them. loadResources only builds the folder path and
 * delegates to loadEntries, which does the listing and reading.
 */
package app.assetloader;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AssetConfigLoader {
    public static int mode;

    public static int getMode() {
        return mode;
    }

    public static List<String> loadResources(Context context, String dir, String name) throws IOException {
        // An empty dir yields the name alone; dir "cfg" with name "ads" reads the folder
        // "cfg/ads".
        return loadEntries(context, TextUtils.isEmpty(dir) ? name : dir + "/" + name);
    }

    public static List<String> loadEntries(Context context, String dir) throws IOException {
        List<String> entries = new ArrayList<>();
        // A null context or empty path returns an empty list instead of throwing.
        if (context == null || TextUtils.isEmpty(dir)) {
            return entries;
        }
        String[] names = context.getAssets().list(dir);
        if (names == null) {
            return entries;
        }
        for (String name : names) {
            // An IOException while opening or reading any entry propagates, and the strings read
            // so far are discarded.
            try (InputStream in = context.getAssets().open(dir + "/" + name)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                entries.add(new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }
}
