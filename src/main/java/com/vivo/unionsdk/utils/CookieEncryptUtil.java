/*
 * Stores per-user cookie strings AES-CBC-encrypted in the private preferences file
 * "unionsdk_cookies", keyed by user name, plus a separate "last_account" entry. Encrypt and
 * decrypt must run with the same package name and ANDROID_ID, since the key is rebuilt from both
 * on every call.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CookieEncryptUtil {

    private static final String PREFS = "unionsdk_cookies";
    private static final String LAST_ACCOUNT = "last_account";

    public static boolean encrypt(Context context, String user, String cookie) throws Exception {
        byte[] iv = new byte[16];
        // A fresh random 16-byte IV per write means encrypting the same cookie twice gives
        // different stored text.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(context), new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(cookie.getBytes(StandardCharsets.UTF_8));
        // Stored layout is IV then ciphertext: a 20-byte cookie pads to 32 bytes under PKCS5, so
        // 48 bytes are Base64-encoded.
        byte[] out = Arrays.copyOf(iv, iv.length + data.length);
        System.arraycopy(data, 0, out, iv.length, data.length);
        // commit writes synchronously and returns whether the write succeeded, which becomes this
        // method's result.
        return prefs(context).edit().putString(user, Base64.encodeToString(out, Base64.NO_WRAP)).commit();
    }

    public static String decrypt(Context context, String user) throws Exception {
        String stored = prefs(context).getString(user, null);
        if (stored == null) {
            return null;
        }
        byte[] in = Base64.decode(stored, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The first 16 bytes are the IV written by encrypt and the rest is ciphertext; decoding or
        // decryption exceptions propagate to the caller.
        cipher.init(Cipher.DECRYPT_MODE, key(context), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    public static String getLastAccount(Context context) {
        return prefs(context).getString(LAST_ACCOUNT, null);
    }

    public static void updateLastAccount(Context context, String user) {
        prefs(context).edit().putString(LAST_ACCOUNT, user).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SecretKeySpec key(Context context) throws Exception {
        String seed = context.getPackageName()
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        // The key is the first 16 bytes of the SHA-256 digest of the package name followed by
        // ANDROID_ID, giving an AES-128 key.
        return new SecretKeySpec(hash, 0, 16, "AES");
    }
}
