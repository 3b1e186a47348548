/*
 * Keeps per-event counts and last-seen times in memory, and forwards an event to a listener only
 * when its name is in the tracked list. track() updates both maps before the listener check, so
 * untracked events are still counted and timed. Reads for a name never tracked return 0, 0L or
 * false.
 */
package app.analytics;

import app.sdk.singleton.SingletonBase;

import java.util.ArrayList;
import java.util.HashMap;

public class StatsStore extends SingletonBase {
    private final ArrayList<String> trackedEvents = new ArrayList<>();
    private final HashMap<String, Integer> counts = new HashMap<>();
    private final HashMap<String, Long> lastTimes = new HashMap<>();
    private EventListener listener;

    public static StatsStore getInstance() {
        return (StatsStore) SingletonBase.getInstance(StatsStore.class);
    }

    public synchronized void track(String eventName, HashMap<String, String> params) {
        // getInt gives 0 for an unseen name, so the first call stores 1; calling the synchronized
        // getInt here is allowed because the lock is reentrant.
        counts.put(eventName, getInt(eventName) + 1);
        lastTimes.put(eventName, System.currentTimeMillis());
        // The listener runs while this store's lock is held.
        if (listener != null && trackedEvents.contains(eventName)) {
            listener.onEvent(eventName, params);
        }
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole list; passing null leaves it empty, so no event is forwarded.
     */
    public synchronized void setTrackedEvents(ArrayList<String> events) {
        trackedEvents.clear();
        if (events != null) {
            trackedEvents.addAll(events);
        }
    }

    /**
     * True once track has run for the name, since every track call stores a time.
     */
    public synchronized boolean getBoolean(String eventName) {
        return lastTimes.containsKey(eventName);
    }

    public synchronized int getInt(String eventName) {
        Integer count = counts.get(eventName);
        return count == null ? 0 : count;
    }

    public int getCount(String eventName) {
        return getInt(eventName);
    }

    public synchronized long getLong(String eventName) {
        Long time = lastTimes.get(eventName);
        return time == null ? 0L : time;
    }

    public interface EventListener {
        void onEvent(String eventName, HashMap<String, String> params);
    }
}
