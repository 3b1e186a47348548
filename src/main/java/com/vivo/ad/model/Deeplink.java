package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Deeplink implements Serializable {
    private String url;
    private int status;

    public Deeplink(JSONObject object) {
        this.url = JsonParserUtil.getString("url", object);
        this.status = JsonParserUtil.getInt("status", object);
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }
}
