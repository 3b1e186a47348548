/*
 * Keeps one shared instance that obtains installed-app information in two ways. One way reads a
 * file on external storage on a worker thread and caches the joined text in appInfoStr, which
 * getAppInfoStr later returns. The other queries a content provider on an executor and waits only
 * a short per-ad-position timeout. Callers tune those timeouts through setters that ignore -1. All
 * failures are logged and yield an empty string rather than an exception.
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SdCardUtils {
    private static String TAG = StringDecoder.decode(new byte[]{}, 45);
    private String appInfoStr = "";
    /**
     * Applies to the text after all lines are joined: content longer than 2000 characters is
     * dropped entirely, not truncated.
     */
    private static final int LENGTH_LIMIT = 2000;
    private static final int REAL_TIME = 1;
    private static final int ASYNC = 0;
    private int useRealTimeAppList = 0;

    /**
     * Waits in milliseconds used by readAppInstallStatusInMain; banner allows the longest (50) and
     * screen the shortest (10), and screen is also the fallback.
     */
    private int bannerReadFileTimeout = 50;
    private int screenReadFileTimeout = 10;
    private int interstitialReadFileTimeout = 20;
    private int nativeReadFileTimeout = 20;
    private int incentiveReadFileTimeout = 20;

    /**
     * Asks the provider through ContentResolver.call and reads one string from the returned
     * Bundle. It gives "" with no context, a null bundle or a thrown exception; otherwise it gives
     * whatever the bundle holds under the key, which may be null.
     */
    private String getAppInstallStatus() {
        Context context = VivoAdHelper.from().getContext();
        String data = "";

        if (context == null) {
            return data;
        }

        try {
            Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, 225));
            Bundle bundle = VivoAdHelper.from().getContext().getContentResolver().call(uri, ByteXorDecoder.decode(new byte[]{}, 110), null, null);
            if (bundle != null) {
                data = bundle.getString(StringDecoder.decode(new byte[]{}, 103));
            }
        } catch (Exception e) {
            VADLog.e(TAG, ByteXorDecoder.decode(new byte[]{}, 127));
        }

        return data;
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first initialised, on the first
     * getInstance call, and JVM class initialisation makes that lazy and thread-safe.
     */
    public static class SdCardUtilsHolder {
        private static final SdCardUtils INSTANCE = new SdCardUtils();

        private SdCardUtilsHolder() {
        }
    }

    public static SdCardUtils getInstance() {
        return SdCardUtilsHolder.INSTANCE;
    }

    private SdCardUtils() {
    }

    /**
     * Moves the file I/O off the caller's thread; the cached value changes only once the worker
     * finishes.
     */
    private void readAppInstallStatusInChild() {
        WorkerThread.runOnWorkerThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                readAppInstallStatusRealtime();
            }
        });
    }

    private void readAppInstallStatusRealtime() {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        // 0: stopped by an error, 1: read finished, 2: read failed; picks the message logged when closing fails
        int outcome = 0;
        try {
            String path = Environment.getExternalStorageDirectory().getPath() + ByteXorDecoder.decode(new byte[]{}, 215);
            File file = new File(path);
            VADLog.i(TAG, ByteXorDecoder.decode(new byte[]{}, 231) + file.getFreeSpace());
            br = new BufferedReader(new FileReader(file));

            String line;
            // Lines are appended without separators, so "a\nb" is stored as "ab".
            while ((line = br.readLine()) != null) {
                System.out.println(StringDecoder.decode(new byte[]{}, 32) + line);
                sb.append(line);
            }
            VADLog.i(TAG, ByteXorDecoder.decode(new byte[]{}, 8) + sb.toString().length());

            // For example, 2001 joined characters leave appInfoStr as "", while 2000 are kept.
            if (sb.toString().length() > LENGTH_LIMIT) {
                appInfoStr = "";
            } else {
                appInfoStr = sb.toString();
            }

            // Closing again in finally does nothing extra, because a second close on a
            // BufferedReader has no effect.
            br.close();
            VADLog.v(TAG, StringDecoder.decode(new byte[]{}, 125) + appInfoStr);
            outcome = 1;
        } catch (Exception e) {
            VADLog.e(TAG, ByteXorDecoder.decode(new byte[]{}, 23), e);
            // A failed read clears any earlier cached value instead of keeping stale data.
            appInfoStr = "";
            outcome = 2;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e1) {
                    // The outcome only selects which message to log when the close in finally
                    // throws.
                    if (outcome == 1) {
                        VADLog.e(TAG, ByteXorDecoder.decode(new byte[]{}, 251), e1);
                    } else if (outcome == 2) {
                        VADLog.e(TAG, ByteXorDecoder.decode(new byte[]{}, 215), e1);
                    } else {
                        VADLog.e(TAG, StringDecoder.decode(new byte[]{}, 230), e1);
                    }
                }
            }
        }
    }

    public String getAppInfoStr() {
        // Returns the last cached value, which is "" until a background read succeeds.
        VADLog.v(TAG, ByteXorDecoder.decode(new byte[]{}, 138) + appInfoStr);
        return appInfoStr;
    }

    /**
     * Reads the installed app information on a worker thread and caches it.
     */
    public void readAppInstallStatus(int positionType) {
        // Returns at once and ignores positionType; poll getAppInfoStr for the result.
        readAppInstallStatusInChild();
    }


    public String readAppInstallStatusInMain(int positionType) {
        try {
            // The future is never cancelled, so after a timeout the query may keep running and its
            // result is discarded.
            Future<String> main = WorkerThread.submitOnExecutor(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return getAppInstallStatus();
                }
            });
            // Position types map as follows: 2 is screen, 3 banner, 4 interstitial, 5 native and 9
            // incentive. Any other value uses the screen wait; for example, type 3 waits up to 50
            // ms by default.
            switch (positionType) {
                case 2:
                    return main.get(screenReadFileTimeout, TimeUnit.MILLISECONDS);
                case 3:
                    return main.get(bannerReadFileTimeout, TimeUnit.MILLISECONDS);
                case 4:
                    return main.get(interstitialReadFileTimeout, TimeUnit.MILLISECONDS);
                case 5:
                    return main.get(nativeReadFileTimeout, TimeUnit.MILLISECONDS);
                case 9:
                    return main.get(incentiveReadFileTimeout, TimeUnit.MILLISECONDS);
                default:
                    return main.get(screenReadFileTimeout, TimeUnit.MILLISECONDS);
            }
        } catch (ExecutionException e) {
            // All three failure kinds are logged and fall through to the empty-string return
            // below.
            VADLog.e(TAG, ByteXorDecoder.decode(new byte[]{}, 166) + e.getMessage());
        } catch (InterruptedException e) {
            VADLog.e(TAG, StringDecoder.decode(new byte[]{}, 72) + e.getMessage());
        } catch (TimeoutException e) {
            VADLog.e(TAG, StringDecoder.decode(new byte[]{}, 158) + e.getMessage());
        }

        return "";
    }

    /**
     * -1 means "keep the current value". Any other number is stored as is, including 0, in which
     * case get succeeds only if the query has already finished and otherwise times out.
     */
    public void setNativeReadFileTimeout(int mNativeReadFileTimeout) {
        if (mNativeReadFileTimeout == -1) {
            return;
        } else {
            this.nativeReadFileTimeout = mNativeReadFileTimeout;
        }
    }

    public void setInterstitialReadFileTimeout(int mInterstitialReadFileTimeout) {
        if (mInterstitialReadFileTimeout == -1) {
            return;
        } else {
            this.interstitialReadFileTimeout = mInterstitialReadFileTimeout;
        }
    }

    public void setBannerReadFileTimeout(int mBannerReadFileTimeout) {
        if (mBannerReadFileTimeout == -1) {
            return;
        } else {
            this.bannerReadFileTimeout = mBannerReadFileTimeout;
        }
    }

    public void setIncentiveReadFileTimeout(int mIncentiveReadFileTimeout) {
        if (mIncentiveReadFileTimeout == -1) {
            return;
        } else {
            this.incentiveReadFileTimeout = mIncentiveReadFileTimeout;
        }
    }

    public void setScreenReadFileTimeout(int mScreenReadFileTimeout) {
        if (mScreenReadFileTimeout == -1) {
            return;
        } else {
            this.screenReadFileTimeout = mScreenReadFileTimeout;
        }
    }

    /**
     * Follows the same -1 rule as the timeout setters.
     */
    public void setUseRealTimeAppList(int useRealTimeAppList) {
        if (useRealTimeAppList == -1) {
            return;
        } else {
            this.useRealTimeAppList = useRealTimeAppList;
        }
    }
}
