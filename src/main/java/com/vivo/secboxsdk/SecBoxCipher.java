/*
 * Builds and reads encrypted packets and the encodings around them. The payload is encrypted with
 * the caller's AES key under a fresh 16-byte IV, and the key itself is wrapped by the native RSA
 * call. Reading a packet checks its header, then decrypts the body with the caller's key and the
 * packet's IV. The toSecurity methods turn a map, a JSON string or a URL's query parameters into
 * bytes, run them through aesEncrypt and Base64-encode the result with BASE64_FLAG. Each public
 * method wraps its work, logs failures and passes SecBoxCipherException through unchanged; any
 * other Throwable becomes code -1000, except in base64URLSafeDecode. The only shared state is the
 * lazily created instance behind getInstance.
 */
package com.vivo.secboxsdk;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.secboxsdk.util.QueryStrings;
import com.vivo.secboxsdk.util.Digests;
import com.vivo.secboxsdk.util.SdkLog;
import com.vivo.secboxsdk.jni.SecBoxNative;
import com.vivo.secboxsdk.protocol.CryptoHeader;
import com.vivo.secboxsdk.protocol.PacketParser;
import com.vivo.secboxsdk.protocol.PacketUtils;
import com.vivo.secboxsdk.protocol.CryptoPacket;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecBoxCipher {
    /**
     * BASE64_FLAG = Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP.
     */
    public static final int BASE64_FLAG = 11;
    public static final String TAG = ByteXorDecoder.decode(new byte[]{}, 178);

    /**
     * Holds the single instance; getInstance creates it on the first call.
     */
    private static SecBoxCipher secBoxCipher;

    /**
     * Validates the packet layout, collects header and body fields through PacketParser, then
     * decrypts only the cipher body with the caller's aesKey and the packet's IV. The encrypted
     * key carried in the packet is not used to find the decryption key.
     */
    private byte[] aesDecryptImpl(byte[] request, byte[] aesKey) throws SecBoxCipherException {
        if (Digests.isEmptyBytes(request) || Digests.isEmptyBytes(aesKey)) {
            throw new SecBoxCipherException(ByteXorDecoder.decode(new byte[]{}, 180), -1);
        }

        // Two-byte buffer for the command field stored at offsets 10 and 11 of the request.
        byte[] commandBuffer = new byte[2];
        // Twelve bytes is the minimum, because the copy below reads request[10] and request[11].
        // An 11-byte request fails here with code -20 instead of an array bounds error.
        if (request.length < 12) {
            throw new SecBoxCipherException(ByteXorDecoder.decode(new byte[]{}, 44), -20);
        }

        System.arraycopy(request, 10, commandBuffer, 0, 2);

        // PacketUtils.readShort decides the byte order of the two command bytes.
        int command = PacketUtils.readShort(commandBuffer);

        // Only command 500 is accepted. Any other value fails with code -21, and the number read
        // is appended to the message.
        if (command != 500) {
            throw new SecBoxCipherException(new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 35)).append(command)
                    .append(StringDecoder.decode(new byte[]{}, 147))
                    .toString(), -21);
        }

        PacketParser parser = new PacketParser(request);
        CryptoHeader header = parser.getHeader();
        String keyToken;
        // A missing header or an empty key token both fail with code -20, after the reason is
        // logged.
        if (header != null) {
            keyToken = header.getKeyToken();
            if (TextUtils.isEmpty(keyToken)) {
                SdkLog.logError(StringDecoder.decode(new byte[]{}, 197),
                        ByteXorDecoder.decode(new byte[]{}, 135));
                throw new SecBoxCipherException(StringDecoder.decode(new byte[]{}, 70), -20);
            }
        } else {
            SdkLog.logError(ByteXorDecoder.decode(new byte[]{}, 7),
                    ByteXorDecoder.decode(new byte[]{}, 209));
            throw new SecBoxCipherException(ByteXorDecoder.decode(new byte[]{}, 99), -20);
        }

        byte[] content = parser.getBody();
        // A null body fails with code -23. An empty but non-null body goes on to the native
        // decrypt.
        if (content == null) {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 128),
                    ByteXorDecoder.decode(new byte[]{}, 212));
            throw new SecBoxCipherException(ByteXorDecoder.decode(new byte[]{}, 197), -23);
        }

        CryptoPacket packet = new CryptoPacket(keyToken, header.getKeyVersion(), header
                .getEncryptType(), content, parser.getIv(), parser.getEncryptedKey());

        packet.setSign(parser.getSign());
        packet.setTimestamp(parser.getTimestamp());
        packet.setNonce(parser.getNonce());

        // The IV comes from the parsed packet, so it must match the one aesEncryptImpl generated
        // for that body.
        return SecBoxNative.aesDecrypt(packet.getCipherBody(), aesKey, packet.getIv());
    }

    /**
     * Runs once per call, so the same content and key give different output each time because the
     * IV is random.
     */
    private byte[] aesEncryptImpl(byte[] content, byte[] aesKey) throws SecBoxCipherException {
        // 随机生成16字节初始向量。
        byte[] iv = generateRandom(16);
        // 数据包使用AES加密，AES密钥使用RSA加密。
        byte[] body = SecBoxNative.aesEncrypt(content, aesKey, iv);
        // Only the AES key is passed, so the native RSA call supplies the public key itself.
        byte[] dek = SecBoxNative.rsaEncrypt(aesKey);
        // The packet carries a fixed key token from the decoder, key version 1 and encrypt type
        // 19, together with the encrypted body, the IV and the wrapped key.
        CryptoPacket packet = new CryptoPacket(StringDecoder.decode(new byte[]{}, 235), 1, 19, body,
                iv, dek);

        return packet.toBytes();
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second null check stops two racing threads from each creating one.
     */
    public static SecBoxCipher getInstance() {
        if (secBoxCipher == null) {
            synchronized (SecBoxCipher.class) {
                if (secBoxCipher == null) {
                    secBoxCipher = new SecBoxCipher();
                }
            }
        }
        return secBoxCipher;
    }

    public static String getSdkName() {
        return ByteXorDecoder.decode(new byte[]{}, 61);
    }

    /**
     * Encodes the JSON text to bytes in the decoded charset, encrypts it with aesEncrypt and
     * returns a one-entry map holding the Base64 ciphertext. The result is null if the ciphertext
     * comes back null or empty. A charset failure becomes code -26, SecBoxCipherException is
     * rethrown as is, and anything else becomes -1000.
     */
    private Map<String, String> json2SecurityMap(String json, byte[] aesKey) throws SecBoxCipherException {
        // A null or empty JSON string fails with code -19 before any encryption.
        if(TextUtils.isEmpty(json)){
            throw new SecBoxCipherException(ByteXorDecoder.decode(new byte[]{}, 162), -19);
        }
        Map<String, String> result = null;
        try {
            byte[] content = json.getBytes(StringDecoder.decode(new byte[]{}, 119));
            byte[] securityBody = aesEncrypt(content, aesKey);
            if (securityBody != null && securityBody.length != 0) {
                result = new HashMap<String, String>();
                result.put(StringDecoder.decode(new byte[]{}, 239), Base64.encodeToString(securityBody, BASE64_FLAG));
            }
        } catch (UnsupportedEncodingException e) {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 208), new StringBuilder(StringDecoder.decode(new byte[]{}, 38))
                    .append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -26);
        } catch (SecBoxCipherException e) {
            SdkLog.logError(ByteXorDecoder.decode(new byte[]{}, 118), new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 20))
                    .append(e.getMessage()).toString());
            throw e;
        } catch (Throwable e) {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 248), new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 114))
                    .append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -1000);
        }

        return result;
    }

    /**
     * Copies the keys into a list, sorts them in natural String order when sort is true, and puts
     * each key and value into a JSONObject in that list order. A JSONException is logged, and the
     * method returns "", which is its starting value.
     */
    private String map2Json(Map<String, String> map, boolean sort) {
        String result = "";
        try {
            List list = new ArrayList(map.keySet());
            if (sort) {
                Collections.sort(list);
            }

            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < list.size(); ++i) {
                String key = (String) list.get(i);
                String value = map.get(key);
                jsonObject.put(key, value);
            }
            result = jsonObject.toString();
        } catch (JSONException e) {
            SdkLog.logErrorWithCause(StringDecoder.decode(new byte[]{}, 248),
                    new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 54)).append(e.getMessage()).toString(), e);
        }
        return result;
    }

    /**
     * An empty or null request fails with code -1; otherwise the digest string comes from
     * Digests.digestOfBytes.
     */
    private String sha256Impl(byte[] request) throws SecBoxCipherException {
        if (Digests.isEmptyBytes(request)) {
            throw new SecBoxCipherException(ByteXorDecoder.decode(new byte[]{}, 77), -1);
        }
        return Digests.digestOfBytes(request);
    }

    /**
     * Serializes the map with QueryStrings.encodeParams, encodes the string in the decoded
     * charset, encrypts it and returns a one-entry map of the Base64 ciphertext. Error codes
     * follow json2SecurityMap: -19 for a null or empty map, -26 for a charset failure, -1000 for
     * any other Throwable.
     */
    private Map<String, String> toSecurityMapImpl(Map<String, String> map, byte[] aesKey) throws SecBoxCipherException {
        if (map == null || map.size() == 0) {
            throw new SecBoxCipherException(ByteXorDecoder.decode(new byte[]{}, 227), -19);
        }
        Map<String, String> result = null;
        try {
            byte[] content = QueryStrings.encodeParams(map).getBytes(ByteXorDecoder.decode(new byte[]{}, 16));
            byte[] securityBody = aesEncrypt(content, aesKey);
            if (securityBody != null && securityBody.length != 0) {
                result = new HashMap<String, String>();
                result.put(ByteXorDecoder.decode(new byte[]{}, 15), Base64.encodeToString(securityBody, BASE64_FLAG));
            }
        } catch (UnsupportedEncodingException e) {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 97), new StringBuilder(StringDecoder.decode(new byte[]{}, 67))
                    .append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -26);
        } catch (SecBoxCipherException e) {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 222), new StringBuilder(StringDecoder.decode(new byte[]{}, 44))
                    .append(e.getMessage()).toString());
            throw e;
        } catch (Throwable e) {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 155), new StringBuilder(StringDecoder.decode(new byte[]{}, 234))
                    .append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -1000);
        }

        return result;
    }

    /**
     * Splits the path into a server part and its query parameters, encrypts the re-encoded
     * parameters, and formats the server and the Base64 ciphertext into a new URL with the decoded
     * format pattern.
     */
    private String toSecurityUrlImpl(String path, byte[] aesKey) throws SecBoxCipherException {
        if(TextUtils.isEmpty(path)){
            throw new SecBoxCipherException(StringDecoder.decode(new byte[]{}, 213), -1);
        }
        String server = null;
        // A server part is taken only when the path contains the decoded marker. String.split
        // treats its argument as a regular expression, and the limit of 2 makes element 0 the text
        // before the first match.
        if (!TextUtils.isEmpty(path) && path.contains(ByteXorDecoder.decode(new byte[]{}, 81))) {
            server = path.split(StringDecoder.decode(new byte[]{}, 38), 2)[0];
        }
        // No server part, or an empty one, fails with code -19, as does a path with no parsed
        // parameters below.
        if (TextUtils.isEmpty(server)) {
            throw new SecBoxCipherException(ByteXorDecoder.decode(new byte[]{}, 44), -19);
        }
        Map<String, String> params = QueryStrings.parseParams(path);

        if (params == null || params.size() == 0) {
            throw new SecBoxCipherException(StringDecoder.decode(new byte[]{}, 152), -19);
        }

        String newPath = "";
        try {
            byte[] content = QueryStrings.encodeParams(params).getBytes(ByteXorDecoder.decode(new byte[]{}, 159));
            byte[] securityBody = aesEncrypt(content, aesKey);
            if (securityBody != null && securityBody.length != 0) {
                // If the ciphertext is null or empty, newPath stays "" and that is returned.
                newPath = String.format(StringDecoder.decode(new byte[]{}, 246), server, Base64.encodeToString(securityBody, BASE64_FLAG));
            }
        } catch (UnsupportedEncodingException e) {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 171), new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 34))
                    .append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -26);
        } catch (SecBoxCipherException e) {
            SdkLog.logError(ByteXorDecoder.decode(new byte[]{}, 92), new StringBuilder(StringDecoder.decode(new byte[]{}, 2))
                    .append(e.getMessage()).toString());
            throw e;
        } catch (Throwable e) {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 242), new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 166))
                    .append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -1000);
        }

        return newPath;
    }

    /**
     * Public entry for decryption. Failures from the parser or the native call that are not
     * SecBoxCipherException become code -1000 with the original as cause.
     */
    public byte[] aesDecrypt(byte[] request, byte[] aesKey) throws SecBoxCipherException {
        try {
            return aesDecryptImpl(request, aesKey);
        } catch (SecBoxCipherException e) {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 200), new StringBuilder(StringDecoder.decode(new byte[]{}, 160))
                    .append(e.getMessage()).toString());
            throw e;
        } catch (Throwable e) {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 3), new StringBuilder(StringDecoder.decode(new byte[]{}, 129))
                    .append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -1000);
        }
    }

    /**
     * Base64-decodes the text with BASE64_FLAG, decrypts the packet and builds the string with the
     * platform default charset. That charset should match the one used by aesEncryptToString on
     * the other side.
     */
    public String aesDecryptFromString(String text, byte[] aesKey) throws SecBoxCipherException {
        try {
            byte[] request = this.base64URLSafeDecode(text);
            byte[] result = this.aesDecrypt(request, aesKey);
            return new String(result);
        } catch (SecBoxCipherException e) {
            SdkLog.logError(ByteXorDecoder.decode(new byte[]{}, 167), new StringBuilder(StringDecoder.decode(new byte[]{}, 102))
                    .append(e.getMessage()).toString());
            throw e;
        } catch (Throwable e) {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 115), new StringBuilder(StringDecoder.decode(new byte[]{}, 37))
                    .append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -1000);
        }

    }

    /**
     * Validation runs outside the try, so an empty request or key throws code -1 without being
     * logged here. The toSecurity methods all encrypt through this method.
     */
    public byte[] aesEncrypt(byte[] request, byte[] aesKey) throws SecBoxCipherException {
        if (Digests.isEmptyBytes(request) || Digests.isEmptyBytes(aesKey)) {
            throw new SecBoxCipherException(ByteXorDecoder.decode(new byte[]{}, 113), -1);
        }
        try {
            return aesEncryptImpl(request, aesKey);
        } catch (SecBoxCipherException e) {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 246), new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 132))
                    .append(e.getMessage()).toString());
            throw e;
        } catch (Throwable e) {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 242), new StringBuilder(StringDecoder.decode(new byte[]{}, 97))
                    .append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -1000);
        }
    }

    public String aesEncryptToString(String text, byte[] aesKey) throws SecBoxCipherException {
        try {
            // String.getBytes() uses the platform default charset. A null text raises
            // NullPointerException, which the Throwable branch turns into code -1000.
            byte[] buffer = aesEncrypt(text.getBytes(), aesKey);
            return base64URLSafeEncode(buffer);
        } catch (SecBoxCipherException e) {
            SdkLog.logError(ByteXorDecoder.decode(new byte[]{}, 12), new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 106))
                    .append(e.getMessage()).toString());
            throw e;
        } catch (Throwable e) {
            SdkLog.logError(ByteXorDecoder.decode(new byte[]{}, 16), new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 40))
                    .append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -1000);
        }

    }

    /**
     * Empty input, as judged by Digests.isEmptyString, fails with code -1. Malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, which is reported as code -17 with a fixed
     * message rather than -1000.
     */
    public byte[] base64URLSafeDecode(String request) throws SecBoxCipherException {
        try {
            if (Digests.isEmptyString(request)) {
                throw new SecBoxCipherException(StringDecoder.decode(new byte[]{}, 47), -1);
            }
            return Base64.decode(request, BASE64_FLAG);
        } catch (SecBoxCipherException e) {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 61), new StringBuilder(StringDecoder.decode(new byte[]{}, 14))
                    .append(e.getMessage()).toString());
            throw e;
        } catch (Throwable e) {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 165), new StringBuilder(StringDecoder.decode(new byte[]{}, 85))
                    .append(e.getMessage()).toString());
            throw new SecBoxCipherException(StringDecoder.decode(new byte[]{}, 138), -17);
        }

    }

    /**
     * Empty input fails with code -1. Otherwise the result is unpadded, URL-safe and unwrapped
     * according to BASE64_FLAG.
     */
    public String base64URLSafeEncode(byte[] request) throws SecBoxCipherException {
        try {
            if (Digests.isEmptyBytes(request)) {
                throw new SecBoxCipherException(ByteXorDecoder.decode(new byte[]{}, 167), -1);
            }
            return Base64.encodeToString(request, BASE64_FLAG);
        } catch (SecBoxCipherException e) {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 84), new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 230))
                    .append(e.getMessage()).toString());
            throw e;
        } catch (Throwable e) {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 189), new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 16))
                    .append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -1000);
        }

    }

    /**
     * Same result as aesDecryptFromString: the response must be URL-safe Base64 of a packet whose
     * command is 500.
     */
    public String decryptResponse(String response, byte[] aesKey) throws SecBoxCipherException {

        return this.aesDecryptFromString(response, aesKey);
    }

    /**
     * Each call returns new random bytes from generateRandom, which also supplies the packet IVs.
     */
    public byte[] generateAdvRandomKey() throws SecBoxCipherException {
        // 生成AES信封密钥，使用16字节。
        return generateRandom(16);
    }

    /**
     * A new SecureRandom is created on each call. A length of 0 or less fails with code -2, and
     * the length is appended to the message, so -1 gives a message ending in "-1".
     */
    public byte[] generateRandom(int length) throws SecBoxCipherException {
        if (length > 0) {
            SecureRandom random = new SecureRandom();
            byte[] result = new byte[length];
            random.nextBytes(result);

            return result;
        } else {
            throw new SecBoxCipherException(ByteXorDecoder.decode(new byte[]{}, 109).concat(String.valueOf(length)), -2);
        }
    }

    /**
     * Public wrapper for sha256Impl, with the same logging and -1000 wrapping as the other entry
     * points.
     */
    public String sha256(byte[] request) throws SecBoxCipherException {
        try {
            return sha256Impl(request);
        } catch (SecBoxCipherException e) {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 49), new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 69))
                    .append(e.getMessage()).toString());
            throw e;
        } catch (Throwable e) {
            SdkLog.logError(ByteXorDecoder.decode(new byte[]{}, 172), new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 175))
                    .append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -1000);
        }

    }

    /**
     * Encrypts the map through toSecurityMap, then joins each key and value of the resulting map
     * into one string. Every entry but the last is followed by the decoded separator, and the
     * string is returned as bytes in the platform default charset.
     */
    public byte[] toSecurityBytes(Map<String, String> map, byte[] aesKey) throws SecBoxCipherException {
        if (map == null || map.size() == 0) {
            throw new SecBoxCipherException(ByteXorDecoder.decode(new byte[]{}, 66), -19);
        }
        try {
            Map<String, String> securityMap = toSecurityMap(map, aesKey);
            List keyList = new ArrayList(securityMap.keySet());
            StringBuilder queryStringBuilder = new StringBuilder();
            for (int i = 0; i < keyList.size(); ++i) {
                String key = (String) keyList.get(i);
                String value = securityMap.get(key);
                // The last key gets its own branch so the output ends with its value and has no
                // trailing separator.
                if (i == (keyList.size() - 1)) {
                    queryStringBuilder.append(key).append(ByteXorDecoder.decode(new byte[]{}, 15)).append(value);
                } else {
                    queryStringBuilder.append(key).append(StringDecoder.decode(new byte[]{}, 94)).append(value).append(StringDecoder.decode(new byte[]{}, 98));
                }
            }
            return queryStringBuilder.toString().getBytes();
        } catch (SecBoxCipherException e) {
            SdkLog.logError(ByteXorDecoder.decode(new byte[]{}, 57), new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 228))
                    .append(e.getMessage()).toString());
            throw e;
        } catch (Throwable e) {
            SdkLog.logError(ByteXorDecoder.decode(new byte[]{}, 147), new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 202))
                    .append(e.getMessage()).toString());
            throw new SecBoxCipherException(e.getMessage(), e, -1000);
        }
    }

    /**
     * Returns the one-entry ciphertext map as a JSON string, leaving the key order unsorted. When
     * json2SecurityMap yields null, the method logs and returns null instead of throwing.
     */
    public String toSecurityJson(String json, byte[] aesKey) throws SecBoxCipherException {
        String result = null;
        Map<String, String> map = json2SecurityMap(json, aesKey);
        if (map != null) {
            result = map2Json(map, false);
        } else {
            SdkLog.logError(StringDecoder.decode(new byte[]{}, 210), ByteXorDecoder.decode(new byte[]{}, 241));
        }

        return result;
    }

    /**
     * Delegates to toSecurityMapImpl; errors propagate without extra logging here.
     */
    public Map<String, String> toSecurityMap(Map<String, String> map, byte[] aesKey) throws SecBoxCipherException {
        return toSecurityMapImpl(map, aesKey);
    }

    /**
     * Delegates to toSecurityUrlImpl; the path must contain both a server part and query
     * parameters.
     */
    public String toSecurityUrl(String path, byte[] aesKey) throws SecBoxCipherException {
        return toSecurityUrlImpl(path, aesKey);
    }

    public static int getSdkVersion() {
        return 1;
    }
}
