/*
 * Turns strings into digests rendered as text. hashString and digestHex both hash the string's
 * default-charset bytes with MessageDigest, then render each digest byte as two characters:
 * hashString goes through toHexString, byteToHex and hexTable, while digestHex uses
 * Integer.toHexString.
 */
package app.assetloader;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.security.MessageDigest;

public final class DigestUtils {

    /**
     * Sixteen entries, indexed by a nibble value from 0 to 15; byteToHex joins two of them for
     * each byte.
     */
    public static final String[] hexTable = {
            StringDecoder.decode(new byte[]{}, 163), StringDecoder.decode(new byte[]{}, 150), ByteXorDecoder.decode(new byte[]{0x3b}, 9), ByteXorDecoder.decode(new byte[]{(byte) 0xb0}, 131), ByteXorDecoder.decode(new byte[]{0x05}, 49), ByteXorDecoder.decode(new byte[]{0x42}, 119), StringDecoder.decode(new byte[]{}, 25), StringDecoder.decode(new byte[]{}, 198), ByteXorDecoder.decode(new byte[]{(byte) 0x98}, 160), StringDecoder.decode(new byte[]{}, 4), ByteXorDecoder.decode(new byte[]{0x35}, 84), StringDecoder.decode(new byte[]{}, 180), ByteXorDecoder.decode(new byte[]{0x1e}, 125), StringDecoder.decode(new byte[]{}, 15), ByteXorDecoder.decode(new byte[]{0x09}, 108), ByteXorDecoder.decode(new byte[]{(byte) 0xb0}, 214),
    };

    public static String byteToHex(byte b) {
        int n = b;
        // Java bytes are signed, so -1 becomes 255 here, giving d1 = 15 and d2 = 15.
        if (n < 0) n += 256;
        int d1 = n / 16;
        int d2 = n % 16;

        return hexTable[d1] + hexTable[d2];
    }

    public static String hashString(String secret) {
        String hash = null;
        try {
            // If the copy or the digest throws, the empty catch leaves this copy as the result, or
            // null when secret is null.
            hash = new String(secret);
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, 250));
            hash = toHexString(digest.digest(hash.getBytes()));
        } catch (Exception e) {
        }
        return hash;
    }

    public static String toHexString(byte[] array) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            hexString.append(byteToHex(array[i]));
        }
        return hexString.toString();
    }

    public static String digestHex(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{0x32, 0x5a, 0x32, 0x6f, 0x0a}, 148));
            byte[] bytes = md.digest(s.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                // OR-ing in 0xFFFFFF00 forces eight hex digits, so substring(6) keeps two: byte
                // 0x0a gives ffffff0a, then 0a.
                sb.append(Integer.toHexString(aByte & 0xFF | 0xFFFFFF00).substring(6));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
