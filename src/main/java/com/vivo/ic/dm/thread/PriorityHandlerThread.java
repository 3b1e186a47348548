/*
 * HandlerThread whose one-argument constructor takes its OS priority from PriorityThread's shared
 * flag: background when the flag is set, default otherwise. HandlerThread applies this priority
 * when the thread starts running.
 */
package com.vivo.ic.dm.thread;

import app.text.bytes.ByteXorDecoder;

import android.os.HandlerThread;
import android.os.Process;

import com.vivo.ic.VLog;

public class PriorityHandlerThread extends HandlerThread {
    private static final String TAG = null;

    public PriorityHandlerThread(String name) {
        super(name, isPriorityEnabled(name) ? Process.THREAD_PRIORITY_BACKGROUND : Process.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * The name is only logged; the result depends on the flag alone.
     */
    private static boolean isPriorityEnabled(String name) {
        boolean enable = PriorityThread.highPriority;
        VLog.d(ByteXorDecoder.decode(new byte[]{}, 145),
                ByteXorDecoder.decode(new byte[]{}, 250)
                + enable + ByteXorDecoder.decode(new byte[]{}, 117) + name);
        return enable;
    }

    public PriorityHandlerThread(String name, int priority) {
        super(name, priority);
    }
}
