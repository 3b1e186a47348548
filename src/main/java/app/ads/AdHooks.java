/*
 * Static hook points: a controller for init, callback setup and consent updates, and an event
 * tracker.
 */
package app.ads;

import android.content.Context;

import app.ads.track.EventTracker;
import app.sdk.callback.MarkerCallbackGeneric;

public class AdHooks {
    /**
     * Both statics start null, so callers must assign them before use.
     */
    public static Controller controller;
    public static EventTracker tracker;

    public interface Controller {
        void init(Context context, String appId);

        void setCallback(int interval, MarkerCallbackGeneric callback);

        void updateConsent(boolean consent, String value);
    }
}
