/*
 * Serializes an encrypted payload into a big-endian binary frame. The constructor fixes the key
 * fields, body, IV and encrypted key, and turns a null token or null arrays into empty ones. Sign,
 * timestamp and nonce can be replaced before toBytes. toBytes writes the header, the
 * length-prefixed blocks and the body, then prepends a 4-byte total length that counts itself.
 * PacketParser reads the same layout back.
 */
package com.vivo.secboxsdk.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class CryptoPacket {

    /**
     * Command id written into every packet header.
     */
    public static final int COMMAND = 500;
    /**
     * Format version written first; PacketParser stops parsing when it finds any other value.
     */
    static final int HEADER_VERSION = 1;

    private final String keyToken;
    private final int keyVersion;
    private final int encryptType;
    private final byte[] cipherBody;
    private final byte[] iv;
    private final byte[] encryptedKey;
    private byte[] sign = new byte[0];
    /**
     * The timestamp is wall-clock time and the nonce is random, both taken at construction unless
     * the setters replace them.
     */
    private long timestamp = System.currentTimeMillis();
    private int nonce = new SecureRandom().nextInt();

    public CryptoPacket(String keyToken, int keyVersion, int encryptType, byte[] cipherBody, byte[] iv,
                        byte[] encryptedKey) {
        this.keyToken = keyToken == null ? "" : keyToken;
        this.keyVersion = keyVersion;
        this.encryptType = encryptType;
        this.cipherBody = cipherBody == null ? new byte[0] : cipherBody;
        this.iv = iv == null ? new byte[0] : iv;
        this.encryptedKey = encryptedKey == null ? new byte[0] : encryptedKey;
    }

    public void setSign(byte[] sign) {
        this.sign = sign == null ? new byte[0] : sign;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNonce(int nonce) {
        this.nonce = nonce;
    }

    public byte[] getCipherBody() {
        return cipherBody;
    }

    public byte[] getIv() {
        return iv;
    }

    public byte[] toBytes() {
        try {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(content);
            // Header after the length prefix: version (2 bytes), key version (4), command (2),
            // encrypt type (2). The token length therefore starts 10 bytes in, matching
            // PacketParser's offsets.
            out.writeShort(HEADER_VERSION);
            out.writeInt(keyVersion);
            out.writeShort(COMMAND);
            out.writeShort(encryptType);
            byte[] token = keyToken.getBytes(StandardCharsets.UTF_8);
            // The token length and each block length are written as 16-bit values, so each must
            // stay within 65535 bytes for the reader to recover it.
            out.writeShort(token.length);
            out.write(token);
            out.writeLong(timestamp);
            out.writeInt(nonce);
            writeBlock(out, sign);
            writeBlock(out, iv);
            writeBlock(out, encryptedKey);
            // The body length takes a full 4-byte int, unlike the 2-byte block lengths.
            out.writeInt(cipherBody.length);
            out.write(cipherBody);
            out.flush();
            byte[] packet = content.toByteArray();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            // Example: a 100-byte frame gets the prefix 104, and the result is 104 bytes long.
            new DataOutputStream(result).writeInt(packet.length + 4);
            result.write(packet);
            return result.toByteArray();
        } catch (IOException e) {
            // ByteArrayOutputStream does not fail on write, so this only rewraps the checked
            // IOException the stream API declares.
            throw new IllegalStateException(e);
        }
    }

    private static void writeBlock(DataOutputStream out, byte[] block) throws IOException {
        out.writeShort(block.length);
        out.write(block);
    }
}
