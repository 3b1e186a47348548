/*
 * A JSONObject whose setters each store one named string field. set replaces a null value with an
 * empty string and drops the JSONException that put can throw, so the setters never throw or leave
 * a null entry. getFirstId reads firstId back, giving an empty string when it is absent.
 */
package com.vivo.mobilead.antifraud.deviceid;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReportData extends JSONObject {

    /**
     * Package-private, so arbitrary keys can be added only by classes in this package.
     */
    void set(String key, Object value) {
        try {
            put(key, value == null ? "" : value);
        } catch (JSONException ignored) {
        }
    }

    public void setEventType(String value) {
        set("eventType", value);
    }

    public void setEventName(String value) {
        set("eventName", value);
    }

    public void setEventCode(String value) {
        set("eventCode", value);
    }

    public void setOsVersion(String value) {
        set("osVersion", value);
    }

    public void setModel(String value) {
        set("model", value);
    }

    public void setOptionName(String value) {
        set("optionName", value);
    }

    public void setOptionId(String value) {
        set("optionId", value);
    }

    public void setPackageId(String value) {
        set("packageId", value);
    }

    public void setFileId(String value) {
        set("fileId", value);
    }

    public void setFirstId(String value) {
        set("firstId", value);
    }

    public String getFirstId() {
        return optString("firstId");
    }

    public void setStackTrace(String value) {
        set("stackTrace", value);
    }
}
