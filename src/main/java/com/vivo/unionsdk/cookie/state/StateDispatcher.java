/*
 * Holds a single integer activity state, starting at 1, and pushes changes to registered
 * listeners, while a ForegroundTracker supplies the foreground activity. init registers the
 * tracker with the context and restores previously known activities. A new listener is replayed
 * the chain of states up to the current one on the UI thread, and setState notifies every listener
 * synchronously on the caller's thread only when the value actually changes.
 */
package com.vivo.unionsdk.cookie.state;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.vivo.unionsdk.lifecycle.ForegroundTracker;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class StateDispatcher {
    private int state = 1;
    /**
     * setState iterates a copy, so a listener may add or remove listeners during its callback
     * without a ConcurrentModificationException.
     */
    private List<ActivityStateListener> listeners = new ArrayList<>();
    private ForegroundTracker activityHelper = new ForegroundTracker();


    /**
     * The JVM initializes this holder class on the first getInstance call, giving a lazily built
     * singleton without locking.
     */
    public static class InstanceHolder {
        private static final StateDispatcher instance;

        static {
            instance = new StateDispatcher();
        }

        public static StateDispatcher getInstance() {
            return instance;
        }
    }

    public static StateDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }

    private StateDispatcher() {

    }

    public int getState() {
        return state;
    }

    public void init(Context context, SparseArray<ActivityInfo> activities) {
        activityHelper.register(context);
        activityHelper.restoreActivities(activities);
    }

    public Activity getActivity() {
        return activityHelper.getForegroundActivity();
    }

    /**
     * A duplicate is not added twice, but every call still replays the states, so a repeated
     * addListener repeats the replay.
     */
    public void addListener(final ActivityStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        notifyOnUiThread(listener);
    }

    private void notifyOnUiThread(final ActivityStateListener listener) {
        // Captured now, so the replay reflects the state at registration even if setState runs
        // before the task executes.
        final int currentState = state;
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                // Replay the states leading up to the current one
                listener.onStateChanged(1);
                // States 6 and 5 replay as if they were 2 and 3, so a current state of 5 yields 1,
                // 2, 3; state 1 and any unlisted value replay only 1.
                switch (currentState) {
                    case 2:
                    case 6:
                        listener.onStateChanged(2);
                        break;
                    case 3:
                    case 5:
                        listener.onStateChanged(2);
                        listener.onStateChanged(3);
                        break;
                    case 4:
                        listener.onStateChanged(2);
                        listener.onStateChanged(3);
                        listener.onStateChanged(4);
                        break;
                }
            }
        });
    }

    public void removeListener(ActivityStateListener listener) {
        listeners.remove(listener);
    }


    public void setState(int state) {
        // Setting the same value is logged and skipped, so listeners see each change once.
        if (this.state == state) {
            LOG.d(ByteXorDecoder.decode(new byte[]{}, 168), StringDecoder.decode(new byte[]{}, 23) + state);
            return;
        } else {
            this.state = state;
            LOG.d(ByteXorDecoder.decode(new byte[]{}, 190), StringDecoder.decode(new byte[]{}, 80) + state);
            List<ActivityStateListener> listenersTemp = new ArrayList<>(listeners);
            for (ActivityStateListener listener : listenersTemp) {
                listener.onStateChanged(state);
            }
        }
    }
}
