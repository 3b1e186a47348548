/*
 * Hashes a string with a MessageDigest and returns the digest as lowercase hexadecimal, two
 * characters per digest byte. The algorithm name is decoded at runtime.
 */
package com.vivo.mobilead.net;

import app.text.bytes.StringDecoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    public final static String MD5(String content) throws NoSuchAlgorithmException {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
                'B', 'C', 'D', 'E', 'F'};
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decodeString(new byte[]{57, 55, 79, 71, 10}, 186));
            // getBytes() with no argument uses the platform default charset, so the same text can
            // hash differently where that charset differs.
            md.update(content.getBytes());
            byte[] encryContext = md.digest();
            int j = encryContext.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = encryContext[i];
                // The byte is sign-extended to int before the shift, and the mask keeps only the
                // high nibble. For 0xA5 this gives 0xA and then 5, so "A5", which becomes "a5"
                // after toLowerCase.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            String result = new String(str);
            return result.toLowerCase();
        } catch (Exception e) {
            // Rethrowing the caught exception keeps the declared NoSuchAlgorithmException, and
            // runtime failures such as a null content pass through unchanged.
            throw e;
        }
    }
}
