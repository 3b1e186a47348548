/*
 * Holds a source type and a load parameter string, both read once from a JSON object in the
 * constructor; with no setters, both stay fixed after construction.
 */
package com.vivo.ad.model;

import app.text.bytes.StringDecoder;

import com.vivo.ic.jsonparser.JsonParserUtil;

import org.json.JSONObject;

public class IntegrationBiddingInfo {
    private int sourceType;
    private String loadParam;

    public int getSourceType() {
        return this.sourceType;
    }

    public String getLoadParam() {
        return this.loadParam;
    }

    public IntegrationBiddingInfo(JSONObject jSONObject) {
        this.sourceType = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 237), jSONObject);
        this.loadParam = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 220), jSONObject);
    }
}
