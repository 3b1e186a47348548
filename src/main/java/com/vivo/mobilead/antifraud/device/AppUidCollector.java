package com.vivo.mobilead.antifraud.device;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.mobilead.antifraud.deviceid.IdentitySink;
import com.vivo.mobilead.antifraud.report.AppContextHolder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Derives an identifier string for the running app from its uid and hands it to an IdentitySink.
 * getAppId first runs a decoded shell command through execCommand, which waits for the process and
 * reads its output through readStream, then parses a digits-only uid from the text between two
 * decoded markers. If that yields 0, it falls back to the uid in the application info of
 * AppContextHolder.context. resolveIdByUid turns the uid into a string, by formatting on API 28
 * and later or by reflective lookups below that. reportAppId submits the id only after a second
 * decoded command prints something, and every failure is swallowed.
 */
public final class AppUidCollector {
    /**
     * Returns null when no nonzero uid is found; any exception on the command path leaves uid at 0
     * so the context fallback still runs.
     */
    private static String getAppId() {
        int uid = 0;
        try {
            String cmd = ByteXorDecoder.decode(new byte[]{28, 125, 9, 41, 6, 118, 4, 107, 8,
                    39, 84, 49, 93, 59, 20, 119, 16, 98, 13, 120, 8}, 127);
            String result = execCommand(cmd);
            if (!TextUtils.isEmpty(result)) {
                int start = result.lastIndexOf(ByteXorDecoder.decode(new byte[]{}, 118));
                int end = result.lastIndexOf(StringDecoder.decode(new byte[]{}, 234));
                if (start >= 0) {
                    // The value starts four characters past the last start marker and ends at the
                    // last end marker, or at the end of the text when that marker is missing or
                    // sits at index 0.
                    String sub = result.substring(start + 4,
                            end > 0 ? end : result.length());
                    // Characters matching the decoded pattern are removed before the digit check;
                    // if any non-digit remains, uid stays 0.
                    sub = sub.replaceAll(StringDecoder.decode(new byte[]{}, 122), "");

                    // uid转成数字
                    if (isNumeric(sub)) {
                        // More than ten digits, or a value above Integer.MAX_VALUE, throws
                        // NumberFormatException; the catch leaves uid at 0.
                        uid = Integer.valueOf(sub);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        if (uid == 0) {
            try {
                Context context = AppContextHolder.context;
                if (context != null) {
                    // uid的类型是int
                    uid = context.getApplicationInfo().uid;
                }
            } catch (Exception ignored) {
            }
        }
        // Zero means neither source produced a uid.
        if (uid == 0) {
            return null;
        }

        return resolveIdByUid(uid);
    }

    /**
     * 获取appid
     */
    private static String resolveIdByUid(int uid) {
        // Above O_MR1 the decoded format gets uid minus 10000, so uid 10123 is formatted with 123.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            return String
                    .format(Locale.CHINA, StringDecoder.decode(new byte[]{}, 50), uid - 10000);
        } else {
            try {
                // Loads a decoded class, reads one of its static fields, calls an int-taking
                // method on that object with the uid, and reads a String field from the result; a
                // null at any step returns null.
                Class<?> clazz = Class.forName(ByteXorDecoder.decode(new byte[]{}, 206));
                Field field;
                Method method;
                Object instance;
                field = clazz
                        .getDeclaredField(ByteXorDecoder.decode(new byte[]{}, 222));
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                instance = field.get(null);
                if (instance == null) {
                    return null;
                }
                method = instance.getClass()
                        .getMethod(StringDecoder.decode(new byte[]{}, 61), int.class);
                if (method == null) {
                    return null;
                }
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                Object entry = method.invoke(instance, uid);
                if (entry == null) {
                    return null;
                }
                field = entry.getClass()
                        .getDeclaredField(StringDecoder.decode(new byte[]{}, 150));
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return (String) field.get(entry);
            } catch (Exception e) {
                // Any reflective failure, such as a missing class, field or method, falls back to
                // formatting uid minus 10000 with another decoded format.
                return String.format(Locale.CHINA,
                        StringDecoder.decode(new byte[]{}, 147), uid - 10000);
            }
        }
    }

    /**
     * Reads in 512-byte chunks; end of stream returns -1, which is below the buffer size and ends
     * the loop, and an exception keeps the text gathered so far.
     */
    private static String readStream(BufferedInputStream stream) {
        int readLen = 0;
        int BUFFER_SIZE = 512;
        byte[] buf = new byte[BUFFER_SIZE];
        StringBuilder sb = new StringBuilder();
        try {
            // stops once a read returns less than a full buffer
            do {
                readLen = stream.read(buf);
                if (readLen > 0) {
                    // Each chunk is decoded on its own with the platform default charset.
                    sb.append(new String(buf, 0, readLen));
                }
            } while (readLen >= BUFFER_SIZE);
        } catch (Exception ignored) {
        }
        return sb.toString();
    }

    /**
     * Returns the process's standard output, or null on any exception; the stream is closed and
     * the process destroyed in every case.
     */
    private static String execCommand(String command) {
        Process pro = null;
        BufferedInputStream in = null;
        try {
            String result;
            pro = Runtime.getRuntime().exec(command);
            in = new BufferedInputStream(pro.getInputStream());
            // The process must exit before its output is read.
            pro.waitFor();
            result = readStream(in);
            return result;
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (pro != null) {
                pro.destroy();
            }
        }
        return null;
    }

    /**
     * Submits the id only when getAppId returns non-empty text and the decoded command produces
     * non-empty output that splits into at least one piece.
     */
    public static void reportAppId(IdentitySink sink) {
        try {
            String appId = getAppId();
            if (TextUtils.isEmpty(appId)) {
                return;
            }
            String result = execCommand(StringDecoder.decode(new byte[]{}, 27));
            if (TextUtils.isEmpty(result)) {
                return;
            }
            String[] responseArray = result.split(ByteXorDecoder.decode(new byte[]{}, 252));
            if (responseArray.length <= 0) {
                return;
            }
            sink.submitId(appId);
        } catch (Exception ignored) {
        }
    }

    /**
     * Applies the same checks as reportAppId with a different decoded command and separator, then
     * submits the same getAppId value.
     */
    private static void reportAlternateId(IdentitySink sink) {
        try {
            String appId = getAppId();
            if (TextUtils.isEmpty(appId)) {
                return;
            }
            String result = execCommand(ByteXorDecoder.decode(new byte[]{}, 177));
            if (TextUtils.isEmpty(result)) {
                return;
            }
            String[] responseArray = result.split(StringDecoder.decode(new byte[]{}, 170));
            if (responseArray.length <= 0) {
                return;
            }
            sink.submitId(appId);
        } catch (Exception ignored) {
        }
    }

    /**
     * True only for a non-empty string in which every character passes Character.isDigit.
     */
    private static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
