/*
 * Turns a JSON object into a DataResponse. Subclasses may return true from ignorResultCodeCheck,
 * which defaults to false.
 */
package com.vivo.unionsdk.network;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataParser {

    public abstract DataResponse parseData(JSONObject json) throws JSONException;

    public boolean ignorResultCodeCheck() {
        return false;
    }
}
