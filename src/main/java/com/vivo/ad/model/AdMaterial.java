/*
 * Builds an ad material record from one JSON object. The constructor reads a uuid, title, summary,
 * dimensions string and two string lists, each under a key produced at call time by StringDecoder
 * or ByteXorDecoder, and the accessors then expose or replace those values. Nothing here checks
 * the parsed values, so later code sees whatever JsonParserUtil returned.
 */
package com.vivo.ad.model;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdMaterial implements Serializable {
    private String dimensions;
    /**
     * The constructor is the only one and always assigns the getStringArray result to both lists,
     * so these empty initializers never survive construction.
     */
    private List<String> fileUrls = new ArrayList<>();
    private List<String> imageUrls = new ArrayList<>();
    private String summary;
    private String title;
    private String uuid;

    public AdMaterial(JSONObject object) {
        this.uuid = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 80), object);
        this.title = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[0], 16), object);
        this.summary = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 168), object);
        this.dimensions = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 234), object);
        this.imageUrls = JsonParserUtil.getStringArray(StringDecoder.decode(new byte[0], 231), object);
        this.fileUrls = JsonParserUtil.getStringArray(ByteXorDecoder.decode(new byte[0], 153), object);
    }

    public String getDimensions() {
        return this.dimensions;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object.
     */
    public List<String> getFileUrls() {
        return this.fileUrls;
    }

    public List<String> getImageUrls() {
        return this.imageUrls;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    /**
     * Keeps the caller's list reference as given, so later edits to that list are visible through
     * getFileUrls.
     */
    public void setFileUrls(List<String> fileUrls) {
        this.fileUrls = fileUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(ByteXorDecoder.decode(new byte[0], 41));
        sb.append(this.uuid);
        sb.append('\'');
        sb.append(StringDecoder.decode(new byte[0], 88));
        sb.append(this.title);
        sb.append('\'');
        sb.append(ByteXorDecoder.decode(new byte[0], 234));
        sb.append(this.summary);
        sb.append('\'');
        sb.append(StringDecoder.decode(new byte[0], 4));
        sb.append(this.dimensions);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
