/*
 * Hashes a string to a non-negative long by taking the MD5 digest of its UTF-8 bytes. The first 8
 * bytes of the digest are read big-endian and the sign bit is cleared. One shared MessageDigest is
 * created on first use, and both methods synchronize on the class so the digest is never used by
 * two threads at once.
 */
package com.vivo.unionsdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Wave {

    private static MessageDigest sDigest;

    public static synchronized void init() {
        if (sDigest == null) {
            try {
                sDigest = MessageDigest.getInstance("MD5");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static synchronized long waveStringNet(String text) {
        init();
        byte[] md5 = sDigest.digest(text.getBytes(StandardCharsets.UTF_8));
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (md5[i] & 0xff);
        }
        // Masking with Long.MAX_VALUE clears only the top bit, so results range from 0 to 2^63-1.
        return value & Long.MAX_VALUE;
    }
}
