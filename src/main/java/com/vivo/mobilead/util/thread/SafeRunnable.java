/*
 * run calls safelyRun and logs any Throwable it throws under the subclass name, so a failing task
 * never propagates out of run.
 */
package com.vivo.mobilead.util.thread;

import com.vivo.mobilead.util.VADLog;

public abstract class SafeRunnable implements Runnable {

    @Override
    public void run() {
        try {
            safelyRun();
        } catch (Throwable e) {
            VADLog.e(getClass().getName(), String.valueOf(e.getMessage()), e);
        }
    }

    public abstract void safelyRun();
}
