/*
 * Owns one process-wide video caching proxy server held in static fields, so the holder's
 * singleton and the static getter reach the same server. init must run first. It picks a cache
 * directory from storage access and a privacy flag, then builds the server with optional
 * file-count and size limits. Every later method only delegates to that server, and before init
 * they do nothing or return null or an empty string.
 */
package com.vivo.mobilead.video;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.vivo.mobilead.util.PrivacyHelper;
import com.vivo.mobilead.videoproxy.CacheListener;
import com.vivo.mobilead.videoproxy.SourceInfo;
import com.vivo.mobilead.videoproxy.VideoProxyCacheServer;

import java.io.File;

public class VideoProxyManager {

    public static VideoProxyManager from() {
        return VideoProxyManagerHolder.INSTANCE;
    }

    private static Context mContext;
    private static VideoProxyCacheServer mProxy;
    /**
     * Guards init so that only the first call builds the server; nothing resets it.
     */
    private static boolean isInit = false;

    /**
     * External cache storage is chosen only when storage access holds for this API level and the
     * privacy helper also allows external writes; otherwise the app's internal cache directory is
     * used.
     */
    private static File getFile(Context context) {
        boolean hasWriteStorage = false;
        // 判断当前是否有读写内存卡的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 both runtime permissions must be granted; older releases grant them at
            // install, hence true below.
            if (context.checkSelfPermission(StringDecoder.decode(new byte[]{}, 14))
                    == PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(StringDecoder.decode(new byte[]{}, 54))
                    == PackageManager.PERMISSION_GRANTED) {
                hasWriteStorage = true;
            }
        } else {
            hasWriteStorage = true;
        }
        boolean useExternal = false;
        // From API 30 the external-storage-manager grant alone decides, ignoring the permission
        // result above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                useExternal = true;
            }
        } else {
            useExternal = hasWriteStorage;
        }
        boolean canUseExternal = useExternal && PrivacyHelper.from().isVivoServerCanUseWriteExternal();
        // Any exception while building the chosen path drops through to the internal-cache
        // fallback below, which uses its own subdirectory name.
        try {
            if (canUseExternal) {
                return new File(context.getExternalCacheDir(), StringDecoder.decode(new byte[]{}, 187));
            } else {
                return new File(context.getCacheDir(), ByteXorDecoder.decode(new byte[]{}, 207));
            }
        } catch (Exception ignored) {
        }
        return new File(context.getCacheDir(), ByteXorDecoder.decode(new byte[]{}, 26));
    }

    /**
     * A limit of zero or less is not passed to the builder, leaving its default; for example,
     * init(ctx, 0, 100) sets only the size cap.
     */
    private static VideoProxyCacheServer newProxy(Context context, int maxCount, int maxSize) {
        VideoProxyCacheServer.Builder builder = new VideoProxyCacheServer.Builder(context).cacheDirectory(getFile(context));
        if (maxCount > 0) {
            builder.maxCacheFilesCount(maxCount);
        }
        if (maxSize > 0) {
            builder.maxCacheSize(maxSize);
        }
        return builder.build();
    }

    public static class VideoProxyManagerHolder {
        private static final VideoProxyManager INSTANCE = new VideoProxyManager();

        private VideoProxyManagerHolder() {
        }
    }

    public static VideoProxyCacheServer getProxy() {
        if (!isInit) {
            return null;
        } else {
            return mProxy;
        }
    }

    /**
     * Synchronized so concurrent first calls build one server. Later calls return early even with
     * different limits, and the application context is stored rather than the caller's.
     */
    public synchronized void init(Context context, int maxCount, int maxSize) {
        if (isInit) {
            return;
        }
        isInit = true;
        mContext = context.getApplicationContext();
        mProxy = newProxy(context, maxCount, maxSize);
    }

    /**
     * Without a server this returns an empty string instead of a proxied address.
     */
    public String getProxyUrl(String url) {
        if (mProxy != null) {
            return mProxy.getProxyUrl(url, true);
        } else {
            return "";
        }
    }

    /**
     * Does nothing when no server exists or no listener is given.
     */
    public void loadVideo(String url, CacheListener listener) {
        if (mProxy != null && listener != null) {
            mProxy.loadVideo(url, listener);
        }
    }

    public SourceInfo getVideoSourceInfo(String url) {
        return mProxy == null? null : mProxy.getVideoSourceInfo(url);
    }

    public void shutdown(String url) {
        if (mProxy != null) {
            mProxy.shutdown(url);
        }
    }

    public void shutdown() {
        if(mProxy != null) {
            mProxy.shutdown();
        }
    }

    public void release() {
        if(mProxy != null) {
            mProxy.release();
        }
    }
}
