/*
 * Keeps a live map from each activity's hashCode to its latest lifecycle state. It registers one
 * Application.ActivityLifecycleCallbacks on the application, and each callback passes a numeric
 * state to updateActivityState: 1 created, 2 started, 3 resumed, 4 paused, 5 stopped, 6 destroyed.
 * Saving instance state records nothing. Subclasses override updateActivityState to react to each
 * event, and must call this version to keep the map current.
 */
package com.vivo.unionsdk.lifecycle;

import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;

public class ActivityTracker {
    /**
     * The map is keyed by activity hashCode. It is public and is also returned by
     * getActivityInfos, so callers read and change this same live instance rather than a snapshot.
     */
    public SparseArray<ActivityInfo> activityInfos = new SparseArray<>();

    /**
     * The callbacks object is held in a field so that unregister can remove exactly the object
     * that register added.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            updateActivityState(activity, 1);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            updateActivityState(activity, 2);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            updateActivityState(activity, 3);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            updateActivityState(activity, 4);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            updateActivityState(activity, 5);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // Do nothing
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            updateActivityState(activity, 6);
        }
    };

    /**
     * The cast needs the application context to be an Application. Pair each register with an
     * unregister on the same tracker, because removal matches this field's callback object.
     */
    public void register(Context context) {
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unregister(Context context) {
        Application application = (Application) context.getApplicationContext();
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Destroy (6) drops the entry; any other state updates the entry in place or inserts a new
     * one. For example, created inserts {h:1}, resume changes it to {h:3}, and destroy removes h.
     * Two activities with equal hashCodes would share one entry.
     */
    public void updateActivityState(Activity activity, int state) {
        int hashcode = activity.hashCode();
        LOG.d(StringDecoder.decode(new byte[]{}, 174), StringDecoder.decode(new byte[]{}, 251) + hashcode
                + StringDecoder.decode(new byte[]{}, 86) + state);
        switch (state) {
            // destroyed activities are forgotten
            case 6:
                activityInfos.remove(hashcode);
                break;
            default:
                if (activityInfos.get(hashcode) != null) {
                    activityInfos.get(hashcode).mState = state;
                } else {
                    activityInfos.put(hashcode, new ActivityInfo(activity, state));
                }
                break;
        }
    }

    public SparseArray<ActivityInfo> getActivityInfos() {
        return activityInfos;
    }
}
