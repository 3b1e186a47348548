/*
 * Base64 codec over the alphabet A-Z, a-z, 0-9, + and /, with = as padding. The static block fills
 * DECODE_TABLE (ASCII char to 6-bit value, -1 for anything else) and ENCODE_TABLE (its inverse),
 * and both encode and decode index only these tables. decode strips whitespace first and returns
 * null on malformed input; encode always pads its output to a multiple of four characters.
 */
package app.assetloader;

public final class Base64 {

    public static final byte[] DECODE_TABLE;

    public static final char[] ENCODE_TABLE;

    static {
        DECODE_TABLE = new byte[128];
        ENCODE_TABLE = new char[64];

        for (int i = 0; i < 128; ++i) {
            // Every ASCII slot starts invalid, so only the alphabet characters assigned below
            // decode; '=' stays -1.
            DECODE_TABLE[i] = (byte) -1;
        }

        // A-Z
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A' + 0);
        }

        // a-z
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        // 0-9
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        // plus
        DECODE_TABLE['+'] = (byte) 62;
        // slash
        DECODE_TABLE['/'] = (byte) 63;

        // A-Z
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        // a-z
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }

        // 0-9
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = (char) '+';
        ENCODE_TABLE[63] = (char) '/';
    }

    /**
     * Compacts the array in place and returns the new length; chars past that length are leftovers
     * and must be ignored.
     */
    public static int removeWhitespace(char[] data) {
        if (data == null) return 0;

        // to keep the next index where to put the data.
        int put = 0;

        int size = data.length;
        for (int i = 0; i < size; i++) {
            if (!isWhitespace(data[i])) {
                data[put++] = data[i];
            }
        }
        return put;
    }

    public static boolean isWhitespace(char c) {
        return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
    }

    public static boolean isBase64Char(char c) {
        // The c < 128 check keeps non-ASCII chars from indexing past the 128-entry table.
        return (c < 128 && DECODE_TABLE[c] != -1);
    }

    public static boolean isPadding(char c) {
        return c == '=';
    }

    public static byte[] decode(String encoded) {
        if (encoded == null) return null;

        char[] base64Data = encoded.toCharArray();
        // remove white spaces
        int len = removeWhitespace(base64Data);

        // The check applies after whitespace removal, so "TW E=" passes while "TWE" returns null.
        if (len % 4 != 0) {
            return null;//should be divisible by four
        }

        int numberQuadruple = (len / 4);

        if (numberQuadruple == 0) {
            // Empty or whitespace-only input decodes to an empty array.
            return new byte[0];
        }

        byte decodedData[] = null;
        byte b1 = 0, b2 = 0, b3 = 0, b4 = 0;
        char d1 = 0, d2 = 0, d3 = 0, d4 = 0;

        int i = 0;
        int encodedIndex = 0;
        int dataIndex = 0;

        // Sized for full quads; the padded branches below copy into a shorter array instead.
        decodedData = new byte[(numberQuadruple) * 3];

        // All quads except the last are decoded here; since '=' maps to -1, padding in any earlier
        // quad makes decode return null.
        for (; i < numberQuadruple - 1; i++) {

            if (!isBase64Char((d1 = base64Data[dataIndex++]))
                    || !isBase64Char((d2 = base64Data[dataIndex++]))
                    || !isBase64Char((d3 = base64Data[dataIndex++]))
                    || !isBase64Char((d4 = base64Data[dataIndex++]))) {
                return null;//if found "no data" just return null
            }

            b1 = DECODE_TABLE[d1];
            b2 = DECODE_TABLE[d2];
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];

            // Four 6-bit values pack into three bytes: b1 with the top 2 bits of b2, then the low
            // 4 bits of b2 with the top 4 of b3, then the low 2 bits of b3 with b4.
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        }

        if (!isBase64Char((d1 = base64Data[dataIndex++]))
                || !isBase64Char((d2 = base64Data[dataIndex++]))) {
            return null;//if found "no data" just return null
        }

        b1 = DECODE_TABLE[d1];
        b2 = DECODE_TABLE[d2];

        // Only the last quad's third and fourth chars may be padding, so they are read and checked
        // apart from the first two.
        d3 = base64Data[dataIndex++];
        d4 = base64Data[dataIndex++];
        if (!isBase64Char(d3) || !isBase64Char(d4)) {//Check if they are PAD characters
            if (isPadding(d3) && isPadding(d4)) {//Two PAD e.g. 3c[Pad][Pad]
                // e.g. "TR==" fails because R is 17 and 17 & 0xf is 1, while "TQ==" decodes to the
                // single byte 77.
                if ((b2 & 0xf) != 0)//last 4 bits should be zero
                {
                    return null;
                }
                // i now equals the number of full quads already written, and encodedIndex equals i
                // * 3.
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                return tmp;
            } else if (!isPadding(d3) && isPadding(d4)) {//One PAD e.g. 3cQ[Pad]
                // Example "TWE=": T=19, W=22, E=4; 4 & 3 is 0, so it yields two bytes, 77 and 97.
                b3 = DECODE_TABLE[d3];
                if ((b3 & 3) != 0)//last 2 bits should be zero
                {
                    return null;
                }
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                tmp[encodedIndex] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return tmp;
            } else {
                return null;//an error like "3c[Pad]r", "3cdX", "3cXd", "3cXX" where X is non data
            }
        } else {//No PAD e.g 3cQl
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        }

        return decodedData;
    }

    public static String encode(byte[] raw) {
        if (raw == null) return null;

        char[] encoded = null;
        // The tail left after whole 3-byte groups is 0, 8 or 16 bits, and any non-zero tail takes
        // one padded quad; 2 input bytes give 4 chars.
        int bits = raw.length * 8;

        if (bits == 0) {
            return "";
        }

        int remain = bits % 24;
        int quadruple = bits / 24;
        int encodedDataLength = quadruple * 4 + (remain != 0 ? 4 : 0);
        encoded = new char[encodedDataLength];

        int encodedIndex = 0;
        int dataIndex = 0;

        for (int i = 0; i < quadruple; i++) {
            int b1 = raw[dataIndex++];
            int b2 = raw[dataIndex++];
            int b3 = raw[dataIndex++];

            int l = (b2 & 0xf);
            int k = (b1 & 3);

            // Bytes are signed and >> copies the sign bit, so for negative input the XOR clears
            // those copied ones; -1 >> 2 ^ 0xc0 leaves 63.
            byte val1 = ((b1 & ~0x7f) == 0 ? (byte) (b1 >> 2)
                    : (byte) ((b1) >> 2 ^ 0xc0));

            byte val2 = ((b2 & ~0x7f) == 0 ? (byte) (b2 >> 4)
                    : (byte) ((b2) >> 4 ^ 0xf0));

            byte val3 = ((b3 & ~0x7f) == 0 ? (byte) (b3 >> 6)
                    : (byte) ((b3) >> 6 ^ 0xfc));

            encoded[encodedIndex++] = ENCODE_TABLE[val1 & 63];
            // k holds b1's low 2 bits and l holds b2's low 4 bits, the pieces that carry into the
            // next output character.
            encoded[encodedIndex++] = ENCODE_TABLE[(k << 4) | (val2 & 63)];
            encoded[encodedIndex++] = ENCODE_TABLE[(l << 2) | (val3 & 63)];
            encoded[encodedIndex++] = ENCODE_TABLE[b3 & 63];
        }

        if (remain == 8) {
            int b1 = raw[dataIndex];
            int k = (b1 & 3);
            byte val1 = ((b1 & ~0x7f) == 0 ? (byte) (b1 >> 2)
                    : (byte) ((b1) >> 2 ^ 0xc0));
            encoded[encodedIndex++] = ENCODE_TABLE[val1 & 63];
            // With one byte left, only k's 2 bits fill the second character, and two pads follow.
            encoded[encodedIndex++] = ENCODE_TABLE[(k << 4)];
            encoded[encodedIndex++] = (char) '=';
            encoded[encodedIndex] = (char) '=';
        } else if (remain == 16) {
            // Bytes 77 and 97 take this branch: val1 19, (1 << 4) | 6 = 22, then 1 << 2 = 4,
            // giving "TWE=".
            int b1 = raw[dataIndex++];
            int b2 = raw[dataIndex++];
            int l = (b2 & 0xf);
            int k = (b1 & 3);
            byte val1 = ((b1 & ~0x7f) == 0 ? (byte) (b1 >> 2)
                    : (byte) ((b1) >> 2 ^ 0xc0));
            byte val2 = ((b2 & ~0x7f) == 0 ? (byte) (b2 >> 4)
                    : (byte) ((b2) >> 4 ^ 0xf0));
            encoded[encodedIndex++] = ENCODE_TABLE[val1 & 63];
            encoded[encodedIndex++] = ENCODE_TABLE[(k << 4) | (val2 & 63)];
            encoded[encodedIndex++] = ENCODE_TABLE[(l << 2)];
            encoded[encodedIndex] = '=';
        }

        return new String(encoded);
    }

}
