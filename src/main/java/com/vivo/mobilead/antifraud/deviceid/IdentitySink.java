/*
 * Adds the extra identity fields that DeviceIdStore fills, plus a submittedIds array. The
 * constructor puts that array under its key, and submitId appends to the same instance.
 */
package com.vivo.mobilead.antifraud.deviceid;

import org.json.JSONArray;

public class IdentitySink extends ErrorReportData {

    private final JSONArray submittedIds = new JSONArray();

    public IdentitySink() {
        set("submittedIds", submittedIds);
    }

    public void setPrefsId(String value) {
        set("prefsId", value);
    }

    public void setListId(String value) {
        set("listId", value);
    }

    public void setPackageNameId(String value) {
        set("packageNameId", value);
    }

    public void setExternalFileId(String value) {
        set("externalFileId", value);
    }

    public void submitId(String id) {
        submittedIds.put(id);
    }
}
