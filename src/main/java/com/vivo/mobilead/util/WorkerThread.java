/*
 * Offers three ways to run work: one lazily started HandlerThread that runs posted runnables one
 * at a time in posting order, with delay and removal; ThreadUtils' UI and common executors; and
 * ThreadUtils' submit executor, which returns a Future.
 */
package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.vivo.mobilead.util.thread.ThreadUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class WorkerThread {

    private static Handler sHandler;

    /**
     * Synchronized so concurrent first calls start only one HandlerThread; nothing here quits it,
     * so the same looper serves every later call.
     */
    private static synchronized Handler getHandler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread(WorkerThread.class.getSimpleName());
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }

    public static void runOnWorkerThread(Runnable r) {
        getHandler().post(r);
    }

    public static void runOnWorkerThread(Runnable r, long delayMillis) {
        getHandler().postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        getHandler().removeCallbacks(r);
    }

    public static void runOnUiThread(Runnable r) {
        ThreadUtils.uiExecute(r);
    }

    public static void runExecute(Runnable r) {
        ThreadUtils.commonExecute(r);
    }

    /**
     * The runnable is wrapped as a Callable returning null and its Future is dropped, so the
     * caller gets no result or exception back.
     */
    public static void runOnExecutor(Runnable r) {
        ThreadUtils.submitOnExecutor(Executors.callable(r));
    }

    public static <T> Future<T> submitOnExecutor(Callable<T> callable) {
        return ThreadUtils.submitOnExecutor(callable);
    }
}
