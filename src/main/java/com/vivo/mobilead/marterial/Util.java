/*
 * Static helpers for closing quietly, emptying a directory recursively and reading a Reader into a
 * String, plus two shared Charset constants.
 */
package com.vivo.mobilead.marterial;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;

public final class Util {

    /**
     * The private constructor prevents instantiation.
     */
    private Util() {
    }

    /**
     * Closes 'closeable', ignoring any checked exceptions. Does nothing if 'closeable' is null.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Recursively delete everything in {@code dir}.
     */
    public static void deleteContents(File dir) throws IOException {
        // listFiles returns null when dir is not a directory or cannot be read, which becomes an
        // IOException. Only the contents are removed and dir itself is kept. The first failed
        // delete throws and leaves the remaining files.
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException(ByteXorDecoder.decode(new byte[]{}, 98) + dir);
        }
        for (File file : files) {
            // A subdirectory is emptied first, because deleting a non-empty directory fails.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException(StringDecoder.decode(new byte[]{}, 14) + file);
            }
        }
    }

    /**
     * Reads 1024 chars at a time until -1. The reader is closed in finally even when reading
     * fails, so the caller must not reuse it.
     */
    public static String readFully(Reader reader) throws IOException {
        try {
            StringWriter writer = new StringWriter();
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, count);
            }
            return writer.toString();
        } finally {
            reader.close();
        }
    }

    /**
     * Both charsets are looked up when the class loads, and Charset.forName throws there if a name
     * is unsupported.
     */
    public static final Charset US_ASCII = Charset.forName(StringDecoder.decode(new byte[]{}, 69));
    public static final Charset UTF_8 = Charset.forName(StringDecoder.decode(new byte[]{}, 168));
}
