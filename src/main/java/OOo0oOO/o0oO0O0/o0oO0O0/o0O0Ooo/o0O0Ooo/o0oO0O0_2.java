package OOo0oOO.o0oO0O0.o0oO0O0.o0O0Ooo.o0O0Ooo;

import java.nio.charset.StandardCharsets;

// Stand-in: returns the bytes as UTF-8 text unchanged; it decodes nothing.
public class o0oO0O0_2 {

    public static String o0O0Ooo(byte[] bytes, int key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
