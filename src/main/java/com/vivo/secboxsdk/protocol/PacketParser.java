/*
 * Reads a packet produced by CryptoPacket.toBytes, moving a cursor through the header, timestamp,
 * nonce, three length-prefixed blocks and the body. All parsing happens in the constructor, and
 * the getters return what was read. A wrong version leaves every field unset. A malformed packet
 * keeps the fields read so far and leaves body null.
 */
package com.vivo.secboxsdk.protocol;

import java.nio.charset.StandardCharsets;

public class PacketParser {

    private CryptoHeader header;
    private long timestamp;
    private int nonce;
    private byte[] sign;
    private byte[] iv;
    private byte[] encryptedKey;
    private byte[] body;
    /**
     * Cursor into the packet; readBlock advances it past each block.
     */
    private int offset;

    public PacketParser(byte[] packet) {
        try {
            // Skips the 4-byte total-length prefix without checking it.
            offset = 4;
            if (PacketUtils.readShort(packet, offset) != CryptoPacket.HEADER_VERSION) {
                return;
            }
            // Key version sits 2 bytes after the version field and encrypt type 8 bytes after it,
            // which skips the 2-byte command id without checking it.
            int keyVersion = PacketUtils.readInt(packet, offset + 2);
            int encryptType = PacketUtils.readShort(packet, offset + 8);
            offset += 10;
            // The token is length-prefixed like the later blocks, so readBlock reads it too.
            String keyToken = new String(readBlock(packet), StandardCharsets.UTF_8);
            header = new CryptoHeader(keyToken, keyVersion, encryptType);
            timestamp = PacketUtils.readLong(packet, offset);
            nonce = PacketUtils.readInt(packet, offset + 8);
            // Skips 12 bytes: 8 for the timestamp and 4 for the nonce.
            offset += 12;
            sign = readBlock(packet);
            iv = readBlock(packet);
            encryptedKey = readBlock(packet);
            int length = PacketUtils.readInt(packet, offset);
            offset += 4;
            // The body is copied only if its declared length is non-negative and fits in the
            // packet; otherwise body stays null while the other fields stay set. Bytes after the
            // body are ignored.
            if (length >= 0 && offset + length <= packet.length) {
                body = new byte[length];
                System.arraycopy(packet, offset, body, 0, length);
            }
        } catch (RuntimeException e) {
            body = null;
        }
    }

    /**
     * Example: bytes 00 03 followed by three bytes yield a 3-byte block and move the cursor
     * forward by 5.
     */
    private byte[] readBlock(byte[] packet) {
        int length = PacketUtils.readShort(packet, offset);
        byte[] block = new byte[length];
        System.arraycopy(packet, offset + 2, block, 0, length);
        offset += 2 + length;
        return block;
    }

    public CryptoHeader getHeader() {
        return header;
    }

    public byte[] getBody() {
        return body;
    }

    public byte[] getIv() {
        return iv;
    }

    public byte[] getEncryptedKey() {
        return encryptedKey;
    }

    public byte[] getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getNonce() {
        return nonce;
    }
}
