/*
 * Big-endian integer readers over a byte array, used by PacketParser. Shorts come out unsigned (0
 * to 65535), and the wider readers are built from them.
 */
package com.vivo.secboxsdk.protocol;

public class PacketUtils {

    public static int readShort(byte[] buffer) {
        return readShort(buffer, 0);
    }

    static int readShort(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xff) << 8) | (buffer[offset + 1] & 0xff);
    }

    static int readInt(byte[] buffer, int offset) {
        // Shifting the first short left by 16 puts its top bit in the sign position, so the result
        // is a signed int.
        return (readShort(buffer, offset) << 16) | readShort(buffer, offset + 2);
    }

    static long readLong(byte[] buffer, int offset) {
        // The low int is masked to 32 bits so its sign does not spill into the upper half.
        return ((long) readInt(buffer, offset) << 32) | (readInt(buffer, offset + 4) & 0xffffffffL);
    }
}
