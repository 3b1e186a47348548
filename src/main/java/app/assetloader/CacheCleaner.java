/*
 * Deletes the app's storage: the internal cache and files directories, the external cache when
 * storage is in the required state, two directories built around the package name, and any extra
 * paths given to clearAppCache. Every target goes through deleteRecursive, which walks directories
 * depth-first, logging each child it visits and the result of each file deletion.
 */
package app.assetloader;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.io.File;

public class CacheCleaner {

    public static void clearAppCache(Context context, String... paths) {
        // Each step runs even if an earlier one removed nothing, because deleteRecursive catches
        // and logs failures on each child instead of throwing.
        clearCacheDir(context);
        clearExternalCache(context);
        clearExternalPackageDir(context);
        clearDataDir(context);
        clearFilesDir(context);
        for (String path :
                paths) {
            deleteByPath(path);
        }

    }

    public static void deleteByPath(String path) {
        deleteRecursive(new File(path));

    }

    public static void clearExternalPackageDir(Context context) {
        deleteRecursive(new File(ByteXorDecoder.decode(new byte[]{}, 74)
                + context.getPackageName() + ByteXorDecoder.decode(new byte[]{}, 54)));
    }

    public static void deleteRecursive(File file) {

        // Only existing directories are processed; a plain file or a missing path is skipped, so
        // deleteByPath on a single file deletes nothing.
        if (file != null && file.exists() && file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O or permission error; the loop is then skipped, but
            // the final delete of the directory is still tried.
            if (children != null) {
                for (File child : children) {
                    String mmsg = StringDecoder.decode(new byte[]{}, 108) + child.getPath();
                    Log.i(StringDecoder.decode(new byte[]{}, 139), mmsg);
                    try {
                        if (child.isDirectory()) {
                            deleteRecursive(child);
                        } else {
                            boolean delete = child.delete();
                            String msg = StringDecoder.decode(new byte[]{}, 250);
                            Log.i(msg, ByteXorDecoder.decode(new byte[]{}, 229) + Boolean.toString(delete));
                        }
                    } catch (Exception e) {
                        // A failure on one child is logged and the loop goes on with its siblings.
                        Log.i(ByteXorDecoder.decode(new byte[]{}, 199),
                                ByteXorDecoder.decode(new byte[]{}, 181) + e.toString());
                    }

                }
            }
            // Runs after the children are handled because File.delete removes only empty
            // directories; its result is ignored.
            file.delete();
        }
    }


    public static void clearExternalCache(Context context) {
        if (Environment.getExternalStorageState()
                .equals(ByteXorDecoder.decode(new byte[]{}, 172))) {
            // getExternalCacheDir can return null, which deleteRecursive's null check absorbs.
            deleteRecursive(context.getExternalCacheDir());
        }
    }

    public static void clearDataDir(Context context) {
        deleteRecursive(new File(StringDecoder.decode(new byte[]{}, 139)
                + context.getPackageName() + ByteXorDecoder.decode(new byte[]{}, 128)));
    }

    public static void clearFilesDir(Context context) {
        deleteRecursive(context.getFilesDir());
    }

    public static void clearCacheDir(Context context) {
        deleteRecursive(context.getCacheDir());
    }


}
