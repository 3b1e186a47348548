/*
 * Wraps a subclass's blocking fetchId() in a daemon thread so a caller can bound the wait with
 * fetchId(timeoutMs), which returns an empty string on timeout, exception or a null id.
 */
package com.vivo.mobilead.antifraud.device.identifier;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public abstract class DeviceIdSource {

    public abstract String fetchId();

    public String fetchId(long timeoutMs) {
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return fetchId();
            }
        });
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        try {
            String id = task.get(timeoutMs, TimeUnit.MILLISECONDS);
            return id == null ? "" : id;
        } catch (Exception e) {
            // cancel(true) interrupts the worker thread, and because it is a daemon it cannot keep
            // the process alive.
            task.cancel(true);
            return "";
        }
    }
}
