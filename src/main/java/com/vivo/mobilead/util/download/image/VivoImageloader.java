/*
 * Loads each URL once even when many callers ask at the same time. The first request for a URL
 * creates an ImageRequestCallable and runs it on the executor, while later requests for the same
 * URL only add their listener to it. When the call ends, the URL leaves the in-flight map and
 * every listener of that callable gets a bitmap, GIF data or an error.
 */
package com.vivo.mobilead.util.download.image;

import com.vivo.mobilead.model.ImageRequestInfo;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.download.image.model.ImageLoadLoadListener;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.HashMap;
import java.util.Map;

public class VivoImageloader {

    private static final VivoImageloader INSTANCE = new VivoImageloader();

    /**
     * In-flight requests by URL; every access synchronizes on this map.
     */
    private final Map<String, ImageRequestCallable> mRequests = new HashMap<>();

    public static VivoImageloader get() {
        return INSTANCE;
    }

    public void loadImage(final String url, ImageLoadLoadListener listener) {
        final ImageRequestCallable callable;
        synchronized (mRequests) {
            ImageRequestCallable running = mRequests.get(url);
            if (running != null) {
                running.addListener(listener);
                return;
            }
            callable = new ImageRequestCallable.Builder(url).setImageloadListener(listener).build();
            // Registered under the lock before the task starts, so a concurrent caller for the
            // same URL joins this request instead of starting another.
            mRequests.put(url, callable);
        }
        WorkerThread.runOnExecutor(new SafeRunnable() {
            @Override
            public void safelyRun() {
                ImageRequestInfo info = null;
                try {
                    info = callable.call();
                } finally {
                    // The finally block removes the URL and delivers a result even when call
                    // throws; the exception still reaches SafeRunnable afterwards.
                    synchronized (mRequests) {
                        mRequests.remove(url);
                    }
                    deliver(callable, info);
                }
            }
        });
    }

    private static void deliver(ImageRequestCallable callable, ImageRequestInfo info) {
        // A null info, from call throwing or returning null, is reported as error 40214, as is a
        // result with no error, bitmap or GIF.
        if (info == null) {
            callable.notifyErrorListener(new VivoAdError("", 40214));
        } else if (info.adError != null) {
            callable.notifyErrorListener(info.adError);
        } else if (info.bitmap != null) {
            callable.notifyAllListener(info.bitmap);
        } else if (info.gifData != null || info.gifFile != null) {
            callable.notifyAllListener(info.gifData, info.gifFile);
        } else {
            callable.notifyErrorListener(new VivoAdError("", 40214));
        }
    }
}
