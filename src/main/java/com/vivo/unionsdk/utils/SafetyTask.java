/*
 * Runnable base whose run calls doTask and logs any Throwable, Errors included, instead of letting
 * it reach the running thread.
 */
package com.vivo.unionsdk.utils;

public abstract class SafetyTask implements Runnable {

    public abstract void doTask();

    @Override
    public void run() {
        try {
            doTask();
        } catch (Throwable e) {
            LOG.e("SafetyTask", "task failed", e);
        }
    }
}
