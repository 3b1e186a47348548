/*
 * Extracts a zip stream into a directory and deletes file trees, using helpers that create any
 * missing parent directories. unzipAllThemes reads the entries one by one. It stops at the first
 * entry whose name contains a decoded fragment or whose canonical path falls outside the target
 * directory. Directory entries only create folders, and file entries are copied through a read
 * loop. removeFile runs a recursive delete on a background executor while holding the FileUtils
 * class lock.
 */
package com.vivo.mobilead.marterial;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    private static final String TAG = null;

    /**
     * Any Throwable from close is swallowed, so cleanup paths never throw, and a null argument is
     * ignored.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Missing parents are created first, but the result of mkdirs is not checked. This returns
     * false when the file already existed, and an IOException from createNewFile reaches the
     * caller unchanged.
     */
    private static boolean createNewFile(File file) throws IOException {
        File parent = file.getParentFile();
        if ((parent != null) && (!parent.exists())) {
            FileUtils.mkdirs(parent);
        }

        try {
            return file.createNewFile();
        }
        catch (IOException e) {
            throw e;
        }
    }

    /**
     * Children are deleted before their directory, because File.delete fails on a non-empty
     * directory. A failed delete is ignored, so part of the tree can remain, and a null or missing
     * path does nothing.
     */
    public static void deleteDirAndAllFiles(File f) {
        if ((f != null) && (f.exists())) {
            if (f.isDirectory()) {
                File[] children = f.listFiles();
                if ((children != null) && (children.length > 0)) {
                    File[] list = children;
                    for (int i = 0; i < list.length; ++i) {
                        File child = list[i];
                        FileUtils.deleteDirAndAllFiles(child);
                    }
                }
            }

            f.delete();
        }
    }

    /**
     * Canonical paths resolve ".." segments and links. The trailing separator stops a sibling from
     * matching, for example dir "/data/out" and file "/data/out2/a": the prefix is "/data/out/",
     * so the result is false.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    /**
     * Every missing ancestor is pushed while walking upward, then popped so the outermost is
     * created first. For example, with /a present, c and then b are pushed, and b is created
     * before /a/b/c.
     */
    private static boolean mkdirs(File dir) {
        boolean created = false;
        try {
            Stack<File> missing = new Stack<>();
            while ((dir != null) && (!dir.exists())) {
                missing.push(dir);
                dir = dir.getParentFile();
            }

            // Starting at true means that a directory which already exists gives true.
            created = true;
            while (missing.size() > 0) {
                File current = missing.pop();
                // Once one mkdir fails, short-circuit evaluation skips the mkdir calls for all
                // deeper directories.
                if ((!created) || (!current.mkdir())) {
                    created = false;
                }
            }
        }
        catch (Exception e) {
            created = false;
        }

        return created;
    }

    // 根据路径删除指定的目录或文件，无论存在与否
    public static void removeFile(final String path) {
        // The method returns before anything is deleted. Errors are only logged, and a null or
        // empty path is skipped.
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    // 删除目录或文件
                    if (!TextUtils.isEmpty(path)) {
                        // The class lock serializes concurrent removeFile deletions.
                        synchronized (FileUtils.class){
                            FileUtils.deleteDirAndAllFiles(new File(path));
                        }
                    }
                } catch (Throwable e) {
                    VADLog.e(StringDecoder.decode(new byte[]{}, 54), e.getMessage());
                }
            }
        });
    }

    /**
     * Returns true only after every entry is written, including for an empty archive. A rejected
     * entry or any exception gives false and leaves the files already extracted in place.
     */
    public static boolean unzipAllThemes(String path, InputStream zip) {

        File output = new File(path);
        OutputStream outputStream = null;
        ZipInputStream zipInputStream = null;

        try {
            if (!output.exists()) {
                FileUtils.mkdirs(output);
            }
            // Each entry's file path is this prefix string with the entry name appended by plain
            // concatenation.
            String tempFile = output.getAbsolutePath() + StringDecoder.decode(new byte[]{}, 189);
            // The ZipInputStream constructor that takes a Charset exists only from API 24; older
            // versions use the default, UTF-8.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Charset charset = Charset.forName(StringDecoder.decode(new byte[]{}, 65));
                zipInputStream = new ZipInputStream(zip, charset);
            } else {
                zipInputStream = new ZipInputStream(zip);
            }
            // The buffer holds 20480 bytes, but each read asks for at most 4096.
            byte[] buffer = new byte[4096 * 5];
            while (true) {
                ZipEntry entry = zipInputStream.getNextEntry();
                if (entry == null) {
                    break;
                }
                File file = new File(tempFile + entry.getName());
                // The name check runs before the path check, and failing either one aborts the
                // whole extraction.
                if (entry.getName().contains(ByteXorDecoder.decode(new byte[]{}, 160))) {
                    // 拒绝名称中含指定片段的条目
                    return false;
                }
                if (!FileUtils.isInsideDir(output, file)) {
                    // 拒绝解压到目标目录之外的条目
                    return false;
                }
                if (entry.isDirectory()) {
                    FileUtils.mkdirs(file);
                    continue;
                }
                try {
                    // Existing files are replaced. The result of the delete is ignored, and
                    // FileOutputStream truncates the file anyway.
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                }
                FileUtils.createNewFile(file);
                outputStream = new FileOutputStream(file);
                while (true) {
                    // A read of -1 marks the end of the entry. A zero-length read is retried once,
                    // and a second zero is treated as an error, which prevents an endless loop.
                    int length = zipInputStream.read(buffer, 0, 4096);
                    if (length == 0) {
                        length = zipInputStream.read(buffer, 0, 4096);
                    }
                    if (length < 0) {
                        break;
                    }
                    if (length == 0) {
                        close(outputStream);
                        throw new IOException(StringDecoder.decode(new byte[]{}, 76));
                    }
                    outputStream.write(buffer, 0, length);
                }
                // The variable still refers to this closed stream, so finally flushes and closes
                // it again and swallows any error.
                close(outputStream);
            }
        } catch (Exception e) {
            VADLog.e(ByteXorDecoder.decode(new byte[]{}, 32), e.getMessage());
            return false;
        } finally {
            if (null != outputStream) {
                try {
                    outputStream.flush();
                } catch (Exception e) {
                }
                FileUtils.close(outputStream);
            }
            if (null != zipInputStream) {
                FileUtils.close(zipInputStream);
            }
        }
        return true;
    }

}
