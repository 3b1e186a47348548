/*
 * Init-time settings that travel as a flat string map: appendToMap writes appType, passPrivacy,
 * selfCheck and processName under fixed unionsdk keys, and fromMap reads them back, so a round
 * trip restores all four. initCallback is held only in memory and is never written to the map.
 * passPrivacy and selfCheck have no setters, so fromMap is the only shown way to change them.
 */
package com.vivo.unionsdk.open;

import java.util.Map;

public class VivoConfigInfo {

    private static final String KEY_APP_TYPE = "unionsdk.appType";
    private static final String KEY_PASS_PRIVACY = "unionsdk.passPrivacy";
    private static final String KEY_SELF_CHECK = "unionsdk.selfCheck";
    private static final String KEY_PROCESS_NAME = "unionsdk.processName";

    /**
     * -1 is the value when nothing is set, and also the fallback when fromMap cannot parse one.
     */
    private int appType = -1;
    private boolean passPrivacy;
    private boolean selfCheck;
    private String processName;
    private InitCallback initCallback;

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public boolean isPassPrivacy() {
        return passPrivacy;
    }

    public boolean isSelfCheck() {
        return selfCheck;
    }

    public String getProcessName() {
        return processName;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public void appendToMap(Map<String, String> map) {
        map.put(KEY_APP_TYPE, String.valueOf(appType));
        map.put(KEY_PASS_PRIVACY, String.valueOf(passPrivacy));
        map.put(KEY_SELF_CHECK, String.valueOf(selfCheck));
        // processName is left out when it is null, so fromMap then reads it back as null.
        if (processName != null) {
            map.put(KEY_PROCESS_NAME, processName);
        }
    }

    public void fromMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        try {
            // A missing key gives parseInt(null), which throws, and text such as " 3" or "abc"
            // throws too; each such case resets appType to -1.
            appType = Integer.parseInt(map.get(KEY_APP_TYPE));
        } catch (Exception e) {
            appType = -1;
        }
        // parseBoolean is true only for "true" in any letter case; a missing key or any other text
        // gives false.
        passPrivacy = Boolean.parseBoolean(map.get(KEY_PASS_PRIVACY));
        selfCheck = Boolean.parseBoolean(map.get(KEY_SELF_CHECK));
        processName = map.get(KEY_PROCESS_NAME);
    }
}
