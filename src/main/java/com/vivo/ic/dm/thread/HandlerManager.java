/*
 * Hands out named looper threads and a shared thread pool through one lazily created instance.
 * Each name maps to an IdleQuitHandler on its own PriorityHandlerThread, created on first use
 * under the instance lock. When that handler goes idle it calls removeHandler, which quits its
 * looper, and the next post under the same name builds a fresh thread. Unnamed work goes to the
 * executor.
 */
package com.vivo.ic.dm.thread;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.os.Handler;
import android.os.Message;

import com.vivo.ic.VLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HandlerManager {
    private static final String TAG =
            StringDecoder.decode(new byte[]{}, 142);

    public static final int PRIORITY_NORMAL = 1;
    public static final int PRIORITY_HIGH = 2;

    private static HandlerManager instance = null;

    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = Integer.MAX_VALUE;
    private static final int KEEP_ALIVE_SECONDS = 10;

    /**
     * Pool threads are PriorityThreads named by a fixed prefix plus a counter starting at 1, so
     * the first gets suffix 1, the next 2.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new PriorityThread(r,
                    ByteXorDecoder.decode(new byte[]{}, 183) + threadCounter.getAndIncrement());
        }
    };

    public synchronized static HandlerManager getInstance() {
        if (instance == null) {
            instance = new HandlerManager();
        }
        return instance;
    }

    /**
     * Keyed by thread name; entries change only inside the synchronized getHandler and
     * removeHandler.
     */
    private final ConcurrentHashMap<String, IdleQuitHandler> handlers =
            new ConcurrentHashMap<String, IdleQuitHandler>();

    private final ExecutorService executor;

    private HandlerManager() {
        // A SynchronousQueue holds no tasks, so each execute either hands off to an idle worker or
        // starts a new thread; with an unbounded maximum the pool grows with concurrent load
        // instead of queueing.
        SynchronousQueue<Runnable> workQueue = new SynchronousQueue<Runnable>();

        ThreadPoolExecutor pool = new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                workQueue, THREAD_FACTORY);
        // Core threads also exit after 10 idle seconds, so an unused pool shrinks to zero threads.
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Shares the instance lock with removeHandler, so lookup and removal of one name cannot
     * interleave.
     */
    private synchronized Handler getHandler(String name) {
        IdleQuitHandler handler = handlers.get(name);
        if (handler == null) {
            VLog.d(ByteXorDecoder.decode(new byte[]{}, 24),
                    StringDecoder.decode(new byte[]{}, 207) + name);
            PriorityHandlerThread thread = new PriorityHandlerThread(name);
            thread.start();
            handler = new IdleQuitHandler(name, thread.getLooper());
            handlers.put(name, handler);
        }
        return handler;
    }

    public synchronized void removeHandler(String name) {
        VLog.d(ByteXorDecoder.decode(new byte[]{}, 193),
                ByteXorDecoder.decode(new byte[]{}, 151) + name);
        IdleQuitHandler handler = handlers.remove(name);
        // Quitting the looper ends the thread, discards its queued messages, and makes later posts
        // to this handler return false.
        if (handler != null && handler.getLooper() != null) {
            handler.getLooper().quit();
        }
    }

    public void post(Runnable r, String name) {
        Handler handler = getHandler(name);
        if (!handler.post(r)) {
            // The handler quit while idle; its thread was dropped, so a new one takes the task.
            getHandler(name).post(r);
        }
    }

    public void postDelayed(Runnable r, String name, long delayMillis) {
        Handler handler = getHandler(name);
        handler.postDelayed(r, delayMillis);
    }

    public void postMessage(Runnable r, String name, int msgId) {
        Handler handler = getHandler(name);
        // Clearing pending messages with the same id keeps only the latest runnable per id; an id
        // equal to IdleQuitHandler's quit code would be handled as a quit instead of running r.
        handler.removeMessages(msgId);
        Message msg = Message.obtain(handler, r);
        msg.what = msgId;
        msg.sendToTarget();
    }

    public void postMessageDelayed(Runnable r, String name, int msgId,
            long delayMillis) {
        Handler handler = getHandler(name);
        handler.removeMessages(msgId);
        Message msg = Message.obtain(handler, r);
        msg.what = msgId;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public void execute(Runnable r) {
        executor.execute(r);
    }
}
