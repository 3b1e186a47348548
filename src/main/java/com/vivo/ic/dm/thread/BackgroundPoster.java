/*
 * Runs work on one shared background looper thread that is started when the class loads. Callers
 * queue runnables with an optional delay, replace pending messages by id, or cancel callbacks.
 * Every post also sets the thread's Java priority, so the last caller's priority holds for all
 * queued work.
 */
package com.vivo.ic.dm.thread;

import app.text.bytes.StringDecoder;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

public class BackgroundPoster {
    private static HandlerThread thread;
    private static Handler handler;

    static {
        thread = new PriorityHandlerThread(
                StringDecoder.decode(new byte[]{}, 124));
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static void cancel(Runnable r) {
        handler.removeCallbacks(r);
    }

    public static void postReplacing(int messageId, Runnable r) {
        // Drops every pending message with this id, so at most the newest runnable under that id
        // waits in the queue.
        handler.removeMessages(messageId);
        Message message = Message.obtain(handler, r);
        message.what = messageId;
        message.sendToTarget();
    }

    public static void post(Runnable r) {
        postDelayedWithPriority(r, 0L, Thread.NORM_PRIORITY);
    }

    public static void postWithPriority(Runnable r, int priority) {
        postDelayedWithPriority(r, 0L, priority);
    }

    public static void postDelayedWithPriority(Runnable r, long delayMillis, int priority) {
        // Priority is set on the shared thread itself, so it stays in force for every later task,
        // not only r.
        thread.setPriority(priority);

        // With no delay and the caller already on this thread, r runs inline at once instead of
        // waiting behind queued messages; a zero delay from any other thread is queued.
        if (delayMillis <= 0 && thread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            handler.postDelayed(r, delayMillis);
        }
    }

    public interface Callback {
        void onResult(Object result);
    }
}
