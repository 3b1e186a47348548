/*
 * Computes uppercase hexadecimal digests of byte arrays and files with
 * java.security.MessageDigest, and splits the class loader's text description into entries. The
 * algorithm names, separators and log text all come from decoder calls at runtime. Both digest
 * methods pass the raw digest to toHex and report failures through SdkLog, returning an empty
 * string instead of throwing. Null-or-empty checks for byte arrays and strings complete the
 * helpers.
 */
package com.vivo.secboxsdk.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digests {
    /**
     * Parses classLoader.toString(): it finds a decoded marker, keeps the text from that marker
     * onward, removes one decoded literal with replace and one decoded regular expression with
     * replaceAll, then splits on a decoded separator. It returns null when there is no class
     * loader or the marker is absent.
     */
    public static String[] getClassLoaderEntries() {
        ClassLoader classLoader = Digests.class.getClassLoader();
        if (classLoader == null) {
            return null;
        }
        String description = classLoader.toString();
        int indexOf = description.indexOf(ByteXorDecoder.decode(new byte[]{}, 132));
        String[] entries = null;
        if (indexOf != -1) {
            // The substring starts at the marker's own index, so the marker text is still present
            // when the removals run.
            entries = description.substring(indexOf).replace(StringDecoder.decode(new byte[]{}, 228), "").replaceAll(ByteXorDecoder.decode(new byte[]{}, 188), "").split(ByteXorDecoder.decode(new byte[]{}, 165));
        }
        return entries;
    }

    /**
     * Each byte becomes its hex digits, the pieces are joined, and the result is uppercased. The &
     * 255 mask turns a negative byte such as -1 into 255, so toHexString gives "ff" rather than
     * the sign-extended "ffffffff".
     */
    private static String toHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        String toHexString;
        StringBuilder stringBuilder;
        for (int i = 0; i < bytes.length; i++) {
            toHexString = Integer.toHexString(bytes[i] & 255);
            // Values 0 through 15 produce a single hex digit, so the decoded prefix is added to
            // keep every byte at a fixed width.
            if (toHexString.length() == 1) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(StringDecoder.decode(new byte[]{}, 4));
                stringBuilder.append(toHexString);
                toHexString = stringBuilder.toString();
            }
            stringBuffer.append(toHexString);
        }
        return stringBuffer.toString().toUpperCase();
    }

    public static boolean isEmptyBytes(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    /**
     * Hashes the whole array in one update call. Any failure is logged with its cause and yields
     * "" rather than an exception.
     */
    public static String digestOfBytes(byte[] bytes) {
        String tag;
        StringBuilder stringBuilder;
        try {
            MessageDigest instance = MessageDigest.getInstance(ByteXorDecoder.decode(new byte[]{}, 26));
            instance.update(bytes);
            return toHex(instance.digest());
        } catch (NoSuchAlgorithmException e) {
            tag = StringDecoder.decode(new byte[]{}, 119);
            stringBuilder = new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 233));
            stringBuilder.append(e.getMessage());
            SdkLog.logErrorWithCause(tag, stringBuilder.toString(), e);
            return "";
        } catch (Exception e) {
            tag = ByteXorDecoder.decode(new byte[]{}, 167);
            stringBuilder = new StringBuilder(StringDecoder.decode(new byte[]{}, 129));
            stringBuilder.append(e.getMessage());
            SdkLog.logErrorWithCause(tag, stringBuilder.toString(), e);
            return "";
        }
    }

    /**
     * Streams the file through the digest in 20480-byte chunks, so memory use does not grow with
     * file size. Directories and missing paths return "" before any I/O. The file must be
     * non-null, because isFile is called outside every try.
     */
    public static String digestOfFile(File file) {
        if (!file.isFile()) {
            return "";
        }
        byte[] buffer = new byte[20480];
        FileInputStream fileInputStream = null;
        MessageDigest instance;
        try {
            try {
                instance = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, 83));
                fileInputStream = new FileInputStream(file);
                while (true) {
                    // read may return fewer bytes than the buffer holds, and it returns -1 at end
                    // of stream.
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    // Only the first read bytes are hashed, because the rest of the buffer can
                    // still hold data from an earlier chunk.
                    instance.update(buffer, 0, read);
                }
            } catch (Exception e) {
                String tag = ByteXorDecoder.decode(new byte[]{}, 16);
                StringBuilder stringBuilder = new StringBuilder(StringDecoder.decode(new byte[]{}, 223));
                stringBuilder.append(e.getMessage());
                SdkLog.logErrorWithCause(tag, stringBuilder.toString(), e);
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException closeError) {
                        SdkLog.logErrorWithCause(ByteXorDecoder.decode(new byte[]{}, 9), new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 157)).append(closeError.getMessage()).toString(), closeError);
                    }
                }
                return "";
            }
        } catch (Throwable th) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException closeError) {
                    SdkLog.logErrorWithCause(ByteXorDecoder.decode(new byte[]{}, 8), new StringBuilder(StringDecoder.decode(new byte[]{}, 139)).append(closeError.getMessage()).toString(), closeError);
                }
            }
            throw th;
        }
        // Reached only after the loop ends normally, so the stream is open here. A close failure
        // is logged, but the digest is still returned.
        try {
            fileInputStream.close();
        } catch (IOException closeError) {
            SdkLog.logErrorWithCause(ByteXorDecoder.decode(new byte[]{}, 129), new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 175)).append(closeError.getMessage()).toString(), closeError);
        }
        return toHex(instance.digest());
    }

    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }
}
