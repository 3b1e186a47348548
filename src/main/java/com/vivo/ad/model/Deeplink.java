/*
 * Holds the status integer read from a deeplink JSON object; NormalDeeplink and RpkDeeplink reuse
 * this one parsed field.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Deeplink implements Serializable {
    private int status;

    public Deeplink(JSONObject object) {
        this.status = JsonParserUtil.getInt("status", object);
    }

    public int getStatus() {
        return status;
    }
}
