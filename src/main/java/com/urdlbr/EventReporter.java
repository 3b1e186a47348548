/*
 * Logs an event with its parameters and forwards it to the plugin manager. checkEnabled always
 * sets the flag to true.
 */
package com.urdlbr;

import app.assetloader.LogUtils;
import app.analytics.PluginManager;
import app.text.bytes.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {

    public static boolean enabled;

    public static void checkEnabled() {
        enabled = true;
    }

    public static void reportEventWithParams(String event, Map<String, String> params) {
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 0), event + params);
        // The map is copied into a new HashMap, so later changes by the caller do not reach the
        // plugin manager, and null stays null.
        PluginManager.getInstance().event(event, params == null ? null : new HashMap<>(params));
    }
}
