/*
 * Extends the lifecycle map to track which activity is in the foreground and to push app-level
 * state codes to StateDispatcher. A resumed activity whose canonical class name matches
 * ActivityFilter becomes foregroundHash; any other resumed activity becomes fallbackHash. After
 * the map is updated, events are turned into dispatcher codes: 3 when the map was empty before the
 * event, 5 when the foreground activity pauses, 7 when it stops, 4 when a filtered activity
 * resumes, and 6 when the map becomes empty. All of these are skipped while the dispatcher reports
 * state 1. restoreActivities seeds the map and subscribes to the dispatcher, and onStateChanged(2)
 * replays codes 3 and 4 once, then unsubscribes.
 */
package com.vivo.unionsdk.lifecycle;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.util.SparseArray;

import com.vivo.unionsdk.ActivityFilter;
import com.vivo.unionsdk.cookie.state.ActivityStateListener;
import com.vivo.unionsdk.cookie.state.StateDispatcher;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;

public class ForegroundTracker extends ActivityTracker implements ActivityStateListener {
    /**
     * 0 means nothing recorded yet. The hash is not cleared on destroy, so lookups rely on the map
     * having dropped that entry.
     */
    private int foregroundHash = 0;

    private int fallbackHash = 0;

    /**
     * Only keys not already tracked are copied, so live entries win over restored ones. A restored
     * entry in state 3 becomes the foreground activity. The listener is added afterwards, so
     * onStateChanged takes effect only once this has run.
     */
    public void restoreActivities(SparseArray<ActivityInfo> activityInfos) {
        for (int i = 0; i < activityInfos.size(); i++) {
            int hashCode = activityInfos.keyAt(i);
            LOG.d(ByteXorDecoder.decode(new byte[]{}, 146), ByteXorDecoder.decode(new byte[]{}, 206) + hashCode);
            if (this.activityInfos.get(hashCode) == null) {
                this.activityInfos.put(hashCode, activityInfos.valueAt(i));
                if (activityInfos.valueAt(i).mState == 3) {
                    foregroundHash = hashCode;
                }
            }
        }

        StateDispatcher.getInstance().addListener(this);
    }

    /**
     * The filtered foreground entry is tried first, then the fallback entry. The result is null
     * when neither hash is still in the map, for example after both activities were destroyed.
     */
    public Activity getForegroundActivity() {
        ActivityInfo info = activityInfos.get(foregroundHash);
        LOG.d(StringDecoder.decode(new byte[]{}, 109), StringDecoder.decode(new byte[]{}, 217) + foregroundHash
                + ByteXorDecoder.decode(new byte[]{}, 60) + info);
        if (info != null) {
            return info.mActivity;
        }

        // fall back to the last resumed activity that did not match the filter
        info = activityInfos.get(fallbackHash);
        if (info != null) {
            return info.mActivity;
        }

        return null;
    }

    @Override
    public void updateActivityState(Activity activity, int state) {
        int hashCode = activity.hashCode();
        boolean enterApp = false;
        boolean coldStart = false;
        boolean exitApp = false;
        // This is measured before super updates the map, so it means no activity was tracked
        // before this event.
        if (activityInfos.size() == 0) {
            enterApp = true;
        }

        // activity states: 3 resumed, 4 paused, 5 stopped
        if (state == 3) {
            if (ActivityFilter.matches(activity.getClass().getCanonicalName())) {
                LOG.d(StringDecoder.decode(new byte[]{}, 66), StringDecoder.decode(new byte[]{}, 56));
                foregroundHash = hashCode;
            } else {
                LOG.d(ByteXorDecoder.decode(new byte[]{}, 148), ByteXorDecoder.decode(new byte[]{}, 98));
                fallbackHash = hashCode;
            }
        } else if (foregroundHash == hashCode) {
            if (state == 5) {
                exitApp = true;
                coldStart = false;
                LOG.d(StringDecoder.decode(new byte[]{}, 170), ByteXorDecoder.decode(new byte[]{}, 220));
            } else if (state == 4) {
                coldStart = true;
                LOG.d(ByteXorDecoder.decode(new byte[]{}, 147), StringDecoder.decode(new byte[]{}, 119));
            }
        }

        LOG.i(ByteXorDecoder.decode(new byte[]{}, 160), StringDecoder.decode(new byte[]{}, 18) + hashCode
                + StringDecoder.decode(new byte[]{}, 52) + state);
        // The map must be updated before the size check below, so that destroying the last
        // activity produces code 6.
        super.updateActivityState(activity, state);

        // While the dispatcher is in state 1, the map still changes, but no codes are sent.
        if (StateDispatcher.getInstance().getState() == 1) {
            return;
        }

        if (enterApp) {
            StateDispatcher.getInstance().setState(3);
        }

        if (exitApp) {
            StateDispatcher.getInstance().setState(7);
        }

        // Trace: when the foreground activity pauses, code 5 is sent; when it then stops, exitApp
        // sends 7. Resuming a filtered activity sends 4 only when the event is not also a
        // foreground pause.
        if (coldStart) {
            StateDispatcher.getInstance().setState(5);
        } else {
            if (state == 3
                    && ActivityFilter.matches(activity.getClass().getCanonicalName())) {
                StateDispatcher.getInstance().setState(4);
            }
        }
        if (activityInfos.size() == 0) {
            StateDispatcher.getInstance().setState(6);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Code 2 removes this listener first, so the replay happens once. It sends 3 if any
        // activity is tracked, then 4 if the foreground entry still exists.
        if (state == 2) {
            StateDispatcher.getInstance().removeListener(this);
            if (activityInfos.size() > 0) {
                StateDispatcher.getInstance().setState(3);
            }
            if (activityInfos.get(foregroundHash) != null) {
                StateDispatcher.getInstance().setState(4);
            }
        }
    }
}
