/*
 * Extends Deeplink with an integer type, read from the same JSON object after the parent
 * constructor has run, with 0 passed as the default.
 */
package com.vivo.ad.model;

import app.text.bytes.StringDecoder;

import com.vivo.ic.jsonparser.JsonParserUtil;

import org.json.JSONObject;

/**
 * 下载唤端
 */
public class DownloadDeepLink extends Deeplink {

    /**
     * 类型
     */
    private int type;

    public DownloadDeepLink(JSONObject object) {
        super(object);
        this.type = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 230), object, 0);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
