/*
 * Reads an id, name, description and icon string for an ad tag from a JSON object, each under a
 * key decoded at call time. The class offers getters only, so after construction these values
 * cannot be changed through it.
 */
package com.vivo.ad.model;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class AdTagInteractiveInfo implements Serializable {
    private String desc;
    private String icon;
    private String id;
    private String name;

    /**
     * Each key is decoded again on every construction, and the resulting strings are stored as
     * returned, with no null or empty check.
     */
    public AdTagInteractiveInfo(JSONObject object) {
        this.id = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[0], 128), object);
        this.name = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[0], 212), object);
        this.desc = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 26), object);
        this.icon = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[0], 126), object);
    }

    public String getDesc() {
        return this.desc;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
