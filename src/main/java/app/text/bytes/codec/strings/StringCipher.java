package app.text.bytes.codec.strings;

import java.nio.charset.StandardCharsets;

// Stand-in: returns the bytes as UTF-8 text unchanged; it decodes nothing.
public class StringCipher {

    public static String decode(byte[] bytes, int key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
