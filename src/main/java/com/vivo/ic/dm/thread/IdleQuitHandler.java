/*
 * Handler that stops its own looper thread once it has had no pending work for ten seconds. Each
 * send of a regular message records the latest target time and cancels any pending quit. Each
 * dispatch re-arms the quit only after that latest time has passed. The quit message makes
 * HandlerManager drop and stop this thread.
 */
package com.vivo.ic.dm.thread;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.vivo.ic.VLog;

public class IdleQuitHandler extends Handler {
    private static final String TAG = null;
    private static final int MSG_QUIT = 0xffffffe5;
    private static final int QUIT_DELAY_MS = 10000;
    private static final boolean debug = true;

    private final String threadName;
    /**
     * Latest target uptime of any non-quit message sent so far; -1 until the first one.
     */
    private long lastScheduledTime = -1L;
    private boolean quit = false;

    public IdleQuitHandler(String name, Looper looper) {
        super(looper);
        threadName = name;
        log(ByteXorDecoder.decode(new byte[]{}, 106));
    }

    @Override
    public void handleMessage(Message msg) {
        log(ByteXorDecoder.decode(new byte[]{}, 200) + msg.what);
        if (msg.what == MSG_QUIT) {
            HandlerManager.getInstance().removeHandler(threadName);
            removeMessages(MSG_QUIT);
            quit = true;
        } else {
            super.handleMessage(msg);
        }
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        log(ByteXorDecoder.decode(new byte[]{}, 66) + msg.what);
        if (msg.what != MSG_QUIT) {
            // Only a later target time moves the mark, so an earlier message cannot hide a pending
            // later one from scheduleQuit.
            if (lastScheduledTime < uptimeMillis) {
                lastScheduledTime = uptimeMillis;
                removeMessages(MSG_QUIT);
            }
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    @Override
    public void dispatchMessage(Message msg) {
        log(StringDecoder.decode(new byte[]{}, 202) + msg.what);
        super.dispatchMessage(msg);
        scheduleQuit();
    }

    // Re-arms the quit message so the thread stops after QUIT_DELAY_MS without work.
    private void scheduleQuit() {
        // Once quit is set, even the quit message's own dispatch must not arm another.
        if (quit) {
            return;
        }
        // Negative while a later message is pending: with the mark at 20000 and a dispatch at 6000
        // this gives -14000, so no quit is armed; when that message runs at 20000, the quit lands
        // at 30000.
        long current = SystemClock.uptimeMillis() - lastScheduledTime;
        log(StringDecoder.decode(new byte[]{}, 149) + current + StringDecoder.decode(new byte[]{}, 188));
        if (current >= 0) {
            removeMessages(MSG_QUIT);
            sendEmptyMessageDelayed(MSG_QUIT, QUIT_DELAY_MS);
        }
    }

    private void log(String msg) {
        String message =  threadName + ByteXorDecoder.decode(new byte[]{}, 92) + msg;
        VLog.d(ByteXorDecoder.decode(new byte[]{}, 126), message);
    }
}
