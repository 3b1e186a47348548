/*
 * Thread whose run first drops itself to Android's background priority when the shared flag is
 * set, then runs the usual body; every constructor only passes through to Thread's.
 */
package com.vivo.ic.dm.thread;

import app.text.bytes.StringDecoder;

import android.os.Process;

import com.vivo.ic.VLog;

public class PriorityThread extends Thread {

    private static final String TAG = StringDecoder.decode(
            new byte[]{}, 189);

    /**
     * Read when each run starts and in PriorityHandlerThread's constructor, so a change affects
     * only threads that start or are created afterwards.
     */
    public static boolean highPriority = false;

    public PriorityThread() {
        super();
    }

    public PriorityThread(Runnable r) {
        super(r);
    }

    public PriorityThread(ThreadGroup group, Runnable r) {
        super(group, r);
    }

    public PriorityThread(String name) {
        super(name);
    }

    public PriorityThread(ThreadGroup group, String name) {
        super(group, name);
    }

    public PriorityThread(Runnable r, String name) {
        super(r, name);
    }

    public PriorityThread(ThreadGroup group, Runnable r, String name) {
        super(group, r, name);
    }

    public PriorityThread(ThreadGroup group, Runnable r, String name, long stackSize) {
        super(group, r, name, stackSize);
    }

    @Override
    public void run() {
        if (highPriority) {
            try {
                // setThreadPriority without a tid acts on the calling thread, here the new thread
                // itself; a failure is logged and the thread still runs its body.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            } catch (Exception e) {
                VLog.i(StringDecoder.decode(new byte[]{}, 172),
                        StringDecoder.decode(new byte[]{}, 37) + e.getMessage());
            }
        }
        super.run();
    }
}
