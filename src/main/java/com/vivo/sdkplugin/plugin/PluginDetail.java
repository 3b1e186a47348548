/*
 * Extends the plugin record with an enabled flag, a nickname and session values, and converts it
 * to and from a string map. toMap writes the flag and the nickname, then lets the base class add
 * its shared fields. create reads its own entries and then calls populateFromMap for the rest.
 * toString gives field detail only while debug logging is on.
 */
package com.vivo.sdkplugin.plugin;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

public class PluginDetail extends PluginInfo {

    public boolean enabled=false;

    public boolean hasRefKey() {
        return !TextUtils.isEmpty(getRefKey());
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    private String nickname;
    private String openId;
    private String authToken;
    private String sessionId;

    public String getNickname() {
        return nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDisplayName() {
        // Falls back to the name when no reference key is set.
        return !TextUtils.isEmpty(getRefKey())?getRefKey():getName();
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        // The flag is stored as "1" or "0", and a nickname is written only when it is non-empty.
        String value = String.valueOf(enabled?1:0);
        map.put(StringDecoder.decode(new byte[]{}, 92), value);
        if(!TextUtils.isEmpty(nickname)) {
            map.put(StringDecoder.decode(new byte[]{}, 197), nickname);
        }
        fillMap(map);
        return map;
    }

    public static PluginDetail create(Map<String, String> data) {
        // A null or empty map logs an error and yields null, so callers must check the result.
        if(data==null || data.size() <= 0) {
            LOG.e(StringDecoder.decode(new byte[]{}, 105), StringDecoder.decode(new byte[]{}, 7));
            return null;
        }

        PluginDetail detail = new PluginDetail();
        String enabled = data.get(ByteXorDecoder.decode(new byte[]{}, 234));
        if(!TextUtils.isEmpty(enabled)) {
            // Only the exact text "1" enables the detail; a missing or empty entry leaves enabled
            // at false.
            detail.setEnabled(String.valueOf(1).equals(enabled));
        }
        String nickname = data.get(ByteXorDecoder.decode(new byte[]{}, 159));
        if(!TextUtils.isEmpty(nickname)) {
            detail.setNickname(nickname);
        }
        populateFromMap(data, detail);
        return detail;
    }

    @Override
    public String toString() {
        if(LOG.DEBUG) {
            return StringDecoder.decode(new byte[]{}, 21)+getName()+ByteXorDecoder.decode(new byte[]{}, 97)+getRefKey()+ByteXorDecoder.decode(new byte[]{}, 174)+title+ByteXorDecoder.decode(new byte[]{}, 254)+enabled+ByteXorDecoder.decode(new byte[]{}, 108)+tag+ByteXorDecoder.decode(new byte[]{}, 125);
        }
        return super.toString();
    }
}
