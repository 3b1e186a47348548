/*
 * Eager singleton that owns one Handler on the main looper for callers that post to the UI thread.
 * runOnUIThread itself goes through ThreadUtils.uiExecute, not through this handler.
 */
package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.util.thread.ThreadUtils;

public class MainHandlerManager {

    private static final MainHandlerManager INSTANCE = new MainHandlerManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static MainHandlerManager getInstance() {
        return INSTANCE;
    }

    public Handler getMainThreadHandler() {
        return mMainHandler;
    }

    public void runOnUIThread(Runnable r) {
        ThreadUtils.uiExecute(r);
    }
}
