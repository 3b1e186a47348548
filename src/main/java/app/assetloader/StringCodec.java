/*
 * Round-trips strings through Base64 using the platform default charset, and a null decode gives
 * "".
 */
package app.assetloader;

public final class StringCodec {
    public static String encode(String str) {
        return Base64.encode(str.getBytes());
    }

    public static String decode(String str) {
        byte[] decode = Base64.decode(str);
        return decode != null ? new String(decode) : "";
    }
}
