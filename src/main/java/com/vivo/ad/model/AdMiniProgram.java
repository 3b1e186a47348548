/*
 * Holds an origin id and a path read from a JSON object under keys decoded at call time; both
 * fields are public, so callers read and set them directly with no accessors.
 */
package com.vivo.ad.model;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class AdMiniProgram implements Serializable {
    public String originId;
    public String path;

    public AdMiniProgram(JSONObject object) {
        this.originId = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 117), object);
        this.path = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[0], 44), object);
    }
}
