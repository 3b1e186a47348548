/*
 * Describes an interactive button from JSON: a type code, a URL, a layout code, three optional
 * areas and an optional trigger threshold. Static predicates group the type codes, and the
 * instance predicates apply them to the stored type: isSlideType accepts 1 and 2, isHandType
 * accepts 3, isShakeType accepts 4 and 7, and isWipeType accepts 5 and 6. Setters let a caller
 * adjust the type, URL, click area and threshold after parsing.
 */
package com.vivo.ad.model;

import android.text.TextUtils;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ActiveButton implements Serializable {
    private int type;
    private String url;
    private int layout;
    private AreaSize buttonArea;
    private AreaSize clickArea;
    private AreaSize slideArea;
    private TriggerThreshold triggerThreshold;

    /**
     * Leaves every field empty. buttonArea has no setter, so an instance built this way never
     * reports isUsable as true.
     */
    public ActiveButton() {
    }

    public ActiveButton(JSONObject object) {
        this.type = JsonParserUtil.getInt("type", object);
        this.url = JsonParserUtil.getString("url", object);
        this.layout = JsonParserUtil.getInt("layout", object);
        this.buttonArea = areaOf(JsonParserUtil.getObject("buttonArea", object));
        this.clickArea = areaOf(JsonParserUtil.getObject("clickArea", object));
        this.slideArea = areaOf(JsonParserUtil.getObject("slideArea", object));
        // The threshold stays null when the JSON has no such object; callers of
        // getTriggerThreshold must check for null.
        JSONObject threshold = JsonParserUtil.getObject("triggerThreshold", object);
        if (threshold != null) {
            this.triggerThreshold = new TriggerThreshold(threshold);
        }
    }

    /**
     * A null object gives a null area instead of an AreaSize built from nothing.
     */
    private static AreaSize areaOf(JSONObject object) {
        return object == null ? null : new AreaSize(object);
    }

    public static boolean isSlideType(int type) {
        return type == 1 || type == 2;
    }

    public static boolean isHandType(int type) {
        return type == 3;
    }

    public static boolean isShakeType(int type) {
        return type == 4 || type == 7;
    }

    public static boolean isWipeType(int type) {
        return type == 5 || type == 6;
    }

    /**
     * True for codes 1, 2, 3, 4 and 7. It is false for the wipe codes 5 and 6 and for any other
     * value, such as 0.
     */
    public static boolean allowClick(int type) {
        return isHandType(type) || isSlideType(type) || isShakeType(type);
    }

    public boolean isSlideType() {
        return isSlideType(type);
    }

    public boolean isShakeType() {
        return isShakeType(type);
    }

    public boolean isWipeType() {
        return isWipeType(type);
    }

    public boolean allowClick() {
        return allowClick(type);
    }

    /**
     * Needs a non-empty URL and a button area that reports itself usable. The click and slide
     * areas play no part in this check.
     */
    public boolean isUsable() {
        return !TextUtils.isEmpty(url) && buttonArea != null && buttonArea.isUsable();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLayout() {
        return layout;
    }

    public AreaSize getButtonArea() {
        return buttonArea;
    }

    public AreaSize getClickArea() {
        return clickArea;
    }

    public void setClickArea(AreaSize clickArea) {
        this.clickArea = clickArea;
    }

    public AreaSize getSlideArea() {
        return slideArea;
    }

    public TriggerThreshold getTriggerThreshold() {
        return triggerThreshold;
    }

    public void setTriggerThreshold(TriggerThreshold triggerThreshold) {
        this.triggerThreshold = triggerThreshold;
    }
}
