package app.text.bytes;

import java.nio.charset.StandardCharsets;

// Stand-in: returns the bytes as UTF-8 text unchanged; it decodes nothing.
public class StringDecoder {

    public static String decode(byte[] bytes, int key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String decodeString(byte[] bytes, int key) {
        return decode(bytes, key);
    }
}
