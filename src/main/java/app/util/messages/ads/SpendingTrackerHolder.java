/*
 * Static slot holding the shared spending tracker callback, null until assigned.
 */
package app.util.messages.ads;

import app.util.messages.ads.callback.SpendingTracker;

public class SpendingTrackerHolder {
    public static SpendingTracker callback;
}
