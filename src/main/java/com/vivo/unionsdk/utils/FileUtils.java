/*
 * File helpers that hash a file to hex, delete a tree depth-first, and stream an InputStream into
 * a file. Digest and copy report failures by logging and returning null or false instead of
 * throwing.
 */
package com.vivo.unionsdk.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtils {

    public static String digest(File file, String algorithm) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            // Helpers.toHex gives two lowercase hex digits per byte, so a SHA-256 digest becomes
            // 64 characters.
            return Helpers.toHex(md.digest());
        } catch (Exception e) {
            LOG.e("FileUtils", "digest of " + file, e);
            return null;
        }
    }

    public static void delete(File file) {
        // listFiles is null for a plain file or an unreadable directory, so recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because a directory can only be deleted once it is empty.
                delete(child);
            }
        }
        file.delete();
    }

    public static boolean copyToFile(InputStream in, File file, boolean closeInput) {
        File parent = file.getParentFile();
        if (parent != null) {
            // The mkdirs result is ignored; a parent that still cannot be created surfaces as a
            // FileNotFoundException caught below.
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            LOG.e("FileUtils", "copy to " + file, e);
            return false;
        } finally {
            // The output stream is closed by try-with-resources in every case; the input is closed
            // only when the caller asked, even if copying failed.
            if (closeInput) {
                closeQuietly(in);
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            LOG.w("FileUtils", "close failed");
        }
    }
}
