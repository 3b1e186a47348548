/*
 * Encrypts and decrypts strings with one shared javax.crypto Cipher, producing Base64 text on the
 * way out and taking Base64 text on the way in. Callers pass either raw key bytes or a seed, which
 * buildKeyBytes turns into the lowercase hex digest of the seed plus a decoded suffix. encrypt and
 * decrypt both go through the synchronized doCrypt, which re-initialises the single cipher with
 * the given key and the static IV before each doFinal. Any failure in encryptString or
 * decryptString comes back as an empty string.
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ExAdSecurityCipher {

    private static final String AES_ENCRYPT_KEY;
    private static final String FALLBACK_AES_ENCRYPT_KEY;
    private static final String TAG;
    /**
     * Created once and shared by every caller of the singleton; if the transformation cannot be
     * obtained it stays null, so each doCrypt throws and the string methods return "".
     */
    private Cipher cipher;
    private static byte[] ivBytes;

    private ExAdSecurityCipher() {
        try {
            this.cipher = Cipher.getInstance(ByteXorDecoder.decode(new byte[0], 123));
        } catch (NoSuchAlgorithmException e) {
            VADLog.e(TAG, "" + e.getMessage());
        } catch (NoSuchPaddingException e2) {
            VADLog.e(TAG, "" + e2.getMessage());
        } catch (Exception e3) {
            VADLog.e(TAG, "" + e3.getMessage());
        }
    }

    /**
     * The holder class is loaded on the first call, so the instance is built lazily and JVM class
     * initialisation runs that construction once even under concurrent calls.
     */
    public static ExAdSecurityCipher from() {
        return ExAdSecurityCipherHolder.INSTANCE;
    }

    public String decryptString(String encrypted, String seed) {
        byte[] keyBytes = buildKeyBytes(seed);
        return decryptString(encrypted, keyBytes);
    }

    public String decryptString(String encrypted, byte[] keyBytes) {
        try {
            // Flag 0 is Base64.DEFAULT; malformed Base64, a wrong key or bad padding all throw and
            // end in the catch.
            return new String(decrypt(Base64.decode(encrypted, 0), keyBytes),
                    StringDecoder.decode(new byte[0], 3));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The hex text of the digest, not its raw bytes, becomes the key, so its length is twice the
     * digest length; if md5 fails and returns "", a decoded fallback string is used instead.
     */
    public byte[] buildKeyBytes(String seed) {
        String keyBytes = md5(seed + ByteXorDecoder.decode(new byte[0], 69));
        if (TextUtils.isEmpty(keyBytes)) {
            keyBytes = StringDecoder.decode(new byte[0], 221);
        }
        return keyBytes.getBytes();
    }

    public String encryptString(String input, byte[] keyBytes) {
        try {
            return Base64.encodeToString(
                    encrypt(
                            input.getBytes(ByteXorDecoder.decode(new byte[0], 144)),
                            keyBytes),
                    0);
        } catch (Exception e) {
            return "";
        }
    }

    private byte[] encrypt(byte[] input, byte[] keyBytes) throws Exception {
        return doCrypt(input, keyBytes, 1);
    }

    private byte[] decrypt(byte[] input, byte[] keyBytes) throws Exception {
        return doCrypt(input, keyBytes, 2);
    }

    /**
     * Synchronized because init and doFinal both mutate the one shared cipher; otherwise two
     * threads could interleave and one would run doFinal under the other's key or mode. Modes 1
     * and 2 are Cipher.ENCRYPT_MODE and DECRYPT_MODE.
     */
    private synchronized byte[] doCrypt(byte[] input, byte[] keyBytes, int mode) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyBytes,
                ByteXorDecoder.decode(new byte[0], 128));
        // The same IV is used on every call, so decryption succeeds only with the IV that
        // encryption used.
        AlgorithmParameterSpec iv = new IvParameterSpec(ivBytes);
        this.cipher.init(mode, key, iv);
        byte[] output = this.cipher.doFinal(input);
        return output;
    }

    public static class ExAdSecurityCipherHolder {
        private static final ExAdSecurityCipher INSTANCE = new ExAdSecurityCipher();

        private ExAdSecurityCipherHolder() {
        }
    }

    /**
     * Generates a random key and prints it with its digest, then round-trips a decoded sample
     * string through encryptString and decryptString using a seed taken from the current time.
     */
    private void main(String[] args) {
        String key;
        try {
            key = generateKey(256);
        } catch (Exception e) {
            key = null;
        }
        System.out.println(key);
        System.out.println(md5(key));

        String input = StringDecoder.decode(new byte[0], 128);
        String seed = "" + System.currentTimeMillis();
        String encryptString = encryptString(input, buildKeyBytes(seed));
        System.out.println(encryptString);
        String decryptString = decryptString(encryptString, buildKeyBytes(seed));
        System.out.println(decryptString);
    }

    private String generateKey(int i) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance(
                StringDecoder.decode(new byte[0], 3));
        kgen.init(i, new SecureRandom());
        return Base64.encodeToString(kgen.generateKey().getEncoded(), 0);
    }

    private final String md5(String input) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] bytes = input.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance(
                    ByteXorDecoder.decode(new byte[]{114, 54, 3}, 63));
            messageDigest.update(bytes);
            byte[] data = messageDigest.digest();
            int length = data.length;
            int i = 0;
            int outIndex = 0;
            char[] hexChars = new char[(length * 2)];
            while (i < length) {
                byte b = data[i];
                int next = outIndex + 1;
                // The byte is promoted to int, so for b = -1 the value b >>> 4 is 0x0FFFFFFF, and
                // & 15 keeps the high nibble, 15, giving 'F'; for b = 0x3C this writes '3' and the
                // next line writes 'C'.
                hexChars[outIndex] = hexDigits[(b >>> 4) & 15];
                outIndex = next + 1;
                hexChars[next] = hexDigits[b & 15];
                i++;
            }
            // The table is uppercase, so this turns "3C" into "3c"; any exception, including one
            // from a null input, returns "".
            return new String(hexChars).toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    static {
        TAG = "ExAdSecurityCipher";
        ivBytes = new byte[]{(byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6,
                (byte) 7, (byte) 8, (byte) 9, (byte) 10, (byte) 11, (byte) 12, (byte) 13,
                (byte) 14, (byte) 15};
        AES_ENCRYPT_KEY = StringDecoder.decode(new byte[0], 203);
        FALLBACK_AES_ENCRYPT_KEY = ByteXorDecoder.decode(new byte[0], 98);
    }
}
