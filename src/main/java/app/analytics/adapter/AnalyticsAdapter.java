/*
 * Abstract base for analytics plugins that receive named events with a Context.
 */
package app.analytics.adapter;

import android.content.Context;

import app.analytics.Plugin;

public abstract class AnalyticsAdapter implements Plugin {
    public abstract void event(Context context, String eventName);
}
