// Stand-in for the cipher SDK's JNI bridge (its native library is not in the tree): AES in Java, RSA with a key made in this process.
package com.vivo.secboxsdk.jni;

import com.vivo.secboxsdk.SecBoxCipherException;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecBoxNative {

    private static KeyPair sKeyPair;

    private static byte[] aes(int mode, byte[] content, byte[] key, byte[] iv) throws SecBoxCipherException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(content);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new SecBoxCipherException(e.getMessage(), e, -1000);
        }
    }

    public static byte[] aesEncrypt(byte[] content, byte[] key, byte[] iv) throws SecBoxCipherException {
        return aes(Cipher.ENCRYPT_MODE, content, key, iv);
    }

    public static byte[] aesDecrypt(byte[] content, byte[] key, byte[] iv) throws SecBoxCipherException {
        return aes(Cipher.DECRYPT_MODE, content, key, iv);
    }

    public static synchronized byte[] rsaEncrypt(byte[] content) throws SecBoxCipherException {
        try {
            if (sKeyPair == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                sKeyPair = generator.generateKeyPair();
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sKeyPair.getPublic());
            return cipher.doFinal(content);
        } catch (GeneralSecurityException e) {
            throw new SecBoxCipherException(e.getMessage(), e, -1000);
        }
    }
}
