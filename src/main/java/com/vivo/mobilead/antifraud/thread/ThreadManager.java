/*
 * Runs a lazily created singleton that starts one HandlerThread per id in threadIds, plus the main
 * looper under id 3, and keeps two lookups: thread id to handler id, and handler id to Handler.
 * Callers post work by handler id through postTask, which drops the task when the id has no
 * handler. releaseAll stops every looper but the main one and clears the instance, so the next
 * getInstance starts fresh threads.
 */
package com.vivo.mobilead.antifraud.thread;

import app.text.bytes.ByteXorDecoder;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class ThreadManager {
    private static int threadIdFirst = 1;
    private static String threadNamePrefix = "";
    private static ThreadManager instance = null;
    private static int threadIdFourth = 4;
    private static int threadIdSeventh = 7;
    private static int threadIdSixth = 6;
    private static int threadIdSecond = 2;
    /**
     * The array is built once at class load, so later changes to the single id fields do not alter
     * it. Ids 1, 2, 4, 6 and 7 get worker threads, and 3 is left for the main looper.
     */
    private static int[] threadIds = {threadIdFirst, threadIdSecond, threadIdFourth, threadIdSixth, threadIdSeventh};
    private static int threadIdMain = 3;
    private Map<Long, Integer> threadToHandlerId = new HashMap<>();
    private SparseArray<Handler> handlers = new SparseArray<>();

    private int getHandlerIdForThread(long id) {
        // A thread that the manager did not start has no handler id.
        Integer handlerId = threadToHandlerId.get(id);
        return handlerId == null ? -1 : handlerId;
    }

    public synchronized static void releaseAll() {
        if (instance != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            for (Map.Entry<Long, Integer> entry : instance.threadToHandlerId.entrySet()) {
                // The main looper must not be quit, so its entry is skipped here and only dropped
                // by the clear below.
                if (entry.getKey() != handler.getLooper().getThread().getId()) {
                    Handler tempHandler = instance.getHandler(entry.getValue());
                    tempHandler.removeCallbacksAndMessages(null);
                    // quitSafely, available from API 18, lets messages already due run before
                    // stopping; older versions fall back to quit, which discards pending messages.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        tempHandler.getLooper().quitSafely();
                    } else {
                        tempHandler.getLooper().quit();
                    }
                }
            }
            instance.threadToHandlerId.clear();
            instance.handlers.clear();
            // With the instance dropped, the next getInstance builds a new manager with new
            // threads.
            instance = null;
        }
    }

    public synchronized static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    private ThreadManager() {
        for (int i : threadIds) {
            // Each thread is named with a decoded prefix followed by its id, for example the
            // prefix plus "4".
            HandlerThread handlerThread = new HandlerThread(ByteXorDecoder.decode(new byte[]{}, 236) + i);
            handlerThread.start();
            // getLooper blocks until the started thread has prepared its looper, so the handler
            // and thread id are valid right after this line.
            Handler handler = new Handler(handlerThread.getLooper());
            threadToHandlerId.put(handlerThread.getLooper().getThread().getId(), i);
            handlers.put(i, handler);
        }
        // The main looper is registered under its own id
        Handler handler = new Handler(Looper.getMainLooper());
        threadToHandlerId.put(handler.getLooper().getThread().getId(), threadIdMain);
        handlers.put(threadIdMain, handler);
    }

    public final int getCurrentHandlerId() {
        return getHandlerIdForThread(Thread.currentThread().getId());
    }

    public final Handler getHandler(int handlerId) {
        return handlers.get(handlerId);
    }

    public final void post(Runnable runnable, int handlerId) {
        postTask(runnable, handlerId, false, 0L, false);
    }

    public final void postDelayed(Runnable runnable, int handlerId, long delay, boolean doRemove) {
        postTask(runnable, handlerId, false, delay, doRemove);
    }

    /**
     * With front set, the delay is ignored and the task goes ahead of queued work; otherwise it
     * runs after delayedTime milliseconds, where 0 means as soon as possible. needRemove first
     * cancels pending posts of the same Runnable, so repeated calls leave only one copy queued.
     */
    public final void postTask(Runnable runnable, int handlerId, boolean front, long delayedTime, boolean needRemove) {
        Handler handler = getHandler(handlerId);
        if (handler == null) {
            return;
        }
        if (needRemove) {
            handler.removeCallbacks(runnable);
        }

        if (front) {
            handler.postAtFrontOfQueue(runnable);
        } else {
            handler.postDelayed(runnable, delayedTime);
        }
    }
}
