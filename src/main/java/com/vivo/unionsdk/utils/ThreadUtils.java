/*
 * Routes work either to the main thread, through one Handler on the main Looper, or to a shared
 * cached thread pool. The pool's threads are named "unionsdk-1", "unionsdk-2" and so on.
 */
package com.vivo.unionsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {

    public static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at zero and increments before use, so the first thread is
            // "unionsdk-1".
            return new Thread(r, "unionsdk-" + count.incrementAndGet());
        }
    };

    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService sWorker = Executors.newCachedThreadPool(sThreadFactory);

    public static void runOnUiThread(Runnable task) {
        sUiHandler.post(task);
    }

    public static void runOnUiThread(long delayMillis, Runnable task) {
        sUiHandler.postDelayed(task, delayMillis);
    }

    public static void removeFromUiThread(Runnable task) {
        // Removes only pending posts of this same Runnable instance, so callers must keep the
        // reference they posted.
        sUiHandler.removeCallbacks(task);
    }

    public static void runOnWorkerThread(Runnable task) {
        // A cached pool reuses idle threads and otherwise starts new ones, with no fixed cap.
        sWorker.execute(task);
    }
}
