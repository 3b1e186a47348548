/*
 * Makes request ids and MD5 hex digests. createReqId hashes a random UUID together with the
 * current nanoTime, and getRandowID15 keeps the first 15 hex characters of such an id.
 */
package com.vivo.mobilead.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.UUID;

public class MD5Util {

    public static String createReqId() {
        return md5(UUID.randomUUID().toString() + System.nanoTime());
    }

    public static String md5(String text) {
        // String.valueOf turns null into the text null, which is then hashed like any other
        // string.
        return md5(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, and %02x pads each
                // byte, so an MD5 digest always gives 32 lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the result is the hex of the array's hash code instead of a
            // digest.
            return Integer.toHexString(Arrays.hashCode(data));
        }
    }

    public static String getRandowID15() {
        return createReqId().substring(0, 15);
    }
}
