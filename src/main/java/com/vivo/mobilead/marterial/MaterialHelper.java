/*
 * Caches downloaded ad files under the app cache directory in three subfolders. Each file is named
 * after a name-based UUID of its URL, so the same URL always maps to the same path. Writes go to a
 * temporary file that is renamed into place only after the copy finishes, so a partial download
 * never sits under the final name. Readers check whether a file is present, read it as a bitmap,
 * bytes or length, or filter a URL list down to those still needing a download. All of these give
 * null, empty, zero or false when no context is set or the URL is empty.
 */
package com.vivo.mobilead.marterial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.util.VADLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.UUID;

public class MaterialHelper {

    private static final String TAG = "MaterialHelper";
    private static final String MATERIAL_DIR = "vivo_ad_material";
    private static final String ACTION_BUTTON_DIR = "vivo_ad_action_button";
    private static final String ZK_DIR = "vivo_ad_zk";

    private static final MaterialHelper INSTANCE = new MaterialHelper();

    public static MaterialHelper from() {
        return INSTANCE;
    }

    private File getFile(String dirName, String url) {
        Context context = VivoAdHelper.from().getContext();
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        File dir = new File(context.getCacheDir(), dirName);
        // If the folder is missing and cannot be created, the method returns null, and callers
        // treat that as not cached.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // nameUUIDFromBytes derives a type 3 UUID from the URL's UTF-8 bytes, which gives a fixed,
        // path-safe file name for each URL.
        return new File(dir, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
    }

    private boolean save(File file, InputStream inputStream) {
        // The input stream is read to its end but is not closed here.
        if (file == null || inputStream == null) {
            return false;
        }
        // The download goes to a sibling ".tmp" file first, so the final name appears only once
        // the data is complete.
        File temp = new File(file.getPath() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // The stream is closed before the rename so all bytes are flushed. out is then set to
            // null so the finally block does not close it a second time.
            out.close();
            out = null;
            // The result of the rename is the result of the method, so a failed rename returns
            // false.
            return temp.renameTo(file);
        } catch (IOException e) {
            VADLog.e(TAG, "save material failed", e);
            // An I/O error deletes the partial temporary file.
            temp.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public boolean putMaterialFile(String url, InputStream inputStream) {
        return save(getFile(MATERIAL_DIR, url), inputStream);
    }

    public boolean putActionButtonFile(String url, InputStream inputStream) {
        return save(getFile(ACTION_BUTTON_DIR, url), inputStream);
    }

    public boolean putZkFileUrl(String url, InputStream inputStream) {
        String path = getZkFilePath(url);
        // Zip content is unpacked by FileUtils.unzipAllThemes into the URL's folder path. An empty
        // path, meaning no context or URL, or a null stream returns false without unpacking.
        return !TextUtils.isEmpty(path) && inputStream != null && FileUtils.unzipAllThemes(path, inputStream);
    }

    public String getZkFilePath(String url) {
        File file = getFile(ZK_DIR, url);
        return file == null ? "" : file.getAbsolutePath();
    }

    /**
     * Returns only a file that already exists in the material folder, and null otherwise.
     */
    public File getFile(String url) {
        File file = getFile(MATERIAL_DIR, url);
        return file != null && file.exists() ? file : null;
    }

    public boolean isMaterialDownload(String url) {
        return getFile(url) != null;
    }

    public boolean isActionButtonDownload(String url) {
        File file = getFile(ACTION_BUTTON_DIR, url);
        return file != null && file.exists();
    }

    /**
     * Returns the path whether or not the file has been downloaded yet.
     */
    public String getActiveButtonPath(Context context, String url) {
        File file = getFile(ACTION_BUTTON_DIR, url);
        return file == null ? "" : file.getAbsolutePath();
    }

    public long getCacheMaterialSize(String url) {
        File file = getFile(url);
        return file == null ? 0 : file.length();
    }

    public Bitmap getBitmap(String url) {
        File file = getFile(url);
        // Returns null when the file is missing, and BitmapFactory also returns null for data it
        // cannot decode.
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public byte[] getBytes(String url) {
        File file = getFile(url);
        if (file == null) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            VADLog.e(TAG, "read material failed", e);
            return null;
        }
    }

    /**
     * Keeps the input order and drops empty URLs, cached URLs and repeats. For example [a, a, "",
     * b] with b cached gives [a]. A null list gives an empty list.
     */
    public ArrayList<String> getNeedDownloadMaterials(ArrayList<String> urls) {
        ArrayList<String> need = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                if (!TextUtils.isEmpty(url) && !isMaterialDownload(url) && !need.contains(url)) {
                    need.add(url);
                }
            }
        }
        return need;
    }
}
