/*
 * Extends the parent app-info parsing with store details read from the same JSON object:
 * developer, version name, size, score, download count and URL, appointment package, an H5-jump
 * flag, a direction and a Google flag. Every field is set once in the constructor and only read
 * afterwards through getters.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import org.json.JSONObject;

public class NormalAppInfo extends AppAdInfo {
    private String developer;
    private String versionName;
    private long size;
    private float score;
    private String downloadCount;
    private String downloadUrl;
    private String appointmentPackage;
    private int jumpH5;
    private int direction;
    private boolean to2Google;

    public NormalAppInfo(JSONObject object) {
        // The parent constructor parses its own keys from the same object before the keys below
        // are read.
        super(object);
        this.developer = JsonParserUtil.getString("developer", object);
        this.versionName = JsonParserUtil.getString("versionName", object);
        this.size = JsonParserUtil.getLong("size", object);
        this.score = JsonParserUtil.getFloat("score", object);
        this.downloadCount = JsonParserUtil.getString("downloadCount", object);
        this.downloadUrl = JsonParserUtil.getString("downloadUrl", object);
        this.appointmentPackage = JsonParserUtil.getString("appointmentPackage", object);
        this.jumpH5 = JsonParserUtil.getInt("jumpH5", object);
        this.direction = JsonParserUtil.getInt("direction", object);
        // The key is is2Google and holds an integer; only the value 1 maps to true, and any other
        // value gives false.
        this.to2Google = JsonParserUtil.getInt("is2Google", object) == 1;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getSize() {
        return size;
    }

    public float getScore() {
        return score;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAppointmentPackage() {
        return appointmentPackage;
    }

    public int getJumpH5() {
        return jumpH5;
    }

    public int getDirection() {
        return direction;
    }

    public boolean is2Google() {
        return to2Google;
    }
}
