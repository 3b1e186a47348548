/*
 * Captures an advertised app from a JSON object: its numeric id, name, package, icon URL, version
 * code and description. The two numeric fields use getLong and getInt and the rest use getString.
 * The object offers no setters, and toString renders all six fields.
 */
package com.vivo.ad.model;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class AppAdInfo implements Serializable {
    private String appPackage;
    private String description;
    private String iconUrl;
    private long id;
    private String name;
    private int versionCode;

    /**
     * Each of the six keys comes from StringDecoder or ByteXorDecoder with its own numeric
     * argument, and the results are stored without validation.
     */
    public AppAdInfo(JSONObject object) {
        this.id = JsonParserUtil.getLong(StringDecoder.decode(new byte[0], 92), object);
        this.name = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[0], 152), object);
        this.appPackage = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[0], 35), object);
        this.iconUrl = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[0], 53), object);
        this.versionCode = JsonParserUtil.getInt(StringDecoder.decode(new byte[0], 162), object);
        this.description = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 214), object);
    }

    public String getAppPackage() {
        return this.appPackage;
    }

    public String getDescription() {
        return this.description;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[0], 68));
        sb.append(this.id);
        sb.append(StringDecoder.decode(new byte[0], 61));
        sb.append(this.name);
        sb.append('\'');
        sb.append(ByteXorDecoder.decode(new byte[0], 96));
        sb.append(this.appPackage);
        sb.append('\'');
        sb.append(ByteXorDecoder.decode(new byte[0], 124));
        sb.append(this.iconUrl);
        sb.append('\'');
        sb.append(StringDecoder.decode(new byte[0], 15));
        sb.append(this.versionCode);
        sb.append(ByteXorDecoder.decode(new byte[0], 147));
        sb.append(this.description);
        sb.append('}');
        return sb.toString();
    }
}
