/*
 * Parses a strategy JSON object into final scalar settings and several lookup tables, all filled
 * in the constructor. Numeric flags become true only when they equal 1. Splash button configs are
 * keyed by integer type and then by config key, ad units by position ID and then by source type,
 * and timeouts and test toasts by integer keys; keys that do not parse as integers are skipped.
 * The tables are public final HashMaps, so whoever holds the model can still change their
 * contents.
 */
package com.vivo.mobilead.model;

import com.vivo.ad.model.PositionUnit;
import com.vivo.ad.model.SplashBtnConfig;
import com.vivo.ic.jsonparser.JsonParserUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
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
    public final HashMap<String, HashMap<Integer, PositionUnit>> positionMap = new HashMap<>();
    public final HashMap<Integer, Long> unionTimeouts = new HashMap<>();
    public final HashMap<Integer, String> testToasts = new HashMap<>();
    public final HashSet<String> biddingPositions = new HashSet<>();

    public StrategyModel(JSONObject info) {
        gdtAppId = JsonParserUtil.getString("gdtAppId", info);
        reqCtl = JsonParserUtil.getInt("reqCtl", info);
        channel = JsonParserUtil.getString("channel", info);
        bannerRefreshSeconds = JsonParserUtil.getInt("bannerRefreshSeconds", info);
        iconShowInterval = JsonParserUtil.getInt("iconShowInterval", info);
        // Only exactly 1 counts as on; a stored 2, for example, gives false.
        videoOptFlag = JsonParserUtil.getInt("videoOptFlag", info) == 1;
        tt = JsonParserUtil.getInt("tt", info) == 1;
        gdt = JsonParserUtil.getInt("gdt", info) == 1;
        ks = JsonParserUtil.getInt("ks", info) == 1;
        // Nested object keyed by type, then by config key. For example {"1": {"a": {...}}} becomes
        // splashBtnMap[1]["a"]. Entries that are not objects are skipped at both levels.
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
                // The type map is built before its key is parsed, so a non-numeric type such as
                // "x" is parsed but never stored.
                try {
                    splashBtnMap.put(Integer.parseInt(type), typeMap);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        parsePositions(info);
    }

    private void parsePositions(JSONObject info) {
        JSONObject positions = JsonParserUtil.getObject("positions", info);
        // The iterator is null when the section is missing, and the loop condition stops at once
        // in that case.
        for (Iterator<String> ids = positions == null ? null : positions.keys(); ids != null && ids.hasNext(); ) {
            String id = ids.next();
            JSONArray units = positions.optJSONArray(id);
            HashMap<Integer, PositionUnit> unitMap = new HashMap<>();
            for (int i = 0; units != null && i < units.length(); i++) {
                JSONObject item = units.optJSONObject(i);
                if (item != null) {
                    PositionUnit unit = new PositionUnit();
                    unit.posId = JsonParserUtil.getString("posId", item);
                    unit.sourceType = JsonParserUtil.getInt("sourceType", item);
                    unit.priority = JsonParserUtil.getInt("priority", item);
                    unit.showFactor = JsonParserUtil.getFloat("showFactor", item);
                    // Units are keyed by sourceType, so when two units share a source type the
                    // later one replaces the earlier one.
                    unitMap.put(unit.sourceType, unit);
                }
            }
            // Each position ID is stored even when its value is not an array or holds no objects,
            // leaving an empty map.
            positionMap.put(id, unitMap);
        }
        JSONArray bidding = JsonParserUtil.getJSONArray("biddingPositions", info);
        for (int i = 0; bidding != null && i < bidding.length(); i++) {
            // Stored in a set, so repeated position IDs collapse into one entry.
            biddingPositions.add(bidding.optString(i));
        }
        JSONObject timeouts = JsonParserUtil.getObject("unionTimeout", info);
        for (Iterator<String> types = timeouts == null ? null : timeouts.keys(); types != null && types.hasNext(); ) {
            String type = types.next();
            try {
                // optLong gives 0 for a value that is not numeric. For example {"3": 5000} maps 3
                // to 5000L.
                unionTimeouts.put(Integer.parseInt(type), timeouts.optLong(type));
            } catch (NumberFormatException ignored) {
            }
        }
        JSONObject toasts = JsonParserUtil.getObject("testToast", info);
        for (Iterator<String> sources = toasts == null ? null : toasts.keys(); sources != null && sources.hasNext(); ) {
            String source = sources.next();
            try {
                testToasts.put(Integer.parseInt(source), toasts.optString(source));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * Copies the seven text and spacing settings of one splash button entry into a new config.
     */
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
