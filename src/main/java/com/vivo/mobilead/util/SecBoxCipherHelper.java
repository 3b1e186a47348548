/*
 * Finds a specific native library file in the directories the app's class loader reports, then
 * gives its message digest as uppercase hex or its length in bytes. Directory discovery parses the
 * class loader's toString text and splits it into paths. The first directory that holds the file
 * wins. Any failure gives "" for the hash and -1 for the length.
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class SecBoxCipherHelper {

    private SecBoxCipherHelper() {
    }

    /**
     * 字节数组转16进制
     */
    private static String byte2Hex(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns a signed byte into 0..255, so -1 becomes 255 and then
                // "ff".
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                if (hex.length() == 1) {
                    // A single-digit hex value gets a one-character prefix, so every byte produces
                    // two characters.
                    sb.append(ByteXorDecoder.decode(new byte[]{}, 114));
                }

                sb.append(hex);
            }

            return sb.toString().toUpperCase();
        } else {
            return "";
        }
    }

    /**
     * 获取 so 文件
     */
    private static File findSoFile() {
        try {
            String[] directories = getNativeLibraryDirectories();
            if (directories != null) {
                for (String directory : directories) {
                    if (!TextUtils.isEmpty(directory)) {
                        // Trimmed because the split pieces can carry surrounding spaces.
                        File soFile = new File(directory.trim(), StringDecoder.decode(new byte[]{}, 131));
                        if (soFile.exists()) {
                            return soFile;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * 计算文件的hash
     */
    private static String getFileHash(File srcFile) {
        String result = "";

        if (srcFile != null && srcFile.isFile()) {
            MessageDigest digest;
            FileInputStream in = null;
            // A 20 KB buffer feeds the digest chunk by chunk, so the file never has to fit in
            // memory.
            byte buffer[] = new byte[20 * 1024];
            int len;

            try {
                digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, 187));
                in = new FileInputStream(srcFile);
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } catch (Exception ex) {
                // On any read or algorithm error the result stays "" and no partial digest is
                // produced.
                return result;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e1) {
                    }
                }
            }
            result = byte2Hex(digest.digest());
        }

        return result;
    }

    /**
     * 找到存放 so 的目录
     */
    private static String[] getNativeLibraryDirectories() {

        ClassLoader classLoader = SecBoxCipherHelper.class.getClassLoader();
        if (classLoader == null) {
            return null;
        }

        String loaderDescription = classLoader.toString();
        // Depends on the loader's string form containing a marker; without it this method returns
        // null and no library is found.
        int index = loaderDescription.indexOf(StringDecoder.decode(new byte[]{}, 227));

        if (index != -1) {
            // The first replace removes literal text, while replaceAll treats its pattern as a
            // regular expression; the remainder is split into directory paths.
            String[] directories = loaderDescription.substring(index).replace(ByteXorDecoder.decode(new byte[]{}, 4), "").replaceAll(StringDecoder.decode(new byte[]{}, 43), "")
                    .split(ByteXorDecoder.decode(new byte[]{}, 87));
            return directories;
        }

        return null;
    }


    public static String getSoHash() {
        try {
            File soFile = findSoFile();
            if (soFile != null) {
                // Returns "" when the library is missing or the hash fails.
                return getFileHash(soFile);
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * 如not found file 会返回-1，success 调用File.length()获取文件大小
     */
    public static long getSoLength() {
        try {
            File soFile = findSoFile();
            if (soFile != null) {
                // -1 keeps a missing file apart from an empty one, which reports 0.
                return soFile.length();
            }
        } catch (Throwable e) {
        }
        return -1L;
    }
}
