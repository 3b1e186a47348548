// Stand-in for the vendor's APK channel-reader library: reads the zip comment and the APK signing block.
package com.vivounion.ic.channelreader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

class ApkChannelBlocks {

    static final int CHANNEL_ID = 0x43484e4c;
    private static final long MAGIC_LO = 0x20676953204b5041L;
    private static final long MAGIC_HI = 0x3234206b636f6c42L;

    static ByteBuffer readEocd(RandomAccessFile apk) throws IOException {
        long length = apk.length();
        int maxScan = (int) Math.min(length, 22 + 0xffff);
        byte[] tail = new byte[maxScan];
        apk.seek(length - maxScan);
        apk.readFully(tail);
        for (int i = maxScan - 22; i >= 0; i--) {
            ByteBuffer buffer = ByteBuffer.wrap(tail, i, maxScan - i).slice().order(ByteOrder.LITTLE_ENDIAN);
            if (buffer.getInt(0) == 0x06054b50 && (buffer.getShort(20) & 0xffff) == maxScan - i - 22) {
                return buffer;
            }
        }
        throw new IOException("no end of central directory");
    }

    static String readComment(File file) throws IOException {
        try (RandomAccessFile apk = new RandomAccessFile(file, "r")) {
            ByteBuffer eocd = readEocd(apk);
            int len = eocd.getShort(20) & 0xffff;
            byte[] comment = new byte[len];
            eocd.position(22);
            eocd.get(comment);
            return new String(comment, StandardCharsets.UTF_8).trim();
        }
    }

    static ByteBuffer readSigningBlock(File file) throws IOException {
        try (RandomAccessFile apk = new RandomAccessFile(file, "r")) {
            long cdOffset = readEocd(apk).getInt(16) & 0xffffffffL;
            if (cdOffset < 32) {
                return null;
            }
            byte[] footer = new byte[24];
            apk.seek(cdOffset - 24);
            apk.readFully(footer);
            ByteBuffer foot = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
            if (foot.getLong(8) != MAGIC_LO || foot.getLong(16) != MAGIC_HI) {
                return null;
            }
            long size = foot.getLong(0);
            if (size < 24 || size > cdOffset - 8) {
                throw new IOException("bad signing block size " + size);
            }
            byte[] pairs = new byte[(int) (size - 24)];
            apk.seek(cdOffset - size);
            apk.readFully(pairs);
            return ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
        }
    }

    static String readChannelPair(ByteBuffer pairs) throws IOException {
        while (pairs.remaining() >= 12) {
            long len = pairs.getLong();
            int id = pairs.getInt();
            if (len < 4 || len - 4 > pairs.remaining()) {
                throw new IOException("bad signing block entry");
            }
            byte[] value = new byte[(int) (len - 4)];
            pairs.get(value);
            if (id == CHANNEL_ID) {
                return new String(value, StandardCharsets.UTF_8).trim();
            }
        }
        return null;
    }
}
