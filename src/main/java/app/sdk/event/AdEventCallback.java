/*
 * Declares the callbacks an ad-event host provides: enablement and support checks, logging,
 * payload building, version comparison, condition checks, reporting through a progress callback,
 * and an init step.
 */
package app.sdk.event;

import app.sdk.callback.ProgressCallback;

import org.json.JSONObject;

public interface AdEventCallback {
    boolean isEnabled();

    void writeLog(int level, String tag);

    boolean isSupported(String tag);

    JSONObject buildPayload(String category, boolean reportAll);

    int compareVersion(String v1, String v2);

    boolean checkCondition(boolean matched, String v1, String v2);

    void reportEvent(ProgressCallback cb, int level, String category, String content);

    void logMessage(int level, String category, String content);

    void init();
}
