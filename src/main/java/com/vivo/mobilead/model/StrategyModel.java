package com.vivo.mobilead.model;

import com.vivo.ad.model.SplashBtnConfig;
import com.vivo.ic.jsonparser.JsonParserUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class StrategyModel {

    public final String gdtAppId;
    public final int reqCtl;
    public final String channel;
    public final int bannerRefreshSeconds;
    public final int iconShowInterval;
    public final boolean videoOptFlag;
    public final boolean tt;
    public final boolean gdt;
    public final boolean ks;
    public final HashMap<Integer, HashMap<String, SplashBtnConfig>> splashBtnMap = new HashMap<>();

    public StrategyModel(JSONObject info) {
        gdtAppId = JsonParserUtil.getString("gdtAppId", info);
        reqCtl = JsonParserUtil.getInt("reqCtl", info);
        channel = JsonParserUtil.getString("channel", info);
        bannerRefreshSeconds = JsonParserUtil.getInt("bannerRefreshSeconds", info);
        iconShowInterval = JsonParserUtil.getInt("iconShowInterval", info);
        videoOptFlag = JsonParserUtil.getInt("videoOptFlag", info) == 1;
        tt = JsonParserUtil.getInt("tt", info) == 1;
        gdt = JsonParserUtil.getInt("gdt", info) == 1;
        ks = JsonParserUtil.getInt("ks", info) == 1;
        JSONObject splashBtn = JsonParserUtil.getObject("splashBtn", info);
        if (splashBtn != null) {
            for (Iterator<String> types = splashBtn.keys(); types.hasNext(); ) {
                String type = types.next();
                JSONObject configs = splashBtn.optJSONObject(type);
                if (configs == null) {
                    continue;
                }
                HashMap<String, SplashBtnConfig> typeMap = new HashMap<>();
                for (Iterator<String> keys = configs.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    JSONObject item = configs.optJSONObject(key);
                    if (item != null) {
                        typeMap.put(key, splashBtnConfig(item));
                    }
                }
                try {
                    splashBtnMap.put(Integer.parseInt(type), typeMap);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    private static SplashBtnConfig splashBtnConfig(JSONObject item) {
        SplashBtnConfig config = new SplashBtnConfig();
        config.setFontColor(JsonParserUtil.getString("fontColor", item));
        config.setFontSize(JsonParserUtil.getInt("fontSize", item));
        config.setCopyWritingSpacingUd(JsonParserUtil.getInt("copyWritingSpacingUd", item));
        config.setCopyWritingSpacingLr(JsonParserUtil.getInt("copyWritingSpacingLr", item));
        config.setInstalledText(JsonParserUtil.getString("installedText", item));
        config.setUninstalledText(JsonParserUtil.getString("uninstalledText", item));
        config.setSureText(JsonParserUtil.getString("sureText", item));
        return config;
    }
}
