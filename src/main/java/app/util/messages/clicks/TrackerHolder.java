/*
 * Static slot holding one event tracker that takes an event name and a parameter map.
 */
package app.util.messages.clicks;

import java.util.HashMap;

public class TrackerHolder {
    public static Tracker instance;

    public interface Tracker {
        void track(String event, HashMap<String, Object> params);
    }
}
