/*
 * Models one monitor URL entry with an int type, an int level and a URL string parsed from JSON
 * under decoded keys. It orders entries by level, so a list of them can be sorted with
 * Collections.sort or kept in a sorted collection.
 */
package com.vivo.ad.model;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class AdMonitorUrl implements Comparable<AdMonitorUrl>, Serializable {
    private int level;
    private int type;
    private String url;

    public AdMonitorUrl(JSONObject object) {
        this.type = JsonParserUtil.getInt(ByteXorDecoder.decode(new byte[0], 225), object);
        this.level = JsonParserUtil.getInt(StringDecoder.decode(new byte[0], 180), object);
        this.url = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[0], 135), object);
    }

    public int getLevel() {
        return this.level;
    }

    public int getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[0], 175));
        sb.append(this.type);
        sb.append(StringDecoder.decode(new byte[0], 206));
        sb.append(this.level);
        sb.append('\'');
        sb.append(StringDecoder.decode(new byte[0], 110));
        sb.append(this.url);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(AdMonitorUrl adMonitorUrl) {
        return getLevel() - adMonitorUrl.getLevel();
    }
}
