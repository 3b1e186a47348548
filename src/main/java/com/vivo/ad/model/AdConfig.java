/*
 * Parses an ad's configuration object in one constructor pass into flags, counts, times and a few
 * collections, all exposed through getters. Four int values become booleans by comparing them with
 * 1. Some reads pass an extra argument to getInt, while most use the two-argument form. Nested
 * data become a ButtonStyle, a list of RetentionPopWinStyleConfig, a map of ECommerce entries
 * keyed by type and a raw key-to-value map. Each of these stays null when the reader returns no
 * object or array for it, rather than becoming empty.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfig implements Serializable {
    private int clickableCtl;
    private String installText;
    private boolean transDld;
    private boolean showAdTagInteractive;
    private int showActiveReminder;
    private int activeReminderInterval;
    private int inAdPage;
    private int notInAdPage;
    private int activityControl;
    private int playPercentCloseBtn;
    private int videoLoadCloseBtn;
    private int playEndInteraction;
    private int incentiveVideoGetRewardSec;
    private long h5CloseBtnDelayShowTime;
    private boolean triggerClickAfterSlide;
    private int showCloseBtnCountDownSec;
    private int spRenderType;
    private int interstitialStyle;
    private String boxTitle;
    private long adCacheEffectiveTime;
    private int iconRequestInterval;
    private int monetVideoPlayType;
    private int clickRewardStyleType;
    private int showContentIncentiveAdType;
    private ButtonStyle buttonStyle;
    private List<RetentionPopWinStyleConfig> clickRewardStyleList;
    private HashMap<Integer, ECommerce> eCommerceList;
    private Map<String, Object> trigActionMap;

    public AdConfig(JSONObject object) {
        // Passes -1 as a third argument to getInt, unlike the plain two-argument reads around it.
        // Keep that argument when editing, since the value stored for a given JSON can depend on
        // it.
        this.clickableCtl = JsonParserUtil.getInt("clickableCtl", object, -1);
        this.installText = JsonParserUtil.getString("installText", object);
        // True only when the read value is exactly 1; 0, 2 or -1 all give false.
        this.transDld = JsonParserUtil.getInt("transDld", object) == 1;
        // Compared with 1 like transDld, but the getInt call also passes 1 as its extra argument.
        // triggerClickAfterSlide below follows the same pattern.
        this.showAdTagInteractive = JsonParserUtil.getInt("showAdTagInteractive", object, 1) == 1;
        this.showActiveReminder = JsonParserUtil.getInt("showActiveReminder", object);
        this.activeReminderInterval = JsonParserUtil.getInt("activeReminderInterval", object);
        this.inAdPage = JsonParserUtil.getInt("inAdPage", object);
        this.notInAdPage = JsonParserUtil.getInt("notInAdPage", object);
        this.activityControl = JsonParserUtil.getInt("activityControl", object);
        // These reads pass 80, 5 and 30 as getInt's extra argument. Any change to those numbers
        // can change the value stored for the same JSON.
        this.playPercentCloseBtn = JsonParserUtil.getInt("playPercentCloseBtn", object, 80);
        this.videoLoadCloseBtn = JsonParserUtil.getInt("videoLoadCloseBtn", object, 5);
        this.playEndInteraction = JsonParserUtil.getInt("playEndInteraction", object);
        this.incentiveVideoGetRewardSec = JsonParserUtil.getInt("incentiveVideoGetRewardSec", object, 30);
        // Read as long through getLong and stored as read, with no unit conversion;
        // adCacheEffectiveTime is handled the same way.
        this.h5CloseBtnDelayShowTime = JsonParserUtil.getLong("h5CloseBtnDelayShowTime", object);
        this.triggerClickAfterSlide = JsonParserUtil.getInt("triggerClickAfterSlide", object, 1) == 1;
        this.showCloseBtnCountDownSec = JsonParserUtil.getInt("showCloseBtnCountDownSec", object);
        this.spRenderType = JsonParserUtil.getInt("spRenderType", object);
        this.interstitialStyle = JsonParserUtil.getInt("interstitialStyle", object);
        this.boxTitle = JsonParserUtil.getString("boxTitle", object);
        this.adCacheEffectiveTime = JsonParserUtil.getLong("adCacheEffectiveTime", object);
        this.iconRequestInterval = JsonParserUtil.getInt("iconRequestInterval", object);
        this.monetVideoPlayType = JsonParserUtil.getInt("monetVideoPlayType", object);
        this.clickRewardStyleType = JsonParserUtil.getInt("clickRewardStyleType", object);
        this.showContentIncentiveAdType = JsonParserUtil.getInt("showContentIncentiveAdType", object);
        JSONObject buttonStyleObject = JsonParserUtil.getObject("buttonStyle", object);
        // Left null when getObject finds no object, so getButtonStyle can return null.
        if (buttonStyleObject != null) {
            this.buttonStyle = new ButtonStyle(buttonStyleObject);
        }
        JSONArray styleArray = JsonParserUtil.getJSONArray("clickRewardStyleList", object);
        // Null when the array is missing, but an empty list when the array exists and holds only
        // non-object entries; such entries are skipped.
        if (styleArray != null) {
            this.clickRewardStyleList = new ArrayList<>();
            for (int i = 0; i < styleArray.length(); i++) {
                JSONObject item = styleArray.optJSONObject(i);
                if (item != null) {
                    this.clickRewardStyleList.add(new RetentionPopWinStyleConfig(item));
                }
            }
        }
        JSONArray eCommerceArray = JsonParserUtil.getJSONArray("eCommerceList", object);
        // Entries are keyed by their own getType, so duplicates collapse. If two entries both have
        // type 2, the later one replaces the earlier one. The JSON order is not kept.
        if (eCommerceArray != null) {
            this.eCommerceList = new HashMap<>();
            for (int i = 0; i < eCommerceArray.length(); i++) {
                JSONObject item = eCommerceArray.optJSONObject(i);
                if (item != null) {
                    ECommerce eCommerce = new ECommerce(item);
                    this.eCommerceList.put(eCommerce.getType(), eCommerce);
                }
            }
        }
        JSONObject trigActionObject = JsonParserUtil.getObject("trigActionMap", object);
        // Copies each top-level key with opt, so values stay as raw org.json values (strings,
        // numbers, booleans, JSONObject, JSONArray or JSONObject.NULL). Nested objects are shared
        // with the parsed JSON, not converted, and the HashMap does not keep key order.
        if (trigActionObject != null) {
            this.trigActionMap = new HashMap<>();
            Iterator<String> keys = trigActionObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                this.trigActionMap.put(key, trigActionObject.opt(key));
            }
        }
    }

    public int getClickableCtl() {
        return clickableCtl;
    }

    public String getInstallText() {
        return installText;
    }

    public boolean isTransDld() {
        return transDld;
    }

    public boolean isShowAdTagInteractive() {
        return showAdTagInteractive;
    }

    public int getShowActiveReminder() {
        return showActiveReminder;
    }

    public int getActiveReminderInterval() {
        return activeReminderInterval;
    }

    public int getInAdPage() {
        return inAdPage;
    }

    public int getNotInAdPage() {
        return notInAdPage;
    }

    public int getActivityControl() {
        return activityControl;
    }

    public int getPlayPercentCloseBtn() {
        return playPercentCloseBtn;
    }

    public int getVideoLoadCloseBtn() {
        return videoLoadCloseBtn;
    }

    public int getPlayEndInteraction() {
        return playEndInteraction;
    }

    public int getIncentiveVideoGetRewardSec() {
        return incentiveVideoGetRewardSec;
    }

    public long getH5CloseBtnDelayShowTime() {
        return h5CloseBtnDelayShowTime;
    }

    public boolean isTriggerClickAfterSlide() {
        return triggerClickAfterSlide;
    }

    public int getShowCloseBtnCountDownSec() {
        return showCloseBtnCountDownSec;
    }

    public int getSpRenderType() {
        return spRenderType;
    }

    public int getInterstitialStyle() {
        return interstitialStyle;
    }

    public String getBoxTitle() {
        return boxTitle;
    }

    public long getAdCacheEffectiveTime() {
        return adCacheEffectiveTime;
    }

    public int getIconRequestInterval() {
        return iconRequestInterval;
    }

    public int getMonetVideoPlayType() {
        return monetVideoPlayType;
    }

    public int getClickRewardStyleType() {
        return clickRewardStyleType;
    }

    public int getShowContentIncentiveAdType() {
        return showContentIncentiveAdType;
    }

    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public List<RetentionPopWinStyleConfig> getClickRewardStyleList() {
        return clickRewardStyleList;
    }

    /**
     * Despite the name, returns the internal map keyed by type, and it can be null. Changes a
     * caller makes to the map affect this config.
     */
    public HashMap<Integer, ECommerce> getECommerceList() {
        return eCommerceList;
    }

    /**
     * Null when no trigActionMap object was parsed. Callers must cast each value themselves, based
     * on what opt returned.
     */
    public Map<String, Object> getTrigActionMap() {
        return trigActionMap;
    }
}
