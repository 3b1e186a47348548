/*
 * Static helpers for the anti-fraud code: gzip-then-Base64 encoding, string and byte digests
 * through MD5Util, a permission check against the held context, reading a whole stream as UTF-8,
 * and quiet closing.
 */
package com.vivo.mobilead.antifraud.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.vivo.mobilead.antifraud.deviceid.ErrorReportData;
import com.vivo.mobilead.antifraud.report.AppContextHolder;
import com.vivo.mobilead.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class AntiFraudIoUtils {

    /**
     * gzip is closed before toByteArray so the compressed trailer is flushed; NO_WRAP keeps the
     * Base64 output on a single line however large the input is.
     */
    public static String encode(byte[] data) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(buffer);
        try {
            gzip.write(data);
        } finally {
            gzip.close();
        }
        return Base64.encodeToString(buffer.toByteArray(), Base64.NO_WRAP);
    }

    public static String hash(String value) {
        return MD5Util.md5(value);
    }

    public static String hashBytes(byte[] data) throws IOException {
        return MD5Util.md5(data);
    }

    /**
     * Also false when no context is held, not only when the permission is denied.
     */
    public static boolean hasPermission(String permission) {
        Context context = AppContextHolder.context;
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String readFile(File file) throws IOException {
        return readStream(new FileInputStream(file));
    }

    /**
     * Reads in 4096-byte chunks until read returns -1 or 0. The stream is always closed, even on
     * failure, which is what closes the FileInputStream opened by readFile.
     */
    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            // The whole buffer is decoded at once, so a multi-byte UTF-8 character split across
            // two chunks still decodes correctly.
            return buffer.toString("UTF-8");
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Round-trips through text, producing a plain JSONObject built from the report's serialised
     * form.
     */
    public static JSONObject serialize(ErrorReportData data) throws JSONException {
        return new JSONObject(data.toString());
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
