/*
 * Reads a file from the app's assets into a String, after first checking that the asset is listed
 * in its parent folder. Both methods are static. They swallow IOException, print the trace and
 * fall back to an empty string or false.
 */
package app.assetloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import app.sdk.singleton.SingletonBase;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class AssetFileReader extends SingletonBase {


    /**
     * Returns "" when the asset is missing or reading fails, so callers cannot tell an empty file
     * from an error.
     */
    public static String readAsset(String assetName, Context context) {
        String result = "";

        if (assetExists(assetName, context)) {
            InputStream is;

            try {
                is = context.getAssets().open(assetName);
                // available() is taken as the whole size and one read() fills the buffer. The code
                // relies on the asset stream reporting its full length and delivering it in a
                // single call.
                int size = is.available();

                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();


                // KitKat and later use the standard UTF-8 constant; earlier releases look the
                // charset up by a decoded name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    result = new String(buffer, StandardCharsets.UTF_8);
                } else {
                    result = new String(buffer, Charset.forName(StringDecoder.decode(new byte[]{}, 126)));
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean assetExists(String filename, Context context) {
        if (TextUtils.isEmpty(filename))
            return false;
        AssetManager assetManager = context.getAssets();

        try {
            String parent = "";

            // When the decoded separator appears after index 0, the name is split into a parent
            // folder and a bare file name. Otherwise the root listing ("") is searched, which
            // includes a separator at index 0.
            if (filename.lastIndexOf(ByteXorDecoder.decode(new byte[]{122}, 85)) > 0) {
                parent = filename.substring(0, filename.lastIndexOf(ByteXorDecoder.decode(new byte[]{-87}, 134)));
                filename = filename.substring(filename.lastIndexOf(StringDecoder.decode(new byte[]{}, 75)) + 1, filename.length());
            }

            // list() returns only the entry names inside that folder, which is why the match is
            // made on the bare name.
            String[] files = assetManager.list(parent);
            if (files != null) {
                for (String f : files) {
                    if (f.equals(filename)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
