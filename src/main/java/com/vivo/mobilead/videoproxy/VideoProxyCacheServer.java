/*
 * Downloads videos into a local cache directory, one file per URL named by the MD5 of the URL, and
 * hands back a file URI once the complete file exists. loadVideo starts at most one executor task
 * per URL; the task writes to a temporary .download file, reports source info and progress to the
 * listener, renames the file into place and then trims the cache by count and size. In-flight
 * futures and per-URL source info live in two concurrent maps that shutdown and release clear.
 */
package com.vivo.mobilead.videoproxy;

import android.content.Context;
import android.net.Uri;

import com.vivo.mobilead.util.MD5Util;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.WorkerThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public class VideoProxyCacheServer {

    private static final String TAG = "VideoProxyCacheServer";
    private static final String SUFFIX = ".video";

    private final File mCacheDir;
    /**
     * A value of zero or less turns off this limit in trim; the same holds for mMaxSize.
     */
    private final int mMaxCount;
    private final long mMaxSize;
    private final Map<String, Future<?>> mTasks = new ConcurrentHashMap<>();
    private final Map<String, SourceInfo> mSourceInfos = new ConcurrentHashMap<>();

    private VideoProxyCacheServer(Builder builder) {
        mCacheDir = builder.cacheDirectory;
        mMaxCount = builder.maxCount;
        mMaxSize = builder.maxSize;
    }

    private File cacheFile(String url) {
        return new File(mCacheDir, MD5Util.md5(url) + SUFFIX);
    }

    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        File file = cacheFile(url);
        if (allowCachedFileUri && file.exists()) {
            // Touching the modification time marks the file as recently used, and trim keeps the
            // newest files.
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        // Without a complete cached file, or when file URIs are not allowed, the original remote
        // URL is returned.
        return url;
    }

    public SourceInfo getVideoSourceInfo(String url) {
        return url == null ? null : mSourceInfos.get(url);
    }

    public void loadVideo(final String url, final CacheListener listener) {
        synchronized (mTasks) {
            // A second call while a download for the URL is running is dropped, and its listener
            // hears nothing from that task.
            if (url == null || mTasks.containsKey(url)) {
                return;
            }
            // The put happens under the same lock as the check, and the task's own removal also
            // takes that lock, so even a task that ends at once cannot be removed before it is
            // added.
            mTasks.put(url, WorkerThread.submitOnExecutor(() -> {
                try {
                    download(url, listener);
                } catch (Exception e) {
                    VADLog.w(TAG, "video cache failed: " + e.getMessage());
                } finally {
                    synchronized (mTasks) {
                        mTasks.remove(url);
                    }
                }
                return null;
            }));
        }
    }

    private void download(String url, CacheListener listener) throws Exception {
        File target = cacheFile(url);
        if (target.exists()) {
            // An existing cache file is reported at 100 percent with no network access.
            listener.onCacheAvailable(target, url, 100);
            return;
        }
        long start = System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        File temp = new File(mCacheDir, target.getName() + ".download");
        try {
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 fails the download, e.g. 304 or 404.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            // Can be -1 when the server sends no length, which keeps progress at 0 until
            // completion.
            long length = connection.getContentLengthLong();
            SourceInfo info = new SourceInfo(url, length, connection.getContentType(), System.currentTimeMillis() - start);
            mSourceInfos.put(url, info);
            listener.onSourceInfo(info);
            mCacheDir.mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long read = 0;
                int lastPercent = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // Checked once per buffer so the interrupt from cancel(true) in shutdown stops
                    // the copy.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    out.write(buffer, 0, n);
                    read += n;
                    // Progress tops out at 99 while writing, so 100 is reported only once the file
                    // is complete and renamed; 5 MB read of 10 MB gives 5*99/10 = 49.
                    int percent = length > 0 ? (int) (read * 99 / length) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onCacheAvailable(temp, url, percent);
                    }
                }
            }
            // The target only appears by renaming a fully written file, so getProxyUrl never
            // serves a partial download.
            if (temp.renameTo(target)) {
                listener.onCacheAvailable(target, url, 100);
                trim();
            }
        } finally {
            // Removes the temp file when the copy fails; after a successful rename nothing is left
            // at that path.
            temp.delete();
            connection.disconnect();
        }
    }

    private void trim() {
        // Only files with the .video suffix are counted, so in-progress .download files are left
        // alone.
        File[] files = mCacheDir.listFiles((dir, name) -> name.endsWith(SUFFIX));
        if (files == null) {
            return;
        }
        // Newest first, so the files past either limit are the oldest ones.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        long total = 0;
        for (int i = 0; i < files.length; i++) {
            total += files[i].length();
            // Sizes add up from the newest down, deleted files included. With maxCount 3 the
            // fourth newest and older go; with maxSize 100 MB and files of 60, 50 and 10 MB, the
            // 50 MB file brings the total to 110 and is deleted, and so is the 10 MB file at 120.
            if ((mMaxCount > 0 && i >= mMaxCount) || (mMaxSize > 0 && total > mMaxSize)) {
                files[i].delete();
            }
        }
    }

    public void shutdown(String url) {
        Future<?> task = url == null ? null : mTasks.remove(url);
        if (task != null) {
            // cancel(true) interrupts the running download, which its copy loop notices between
            // buffers.
            task.cancel(true);
        }
    }

    public void shutdown() {
        // Removing entries while iterating is allowed, because ConcurrentHashMap iterators are
        // weakly consistent.
        for (String url : mTasks.keySet()) {
            shutdown(url);
        }
    }

    public void release() {
        shutdown();
        mSourceInfos.clear();
    }

    public static class Builder {
        private File cacheDirectory;
        private int maxCount;
        private long maxSize;

        public Builder(Context context) {
            // Defaults to the app's cache directory with no count or size limit.
            cacheDirectory = context.getCacheDir();
        }

        public Builder cacheDirectory(File directory) {
            cacheDirectory = directory;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            maxCount = count;
            return this;
        }

        public Builder maxCacheSize(long size) {
            maxSize = size;
            return this;
        }

        public VideoProxyCacheServer build() {
            return new VideoProxyCacheServer(this);
        }
    }
}
