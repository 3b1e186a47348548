// Stand-in for the channel host's bridge (the channel framework is not in this tree): it knows only the values it is given.
package com.channel;

import java.util.HashMap;
import java.util.Map;

public class ChannelBridge {
    public static final Map<String, String> values = new HashMap<>();

    public static String getValue(String key) {
        return values.get(key);
    }
}
