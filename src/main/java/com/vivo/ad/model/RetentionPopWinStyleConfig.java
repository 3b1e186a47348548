/*
 * Serializable style config parsed from JSON with two values, a triggering-behavior integer and an
 * award hint prefix string. Both can be replaced later through setters.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class RetentionPopWinStyleConfig implements Serializable {
    private int triggeringBehavior;
    private String awardHintPrefix;

    public RetentionPopWinStyleConfig(JSONObject object) {
        // Both keys are read as top-level keys of the given object, so the caller must pass the
        // config node itself.
        this.triggeringBehavior = JsonParserUtil.getInt("triggeringBehavior", object);
        this.awardHintPrefix = JsonParserUtil.getString("awardHintPrefix", object);
    }

    public int getTriggeringBehavior() {
        return triggeringBehavior;
    }

    public void setTriggeringBehavior(int triggeringBehavior) {
        this.triggeringBehavior = triggeringBehavior;
    }

    public String getAwardHintPrefix() {
        return awardHintPrefix;
    }

    public void setAwardHintPrefix(String awardHintPrefix) {
        this.awardHintPrefix = awardHintPrefix;
    }
}
