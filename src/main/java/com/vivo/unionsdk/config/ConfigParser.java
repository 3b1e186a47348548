/*
 * Turns the config response into a flat string map for ConfigManager. A nested field holds JSON
 * text, which is parsed again, and each of its keys is copied with getString into a HashMap
 * carried as the DataResponse data. A missing field or malformed text throws JSONException out of
 * parseData.
 */
package com.vivo.unionsdk.config;

import app.text.bytes.ByteXorDecoder;

import android.content.Context;

import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser extends DataParser {

    public ConfigParser(Context context) {

    }

    @Override
    public DataResponse parseData(JSONObject json) throws JSONException {
        String cf = json.getJSONObject(ByteXorDecoder.decode(new byte[]{}, 222)).getString(ByteXorDecoder.decode(new byte[]{}, 206));
        JSONObject js = new JSONObject(cf);
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> iterator = js.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            map.put(key, js.getString(key));
        }
        DataResponse response = new DataResponse();
        response.setData(map);
        return response;
    }
}
