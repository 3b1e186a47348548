/*
 * Finds the ZIP end-of-central-directory record at the end of a file and reads fields from it.
 * findEndRecord first tries a record with no trailing comment, then scans back over the largest
 * comment ZIP allows. It returns a little-endian slice that starts at the record, together with
 * the record's absolute file offset, or null if none is found. The field getters read unsigned
 * 32-bit values relative to the buffer's position and reject buffers that are not little-endian.
 */
package com.vivo.mobilead.antifraud.zip;

import app.text.bytes.StringDecoder;

import android.util.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ZipEndRecordReader
{
    private static final int CD_OFFSET_OFFSET = 16;

    private static final int CD_SIZE_OFFSET = 12;

    private static final int COMMENT_LENGTH_OFFSET = 20;

    private static final int EOCD_MIN_SIZE = 22;

    private static final int EOCD_SIGNATURE = 101010256;

    private static final int MAX_COMMENT_LENGTH = 65535;

    public static long getCentralDirectoryOffset(ByteBuffer byteBuffer)
    {
        checkLittleEndian(byteBuffer);
        // Reads the central directory's start offset, stored 16 bytes into the record.
        return readUnsignedInt(byteBuffer, 16 + byteBuffer.position());
    }

    private static long readUnsignedInt(ByteBuffer byteBuffer, int i)
    {
        // The mask stops sign extension, so an int read as -1 becomes 4294967295.
        return byteBuffer.getInt(i) & 0xFFFFFFFFL;
    }

    private static int readUnsignedShort(ByteBuffer byteBuffer, int i)
    {
        return byteBuffer.getShort(i) & 0xFFFF;
    }

    private static final int ZIP64_LOCATOR_SIGNATURE = 1347094023;

    private static final int ZIP64_LOCATOR_SIZE = 20;

    /**
     * RandomAccessFile.readInt is big-endian, unlike the buffers here, so the constant is compared
     * with the bytes in file order; a record closer than 20 bytes to the file start cannot have a
     * locator.
     */
    public static final boolean hasZip64Locator(RandomAccessFile raf, long eocdPosition) throws IOException {
        boolean beforeStart = (eocdPosition - 20L) < 0L;
        if (beforeStart) {
            return false;
        }
        raf.seek(eocdPosition - 20L);
        if (raf.readInt() == 1347094023) {
            return true;
        }
        return false;
    }

    public static Pair<ByteBuffer, Long> findEndRecord(RandomAccessFile raf) throws IOException {
        if (raf.length() < 22L) {
            return null;
        }
        // A comment length of 0 reads only the last 22 bytes, which covers the usual case; the
        // full 65535-byte scan runs only when that fails.
        Pair<ByteBuffer, Long> result = findEndRecord(raf, 0);
        if (result != null) {
            return result;
        }
        return findEndRecord(raf, 65535);
    }

    public static long getCentralDirectorySize(ByteBuffer eocd)
    {
        checkLittleEndian(eocd);
        return readUnsignedInt(eocd, CD_SIZE_OFFSET + eocd.position());
    }

    private static Pair<ByteBuffer, Long> findEndRecord(RandomAccessFile file, int maxCommentLength)
            throws IOException
    {
        // Out-of-range comment lengths throw rather than returning null.
        if ((maxCommentLength < 0) || (maxCommentLength > 65535)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 8) + maxCommentLength);
        }
        long fileSize = file.length();
        if (fileSize < 22L) {
            return null;
        }
        long eocdSizeWithoutComment = 22L;
        // The window is capped by the file size: for a 100-byte file and 65535, the comment part
        // is 78, so the read starts at 0 and covers 100 bytes.
        long maxCommentSize = Math.min(maxCommentLength, fileSize - eocdSizeWithoutComment);
        long candidateEocdPosition = fileSize - (eocdSizeWithoutComment + maxCommentSize);
        int numBytes = (int)(fileSize - candidateEocdPosition);
        ByteBuffer eocdBytes = ByteBuffer.allocate(numBytes);
        eocdBytes.order(ByteOrder.LITTLE_ENDIAN);
        file.seek(candidateEocdPosition);
        file.readFully(eocdBytes.array(), eocdBytes.arrayOffset(), numBytes);
        int eocdOffset = findEocdOffset(eocdBytes);
        if (eocdOffset == -1) {
            return null;
        }
        ((Buffer) eocdBytes).position(eocdOffset);
        ByteBuffer eocdByteBuffer = eocdBytes.slice();
        eocdByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return Pair.create(eocdByteBuffer, Long.valueOf(candidateEocdPosition + eocdOffset));
    }

    private static int findEocdOffset(ByteBuffer candidateEocd)
    {
        checkLittleEndian(candidateEocd);
        int capacity = candidateEocd.capacity();
        if (capacity < 22) {
            return -1;
        }
        int eocdOffset = capacity - 22;
        int maxCommentStartOffset = eocdOffset - Math.min(eocdOffset, 65535);

        // Scans backward from the last spot a 22-byte record fits. A match also needs the
        // comment-length field at +20 to equal the bytes left after the record, which rejects
        // signature bytes inside a comment: with capacity 30, offset 8 needs length 0 and offset 5
        // needs length 3.
        for (int offset = eocdOffset; offset >= maxCommentStartOffset; offset--) {
            if ((candidateEocd.getInt(offset) == 101010256) && (readUnsignedShort(candidateEocd, offset + 20) == eocdOffset - offset))
            {
                return offset;
            }
        }
        return -1;
    }

    private static void checkLittleEndian(ByteBuffer candidateEocd)
    {
        if (candidateEocd.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 202));
        }
    }
}
