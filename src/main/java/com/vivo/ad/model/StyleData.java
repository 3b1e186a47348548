/*
 * Describes a display style parsed from JSON: portrait and landscape URLs and view types, template
 * and style ids, timing values and a dynamic config string, with the JSON text kept as well.
 * Callers set the style direction, 1 for portrait or 2 for landscape, which starts at 1. getUrl
 * and getViewType then pick the matching portrait or landscape value. Load success and direction
 * match are plain flags that callers set and read, and the constructor never touches them.
 */
package com.vivo.ad.model;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class StyleData implements Serializable {
    /**
     * The direction getters compare against the literals 1 and 2, which equal these constants.
     */
    public static final int LANDSCAPE = 2;
    public static final int PORTRAIT = 1;

    private String pUrl;

    private String lUrl;
    private String h5WidgetUrl;

    private String templateId;
    private String styleId;
    private String str;
    private long waitStyleTime;

    private String pViewType;
    private String lViewType;
    /**
     * Starts as portrait, so getUrl and getViewType return the portrait values until
     * setStyleDirection is called.
     */
    private int styleDirection = 1;
    private boolean loadSuccess = false;

    private int showStyleType;

    private boolean directionMatch = true;
    private int widgetAppearTime;

    /**
     * The empty start value is replaced in the constructor by whatever getString returns for its
     * key.
     */
    private String dynamicConfigValue = "";

    public String getH5WidgetUrl() {
        return this.h5WidgetUrl;
    }

    public int getWidgetAppearTime() {
        return this.widgetAppearTime;
    }

    public String getDynamicConfigValue() {
        return this.dynamicConfigValue;
    }

    public String getStyleId() {
        return this.styleId;
    }

    public String getTemplateId() {
        return this.templateId;
    }

    public void setLoadSuccess(boolean z) {
        this.loadSuccess = z;
    }

    public boolean isLoadSuccess() {
        return this.loadSuccess;
    }

    public String getPUrl() {
        return this.pUrl;
    }

    public String getLUrl() {
        return this.lUrl;
    }

    public String getPViewType() {
        return this.pViewType;
    }

    public String getLViewType() {
        return this.lViewType;
    }

    /**
     * Any direction other than 1 or 2 yields an empty string rather than null; for example, after
     * setStyleDirection(0), getUrl returns "".
     */
    public String getUrl() {
        int i = this.styleDirection;
        if (i == 1) {
            return getPUrl();
        }
        if (i == 2) {
            return getLUrl();
        }
        return "";
    }

    public String getViewType() {
        int i = this.styleDirection;
        if (i == 1) {
            return getPViewType();
        }
        if (i == 2) {
            return getLViewType();
        }
        return "";
    }

    public long getWaitStyleTime() {
        return this.waitStyleTime;
    }

    public String getStr() {
        return this.str;
    }

    public int getShowStyleType() {
        this.showStyleType = 1;
        return this.showStyleType;
    }

    public StyleData(JSONObject jSONObject) {
        // The whole JSON object is serialized into str before any field is parsed, so getStr
        // returns the object as text.
        this.str = jSONObject.toString();
        this.styleId = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 140), jSONObject);
        this.templateId = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 73), jSONObject);
        this.pUrl = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 212), jSONObject);
        this.lUrl = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[]{}, 251), jSONObject);
        // The wait time is read as a long with 0 as the default; widgetAppearTime below is the
        // only field here given a non-zero default, 5.
        this.waitStyleTime = JsonParserUtil.getLong(ByteXorDecoder.decode(new byte[]{}, 186), jSONObject, 0L);
        this.lViewType = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 234), jSONObject);
        this.pViewType = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[]{}, 58), jSONObject);
        this.dynamicConfigValue = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[]{}, 38), jSONObject);
        this.showStyleType = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 106), jSONObject, 0);
        this.h5WidgetUrl = JsonParserUtil.getString(ByteXorDecoder.decode(new byte[]{}, 99), jSONObject);
        this.widgetAppearTime = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 4), jSONObject, 5);
    }

    /**
     * There is no range check: values other than 1 or 2 make both direction checks false, and the
     * URL and view-type getters then return empty strings.
     */
    public void setStyleDirection(int i) {
        this.styleDirection = i;
    }

    public int getStyleDirection() {
        return this.styleDirection;
    }

    public boolean isPortraitStyleDirection() {
        return this.styleDirection == 1;
    }

    public boolean isLandscapeStyleDirection() {
        return this.styleDirection == 2;
    }

    public void setDirectionMatch(boolean z) {
        this.directionMatch = z;
    }

    public boolean isDirectionMatch() {
        return this.directionMatch;
    }
}
