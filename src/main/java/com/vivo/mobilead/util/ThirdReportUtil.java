/*
 * Turns one ad event into third-party monitor reports. For each monitor URL on the ad whose type
 * matches the event, it fills the URL through HttpUtils.defineReplace, wraps it in a ReportData
 * marked as a third-party report, stores it through DBManager and then sends it through
 * ReportManager. The shorter overloads all funnel into the thirteen-argument one, passing -999 for
 * every coordinate and size and null shake data.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdMonitorUrl;
import com.vivo.ad.model.ShakeData;
import com.vivo.mobilead.db.DBManager;
import com.vivo.mobilead.db.ReportData;
import com.vivo.mobilead.manager.ReportManager;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.HttpUtils;

public class ThirdReportUtil {

    public static void reportAdThirdPartyEvent(ADItemData adItemData, Constants.AdEventType eventType, String sourceAppend) {
        // No touch data exists on this path, so every position and size field is -999 and the
        // trigger is CLICK.
        reportAdThirdPartyEvent(adItemData, eventType, -999, -999, -999, -999, -999, -999, -999, -999, null,
                sourceAppend, Constants.TriggerAction.CLICK);
    }

    public static void reportAdThirdPartyEvent(ADItemData adItemData, Constants.AdEventType eventType, int rawX, int rawY,
                                               int x, int y, int wi, int hi, int width, int height,
                                               String sourceAppend, Constants.TriggerAction triggerAction) {
        reportAdThirdPartyEvent(adItemData, eventType, rawX, rawY, x, y, wi, hi, width, height, null, sourceAppend,
                triggerAction);
    }

    public static void reportAdThirdPartyEvent(ADItemData adItemData, Constants.AdEventType eventType, int rawX, int rawY,
                                               int x, int y, int wi, int hi, int width, int height, ShakeData shakeData,
                                               String sourceAppend, Constants.TriggerAction triggerAction) {
        if (adItemData == null || eventType == null) {
            return;
        }
        // One timestamp is taken before the loop so every URL reported for this event carries the
        // same time.
        long now = System.currentTimeMillis();
        // A null trigger falls back to the CLICK type; the resulting int is passed to
        // defineReplace as the position.
        int position = triggerAction == null ? Constants.TriggerAction.CLICK.getType() : triggerAction.getType();
        for (AdMonitorUrl monitorUrl : adItemData.getAdMonitorUrls()) {
            // Matches monitor type equal to the event's ordinal plus one: an event with ordinal 2
            // only picks monitor entries of type 3. Entries with an empty URL are skipped.
            if (monitorUrl.getType() != eventType.ordinal() + 1 || TextUtils.isEmpty(monitorUrl.getUrl())) {
                continue;
            }
            String url = HttpUtils.defineReplace(monitorUrl.getUrl(), now, position, rawX, rawY, x, y, wi, hi, width,
                    height, shakeData, VivoAdHelper.from().getAppId());
            // The event name goes in as the report's label, alongside the filled URL.
            ReportData reportData = new ReportData(url, eventType.name());
            reportData.setIsThirdReport(1);
            reportData.setLevel(monitorUrl.getLevel());
            reportData.setReportType(eventType);
            reportData.setReqID(adItemData.getRequestID());
            reportData.setPosID(adItemData.getPositionId());
            reportData.setSourceAppend(sourceAppend);
            // Each report is written to the database before its send is started.
            DBManager.getInstance().insertReportData(reportData);
            ReportManager.getInstance().sendRequest(reportData);
        }
    }

    /**
     * Uses -999 for every coordinate and size and no shake data, but keeps the caller's trigger
     * action.
     */
    public static void reportAdThirdPartyEvent(ADItemData adItemData, Constants.AdEventType eventType, String sourceAppend,
                                               int monitorType, String playSeconds, String startTime, String endTime,
                                               String reason, Constants.TriggerAction triggerAction) {
        reportAdThirdPartyEvent(adItemData, eventType, -999, -999, -999, -999, -999, -999, -999, -999, null,
                sourceAppend, triggerAction);
    }
}
