/*
 * Turns a byte array into a UTF-8 string by undoing a chained XOR in place, so the caller's array
 * is modified.
 */
package app.text.bytes;

import java.nio.charset.StandardCharsets;

public class ByteXorDecoder {

    public static String decode(byte[] bytes, int port) {
        // The loop runs from the end so each byte is XORed with its still-encoded predecessor, and
        // byte 0 is then XORed with the low byte of port; for example {5, 7} with port 1 becomes
        // {4, 2}. An empty array returns an empty string.
        for (int i = bytes.length - 1; i > 0; i--) {
            bytes[i] = (byte) (bytes[i] ^ (bytes[i - 1]));
        }
        if (bytes.length > 0) bytes[0] = (byte) (bytes[0] ^ (Integer.valueOf(port).byteValue()));
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
