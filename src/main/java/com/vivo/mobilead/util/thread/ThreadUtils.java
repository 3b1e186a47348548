/*
 * Routes work onto executors and handlers, each held in its own nested holder class so it is built
 * only when first used. There is a four-thread common pool, a single-thread pool, a two-thread
 * report pool, a cached pool that returns Futures, a main-thread Handler, and a Handler on a
 * dedicated background looper. Callers pick the target by method, and the main-thread helpers run
 * inline when already on the right thread.
 */
package com.vivo.mobilead.util.thread;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    private static final String COMMON_THREAD_NAME = null;
    private static final String SUBMIT_THREAD_NAME = null;
    private static final String SHAREPRE_THREAD_NAME = null;
    private static final String REPORT_THREAD_NAME = null;
    private static final String DELAY_NAME = null;
    /**
     * Core and maximum size are equal, so with the unbounded queue below extra tasks wait rather
     * than adding threads.
     */
    private static final int COMMON_THREAD_COUNT = 4;
    private static final int REPORT_THREAD_COUNT = 2;
    private static final int THREAD_ALIVE_TIME = 15;

    public static void commonExecute(Runnable r) {

        CommonExecuteHolder.INSTANCE.execute(r);
    }

    /**
     * Offloads only when called on the main thread; on any other thread the task runs
     * synchronously, blocking the caller until it ends.
     */
    public static void commonNonUiExecute(Runnable r) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            CommonExecuteHolder.INSTANCE.execute(r);
        } else {
            r.run();
        }
    }

    /**
     * May return before the task runs when called off the main thread, since the task is then only
     * queued.
     */
    public static void uiExecute(Runnable r) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            UiExecuteHolder.INSTANCE.post(r);
        }
    }

    /**
     * Removes only pending posts of this exact Runnable instance; a task already running or run
     * inline is unaffected.
     */
    public static void cancelUiExecute(Runnable r) {
        UiExecuteHolder.INSTANCE.removeCallbacks(r);
    }

    /**
     * Always posts, even on the main thread; the delay is in milliseconds.
     */
    public static void uiExecute(Runnable r, long delay) {
        UiExecuteHolder.INSTANCE.postDelayed(r, delay);
    }

    public static void uiRemove(Runnable r) {
        UiExecuteHolder.INSTANCE.removeCallbacks(r);
    }

    /**
     * One worker thread with a FIFO queue, so tasks run one at a time in the order queued.
     */
    public static void sharePreExecute(Runnable r) {
        SharePreExecuteHolder.INSTANCE.execute(r);
    }

    public static void reportExecute(Runnable r) {
        ReportExecuteHolder.INSTANCE.execute(r);
    }

    /**
     * The cached pool reuses idle threads and otherwise creates a new one, so concurrent tasks
     * have no thread bound.
     */
    public static <T> Future<T> submitOnExecutor(Callable<T> callable) {
        return SubmitExecuteHolder.INSTANCE.submit(callable);
    }

    // Only the most recently scheduled delayed task is kept.
    public static void executeTask(Runnable r, long delay) {
        // A null token clears every pending callback and message on this handler; a task already
        // running is not interrupted.
        HotDelayExecuteHolder.sInstance.removeCallbacksAndMessages(null);
        HotDelayExecuteHolder.sInstance.postDelayed(r, delay);
    }

    public static void cancelExecuteTask() {
        HotDelayExecuteHolder.sInstance.removeCallbacksAndMessages(null);
    }

    public static class CommonExecuteHolder {
        /**
         * The unbounded deque means execute never rejects for capacity.
         */
        private static final ThreadPoolExecutor INSTANCE = new ThreadPoolExecutor(COMMON_THREAD_COUNT,
                COMMON_THREAD_COUNT, THREAD_ALIVE_TIME, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(), new AdThreadFactory(StringDecoder.decode(new byte[]{}, 88)));

        private CommonExecuteHolder() {}
    }

    public static class UiExecuteHolder {
        /**
         * Bound to the main looper, so posts run on the UI thread whichever thread triggers
         * initialization.
         */
        private static final Handler INSTANCE = new Handler(Looper.getMainLooper());

        private UiExecuteHolder() {}
    }

    public static class SharePreExecuteHolder {
        private static final ThreadPoolExecutor INSTANCE = new ThreadPoolExecutor(1, 1,
                THREAD_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(),
                new AdThreadFactory(ByteXorDecoder.decode(new byte[]{}, 130)));

        private SharePreExecuteHolder() {}
    }

    public static class ReportExecuteHolder {
        private static final ThreadPoolExecutor INSTANCE = new ThreadPoolExecutor(REPORT_THREAD_COUNT,
                REPORT_THREAD_COUNT, THREAD_ALIVE_TIME, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(), new AdThreadFactory(StringDecoder.decode(new byte[]{}, 214)));
        private ReportExecuteHolder() {}
    }

    public static class SubmitExecuteHolder {
        private static ExecutorService INSTANCE = Executors.newCachedThreadPool(
                new AdThreadFactory(ByteXorDecoder.decode(new byte[]{}, 51)));

        private SubmitExecuteHolder(){}
    }

    public static class HotDelayExecuteHolder {
        private static final HandlerThread THREAD = new HandlerThread(ByteXorDecoder.decode(new byte[]{}, 140));

        static {
            THREAD.start();
        }

        /**
         * Static initializers run in textual order, so the thread is started before getLooper is
         * called; placed above the static block it would get no looper.
         */
        private static Handler sInstance = new Handler(THREAD.getLooper());
        private HotDelayExecuteHolder(){}
    }
}
