/*
 * Holds a command key and a map of string parameters, and serialises the map to JSON text for
 * sending.
 */
package com.vivo.unionsdk.cmd;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BaseCommand {

    private final int commandKey;
    private final Map<String, String> params = new HashMap<>();

    public BaseCommand(int commandKey) {
        this.commandKey = commandKey;
    }

    public int getCommandKey() {
        return commandKey;
    }

    /**
     * Stores the value's String.valueOf form, so numbers and booleans travel as text. A null value
     * stays null, and a repeated key overwrites the earlier value.
     */
    public void addParam(String key, Object value) {
        params.put(key, value == null ? null : String.valueOf(value));
    }

    public void addParams(Map<String, String> values) {
        if (values != null) {
            params.putAll(values);
        }
    }

    public String getJsonArg() {
        return new JSONObject(params).toString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + commandKey + ", " + params + "}";
    }
}
