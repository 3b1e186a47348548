/*
 * Stores an interaction URL and a screen orientation read from JSON. The orientation is read as an
 * int with 0 passed as the default and is kept in an Integer field.
 */
package com.vivo.ad.model;

import app.text.bytes.StringDecoder;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class InteractInfo implements Serializable {
    public boolean isZkUrl;
    private String interactUrl;

    private Integer screenOrientation;

    public Integer getScreenOrientation() {
        return this.screenOrientation;
    }

    public String getInteractUrl() {
        return this.interactUrl;
    }

    public InteractInfo(JSONObject jSONObject) {
        this.screenOrientation = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 255), jSONObject, 0);
        this.interactUrl = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 96), jSONObject);
    }
}
