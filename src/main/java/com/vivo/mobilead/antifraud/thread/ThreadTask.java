/*
 * Base for runnables that either run inline or are handed to ThreadManager with a handler id,
 * front flag, delay and remove flag. The short constructor uses zero delay and sets both flags to
 * false.
 */
package com.vivo.mobilead.antifraud.thread;

public abstract class ThreadTask implements Runnable {

    private final boolean async;
    private final int handlerId;
    private final boolean front;
    private final long delay;
    private final boolean needRemove;

    public ThreadTask(boolean async, int handlerId) {
        this(async, handlerId, false, 0L, false);
    }

    public ThreadTask(boolean async, int handlerId, boolean front, long delay, boolean needRemove) {
        this.async = async;
        this.handlerId = handlerId;
        this.front = front;
        this.delay = delay;
        this.needRemove = needRemove;
    }

    /**
     * With async false, run executes synchronously on the calling thread, and none of the
     * scheduling fields are used.
     */
    public final void start() {
        if (async) {
            ThreadManager.getInstance().postTask(this, handlerId, front, delay, needRemove);
        } else {
            run();
        }
    }
}
