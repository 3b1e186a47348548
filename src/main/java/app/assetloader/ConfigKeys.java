/*
 * Holds string constants built at class load by undoing a chained XOR on byte arrays, each with
 * its own seed; the static block decodes three more and keeps none of them.
 */
package app.assetloader;

public class ConfigKeys {
    public static final String firstKey = new String(xorDecode(new byte[]{}, 0));
    public static final String fifthKey = new String(xorDecode(new byte[]{}, 46));
    public static final String fourthKey = new String(xorDecode(new byte[]{}, 112));
    public static final String secondKey = new String(xorDecode(new byte[]{}, 38));
    public static final String seventhKey = new String(xorDecode(new byte[]{}, 84));
    public static final String sixthKey = new String(xorDecode(new byte[]{}, 143));
    public static final String thirdKey = new String(xorDecode(new byte[]{}, 159));

    // Values that are decoded but never stored
    static {
        new String(xorDecode(new byte[]{}, 132));
        new String(xorDecode(new byte[]{}, 112));
        new String(xorDecode(new byte[]{}, 90));
    }

    // Undoes the chained XOR encoding in place
    public static byte[] xorDecode(byte[] bArr, Integer num) {
        // This runs from the end downward, so each byte is XORed with its predecessor before that
        // predecessor changes. For example, {5, 6} becomes {5, 3}.
        for (int length = bArr.length - 1; length > 0; length--) {
            bArr[length] ^= bArr[length - 1];
        }
        // Only the first byte takes the seed, cut to its low eight bits; the length check lets an
        // empty array pass through.
        if (bArr.length > 0) bArr[0] = (byte) ((int) (bArr[0] ^ num.byteValue()));
        return bArr;
    }
}
