/*
 * Serializable description of an ad video parsed from a JSON object: id, playable URL, preview
 * image URL, title, description, width, height and an attribution integer. The fields are filled
 * once in the constructor and have no setters, so an instance changes only by parsing a new
 * object.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Video implements Serializable {
    private String videoId;
    private String videoUrl;
    private String previewImgUrl;
    private String title;
    private String desc;
    private int width;
    private int height;
    private int videoAttribution;

    public Video(JSONObject object) {
        this.videoId = JsonParserUtil.getString("videoId", object);
        this.videoUrl = JsonParserUtil.getString("videoUrl", object);
        this.previewImgUrl = JsonParserUtil.getString("previewImgUrl", object);
        this.title = JsonParserUtil.getString("title", object);
        this.desc = JsonParserUtil.getString("desc", object);
        this.width = JsonParserUtil.getInt("width", object);
        this.height = JsonParserUtil.getInt("height", object);
        this.videoAttribution = JsonParserUtil.getInt("videoAttribution", object);
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * VivoNativeResponse starts playback with this URL only when it is non-empty.
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPreviewImgUrl() {
        return previewImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getVideoAttribution() {
        return videoAttribution;
    }
}
