/*
 * Receives the JSON parameters for one command key into a flat string map that subclasses read in
 * doExec.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class Callback {

    private final int commandKey;
    private final Map<String, String> params = new HashMap<>();

    public Callback(int commandKey) {
        this.commandKey = commandKey;
    }

    public int getCommandKey() {
        return commandKey;
    }

    /**
     * Empties the map first, so empty input, or JSON that fails to parse, leaves no values behind
     * from an earlier command.
     */
    void setParams(String json) {
        params.clear();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A JSON null becomes a Java null, while numbers, arrays and nested objects are
                // kept in string form; for example, {"age":18} stores "18".
                params.put(key, object.isNull(key) ? null : object.optString(key));
            }
        } catch (JSONException e) {
            LOG.e("Callback", "bad params of " + commandKey + ": " + json, e);
        }
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public abstract void doExec(Context context, boolean success);
}
