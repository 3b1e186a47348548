/*
 * Singleton facade over SecBoxCipher: it generates a random key, uses a key to turn a URL or
 * parameter map into their secured forms, and reports the cipher library's version. Each call
 * forwards to SecBoxCipher and lets SecBoxCipherException propagate to the caller.
 */
package com.vivo.mobilead.util;

import com.vivo.secboxsdk.SecBoxCipher;
import com.vivo.secboxsdk.SecBoxCipherException;

import java.util.Map;

public class VivoCipher {

    private static final VivoCipher INSTANCE = new VivoCipher();

    public static VivoCipher getInstance() {
        return INSTANCE;
    }

    public byte[] generateAdvRandomKey() throws SecBoxCipherException {
        return SecBoxCipher.getInstance().generateAdvRandomKey();
    }

    public String toSecurityUrl(String url, byte[] key) throws SecBoxCipherException {
        return SecBoxCipher.getInstance().toSecurityUrl(url, key);
    }

    public Map<String, String> toSecurityMap(Map<String, String> params, byte[] key) throws SecBoxCipherException {
        return SecBoxCipher.getInstance().toSecurityMap(params, key);
    }

    public int getSdkVersion() {
        return SecBoxCipher.getSdkVersion();
    }

    public String getSdkVersionName() {
        // Library name followed directly by its numeric version, with no separator.
        return SecBoxCipher.getSdkName() + SecBoxCipher.getSdkVersion();
    }
}
