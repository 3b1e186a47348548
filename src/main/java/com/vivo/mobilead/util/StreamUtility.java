/*
 * Stream and file helpers: they copy between streams through NIO channels with a reused direct
 * buffer, read whole files or streams into byte arrays or strings, and write bytes or strings to
 * files. The read and write methods close what they open through closeQuietly, which swallows
 * close failures, and readToEndAsArray also closes the stream passed in. copyStream and
 * fastChannelCopy leave both ends open for the caller. Strings are converted with the platform
 * default charset in both directions.
 */
package com.vivo.mobilead.util;

import app.text.bytes.codec.decode.ByteStringDecoder;
import app.text.bytes.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Utilities relating to stream processing, i.e. file reading, writing etc.
 */
public class StreamUtility {

    /**
     * Accepts a null array and null elements; each non-null element is closed in order, and an
     * exception from one close does not stop the ones after it.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
    }

    /**
     * Copy a stream by wrapping both ends in channels.
     */
    public static void copyStream(final InputStream from, final OutputStream to) throws IOException {

        // Neither the channels nor the streams are closed here, so the caller still owns and must
        // close both streams.
        final ReadableByteChannel inChannel = Channels.newChannel(from);
        final WritableByteChannel outChannel = Channels.newChannel(to);

        fastChannelCopy(inChannel, outChannel);
    }

    public static void fastChannelCopy(final ReadableByteChannel src, final WritableByteChannel dest) throws IOException {
        // One 16 KiB direct buffer is reused for the whole copy; flip exposes the bytes just read,
        // write may take only part of them, and compact moves the unwritten rest to the front so
        // the next read appends after it instead of overwriting it.
        final ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
        while (src.read(buffer) != -1) {
            buffer.flip();
            dest.write(buffer);
            buffer.compact();
        }

        // After end of stream, bytes from a partial write can still be pending, so the buffer is
        // flipped once more and drained until nothing remains.
        buffer.flip();

        while (buffer.hasRemaining()) {
            dest.write(buffer);
        }


    }

    /**
     * Read the file into a string.
     */
    public static String readFile(final File fileToRead) throws IOException {
        // The buffer is sized from the file length at call time, and readFully either fills it
        // exactly or throws EOFException if the file turns out shorter.
        byte[] buffer = new byte[(int) fileToRead.length()];
        DataInputStream f = null;
        try {
            f = new DataInputStream(new FileInputStream(fileToRead));
            f.readFully(buffer);
        } finally {
            closeQuietly(f);
        }
        return new String(buffer);
    }

    /**
     * Read a stream to a string.
     */
    public static String readToEnd(final InputStream input) throws IOException {
        return new String(StreamUtility.readToEndAsArray(input));
    }

    /**
     * Read a stream to a byte array.
     */
    public static byte[] readToEndAsArray(final InputStream input) throws IOException {
        DataInputStream dis = new DataInputStream(input);
        // Reads in 10 KiB chunks and appends only the count actually read, so a short last chunk
        // adds no stray bytes; an empty stream yields an empty array.
        byte[] stuff = new byte[1024 * 10];
        // Read the stuff
        int read;
        ByteArrayOutputStream write = new ByteArrayOutputStream();
        try {
            while ((read = dis.read(stuff)) != -1) {

                // Checked after every successful read so an interrupted thread stops with
                // InterruptedIOException; isInterrupted leaves the flag set for the caller.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException(StringDecoder.decode(new byte[]{}, 200));
                }
                write.write(stuff, 0, read);
            }
        } finally {
            // Closing the DataInputStream also closes the caller's input stream.
            closeQuietly(dis);
        }
        return write.toByteArray();
    }

    /**
     * Write a string to a file.
     */
    public static void writeFile(final File fileToRead, final String stuffToWrite) throws IOException {
        writeFile(fileToRead, stuffToWrite.getBytes());
    }

    /**
     * Write a byte array to a file.
     */
    public static void writeFile(final File fileToWrite, final byte[] stuffToWrite) throws IOException {
        DataOutputStream f = null;
        try {
            // FileOutputStream creates the file, or truncates an existing one, before the bytes
            // are written.
            f = new DataOutputStream(new FileOutputStream(fileToWrite));
            f.write(stuffToWrite);

        } catch (Throwable e) {
            // On any write failure the stream is closed and the original throwable rethrown; a
            // failure while closing is only logged.
            try {
                f.close();
            } catch (Exception closeError) {
                VADLog.e(StringDecoder.decode(new byte[]{}, 140), StringDecoder.decode(new byte[]{}, 232) + closeError.getMessage());
            }
            throw e;
        }
        try {
            f.close();
        } catch (Exception e) {
            VADLog.e(ByteStringDecoder.decode(new byte[]{}, 152), ByteStringDecoder.decode(new byte[]{}, 155) + e.getMessage());
        }

        // After a successful write and close, a file that still does not exist is reported as an
        // IOException whose message includes the path.
        if (!fileToWrite.exists()) {
            throw new IOException(ByteStringDecoder.decode(new byte[]{}, 170) + fileToWrite.toString() + StringDecoder.decode(new byte[]{}, 44));
        }

    }

}
