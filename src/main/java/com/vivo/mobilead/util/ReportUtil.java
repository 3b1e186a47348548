/*
 * Turns ad lifecycle events into report records. Each public method fills a string map with event
 * fields, and report wraps it in a ReportData aimed at REPORT_URL, tagged with the event name,
 * request id, position id and sourceAppend. That record is inserted through DBManager and then
 * passed to ReportManager to send. adParams supplies the shared ad identity fields, reportAd takes
 * request and position ids from the ad item, and map builds a map from alternating keys and
 * values. Third-party event reports are forwarded unchanged to ThirdReportUtil.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.ShakeData;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.db.DBManager;
import com.vivo.mobilead.db.ReportData;
import com.vivo.mobilead.manager.ReportManager;
import com.vivo.mobilead.net.RequestConstants;
import com.vivo.mobilead.unified.exitFloat.ExitFloatItemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportUtil {

    /**
     * Shared sink for every report. The record is handed to the database before the send request,
     * so both steps see the same ReportData with its ids set. reqId and posId may be null when the
     * caller has no ad item.
     */
    private static void report(String cfrom, String reqId, String posId, String sourceAppend, Map<String, String> params) {
        ReportData reportData = new ReportData(ReportData.buildUrl(RequestConstants.REPORT_URL, params), cfrom);
        reportData.setReqID(reqId);
        reportData.setPosID(posId);
        reportData.setSourceAppend(sourceAppend);
        DBManager.getInstance().insertReportData(reportData);
        ReportManager.getInstance().sendRequest(reportData);
    }

    /**
     * Besides the request settings, the server privacy use mask from PrivacyHelper goes in as
     * defaultConfig. This shows which privacy bits were in force when the request was made.
     */
    public static void reportAdRequest(String adType, String reqId, String posId, String sourceAppend, int orientation,
                                       int materialType, int reqType, int interfaceVersion, int renderType,
                                       int renderStyle, int floorPrice, int mediaSource, boolean hasSdkToken) {
        Map<String, String> params = new HashMap<>();
        params.put("cfrom", "adRequest");
        params.put("adType", adType);
        params.put("orientation", String.valueOf(orientation));
        params.put("materialType", String.valueOf(materialType));
        params.put("reqType", String.valueOf(reqType));
        params.put("interfaceVersion", String.valueOf(interfaceVersion));
        params.put("renderType", String.valueOf(renderType));
        params.put("renderStyle", String.valueOf(renderStyle));
        params.put("floorPrice", String.valueOf(floorPrice));
        params.put("mediaSource", String.valueOf(mediaSource));
        params.put("sdkToken", hasSdkToken ? "1" : "0");
        params.put("defaultConfig", String.valueOf(PrivacyHelper.from().getDefaultConfig()));
        report("adRequest", reqId, posId, sourceAppend, params);
    }

    /**
     * With a null ad item the adId and token keys are left out, and the request and position ids
     * stay null.
     */
    public static void reportSplashAdLink(String type, String link, int fetchTimeout, ADItemData adItemData) {
        Map<String, String> params = new HashMap<>();
        params.put("cfrom", "splashAdLink");
        params.put("type", type);
        params.put("link", link);
        params.put("fetchTimeout", String.valueOf(fetchTimeout));
        String reqId = null;
        String posId = null;
        if (adItemData != null) {
            params.put("adId", adItemData.getAdId());
            params.put("token", adItemData.getToken());
            reqId = adItemData.getRequestID();
            posId = adItemData.getPositionId();
        }
        report("splashAdLink", reqId, posId, "", params);
    }

    /**
     * With a null ad item only cfrom is set. A missing material gives an empty materialId rather
     * than an error.
     */
    private static Map<String, String> adParams(String cfrom, ADItemData adItemData) {
        Map<String, String> params = new HashMap<>();
        params.put("cfrom", cfrom);
        if (adItemData != null) {
            params.put("adId", adItemData.getAdId());
            params.put("token", adItemData.getToken());
            params.put("materialId", adItemData.getAdMaterial() == null ? "" : adItemData.getAdMaterial().getUuid());
        }
        return params;
    }

    /**
     * Request and position ids come from the ad item, or are null when there is none.
     */
    private static void reportAd(String cfrom, ADItemData adItemData, String sourceAppend, Map<String, String> params) {
        report(cfrom, adItemData == null ? null : adItemData.getRequestID(),
                adItemData == null ? null : adItemData.getPositionId(), sourceAppend, params);
    }

    /**
     * Sends an adResponse event. Ad ids are joined with commas in list order, so items with ids a
     * and b give "a,b". The position id is taken from the last item. A null or empty list gives an
     * empty adIds value and a null position id.
     */
    public static void reportAdRequest(List<ADItemData> list, int result, int errorCode, int mediaSource, String reqId,
                                       String errorMsg, String token, String adType, int materialType, int renderType,
                                       int interfaceVersion) {
        Map<String, String> params = new HashMap<>();
        params.put("cfrom", "adResponse");
        params.put("result", String.valueOf(result));
        params.put("errorCode", String.valueOf(errorCode));
        params.put("errorMsg", errorMsg);
        params.put("mediaSource", String.valueOf(mediaSource));
        params.put("token", token);
        params.put("adType", adType);
        params.put("materialType", String.valueOf(materialType));
        params.put("renderType", String.valueOf(renderType));
        params.put("interfaceVersion", String.valueOf(interfaceVersion));
        StringBuilder adIds = new StringBuilder();
        String posId = null;
        for (int i = 0; list != null && i < list.size(); i++) {
            adIds.append(i == 0 ? "" : ",").append(list.get(i).getAdId());
            posId = list.get(i).getPositionId();
        }
        params.put("adIds", adIds.toString());
        report("adResponse", reqId, posId, "", params);
    }

    public static void reportBiddingResult(ADItemData adItemData, int result, int price, int reason, String adType,
                                           String sourceAppend) {
        // adParams runs first, so the bidding fields are added on top of the ad identity keys.
        Map<String, String> params = adParams("biddingResult", adItemData);
        params.put("result", String.valueOf(result));
        params.put("price", String.valueOf(price));
        params.put("reason", String.valueOf(reason));
        params.put("adType", adType);
        reportAd("biddingResult", adItemData, sourceAppend, params);
    }

    public static void reportFeedback(ADItemData adItemData, String feedbackId, String sourceAppend) {
        Map<String, String> params = adParams("feedback", adItemData);
        params.put("feedbackId", feedbackId);
        reportAd("feedback", adItemData, sourceAppend, params);
    }

    public static void reportPraise(ADItemData adItemData, String feedbackId, String sourceAppend) {
        Map<String, String> params = adParams("praise", adItemData);
        params.put("feedbackId", feedbackId);
        reportAd("praise", adItemData, sourceAppend, params);
    }

    public static void reportPrivacyPolicyDialogClick(ADItemData adItemData, String sourceAppend) {
        reportAd("privacyPolicyClick", adItemData, sourceAppend, adParams("privacyPolicyClick", adItemData));
    }

    /**
     * Download and install events never carry a sourceAppend, so an empty string is always passed.
     */
    private static void reportDownload(String cfrom, ADItemData adItemData, Map<String, String> params) {
        reportAd(cfrom, adItemData, "", params);
    }

    /**
     * clickArea and popup are sent as numbers in text form. taskId ties together the start, pause,
     * resume and complete reports for one download.
     */
    public static void reportStartDownload(ADItemData adItemData, int clickArea, int popup, String taskId) {
        Map<String, String> params = adParams("startDownload", adItemData);
        params.put("clickArea", String.valueOf(clickArea));
        params.put("popup", String.valueOf(popup));
        params.put("taskId", taskId);
        reportDownload("startDownload", adItemData, params);
    }

    public static void reportPauseDownload(ADItemData adItemData, String taskId) {
        Map<String, String> params = adParams("pauseDownload", adItemData);
        params.put("taskId", taskId);
        reportDownload("pauseDownload", adItemData, params);
    }

    public static void reportResumeDownload(ADItemData adItemData, int clickArea, String taskId) {
        Map<String, String> params = adParams("resumeDownload", adItemData);
        params.put("clickArea", String.valueOf(clickArea));
        params.put("taskId", taskId);
        reportDownload("resumeDownload", adItemData, params);
    }

    /**
     * result and reason describe how the download ended, keyed by the same taskId as the start
     * report.
     */
    public static void reportCompleteDownload(ADItemData adItemData, int result, int reason, String taskId) {
        Map<String, String> params = adParams("completeDownload", adItemData);
        params.put("result", String.valueOf(result));
        params.put("reason", String.valueOf(reason));
        params.put("taskId", taskId);
        reportDownload("completeDownload", adItemData, params);
    }

    public static void reportStartInstall(ADItemData adItemData) {
        reportDownload("startInstall", adItemData, adParams("startInstall", adItemData));
    }

    public static void reportCompleteInstall(ADItemData adItemData, int result) {
        Map<String, String> params = adParams("completeInstall", adItemData);
        params.put("result", String.valueOf(result));
        reportDownload("completeInstall", adItemData, params);
    }

    public static void reportAdOver(ADItemData adItemData, String sourceAppend, double angle, double speed, double distance) {
        Map<String, String> params = adParams("adOver", adItemData);
        params.put("angle", String.valueOf(angle));
        params.put("speed", String.valueOf(speed));
        params.put("distance", String.valueOf(distance));
        reportAd("adOver", adItemData, sourceAppend, params);
    }

    /**
     * Reads arguments in key/value pairs. Because the loop needs i + 1 < length, an odd trailing
     * key is dropped: ("a", "1", "b") gives {a=1}. A repeated key keeps its last value.
     */
    private static Map<String, String> map(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /**
     * Marks the ad item as shown before the event is sent, so the flag is set even if sending
     * fails later.
     */
    public static void reportAdShow(ADItemData adItemData, int x, int y, int rawX, int rawY, String adType,
                                    String sourceAppend, int renderType) {
        if (adItemData != null) {
            adItemData.getADMarkInfo().setReportShow(true);
        }
        Map<String, String> params = adParams("adShow", adItemData);
        // putAll runs after adParams, so any key given here replaces the adParams value of the
        // same name.
        params.putAll(map("x", String.valueOf(x), "y", String.valueOf(y), "rawX", String.valueOf(rawX),
                "rawY", String.valueOf(rawY), "adType", adType, "renderType", String.valueOf(renderType)));
        reportAd("adShow", adItemData, sourceAppend, params);
    }

    /**
     * A plain click carries no shake data and is not counted as a widget click.
     */
    public static void reportAdClick(ADItemData adItemData, Analysis analysis) {
        reportAdClick(adItemData, analysis, null, false);
    }

    /**
     * analysis is read without a null check, so it must be non-null. trigger is empty when there
     * is no trigger action. angle and speed fall back to zero without shake data.
     */
    public static void reportAdClick(ADItemData adItemData, Analysis analysis, ShakeData shakeData, boolean widgetClick) {
        Map<String, String> params = adParams("adClick", adItemData);
        params.putAll(map("x", String.valueOf(analysis.x), "y", String.valueOf(analysis.y),
                "rawX", String.valueOf(analysis.rawX), "rawY", String.valueOf(analysis.rawY),
                "area", String.valueOf(analysis.area), "clickResponse", String.valueOf(analysis.clickResponse),
                "trigger", analysis.triggerAction == null ? "" : String.valueOf(analysis.triggerAction.getType()),
                "angle", String.valueOf(shakeData == null ? 0 : shakeData.getSensorAngle()),
                "speed", String.valueOf(shakeData == null ? 0 : shakeData.getSensorSpeed()),
                "widgetClick", widgetClick ? "1" : "0"));
        // sourceAppend comes from the analysis object, not from a parameter.
        reportAd("adClick", adItemData, analysis.sourceAppend, params);
    }

    public static void reportAdClosed(ADItemData adItemData, int x, int y, int closeType, String adType,
                                      String sourceAppend) {
        Map<String, String> params = adParams("adClose", adItemData);
        params.putAll(map("x", String.valueOf(x), "y", String.valueOf(y), "closeType", String.valueOf(closeType),
                "adType", adType));
        reportAd("adClose", adItemData, sourceAppend, params);
    }

    /**
     * Same report as the overload above; only the argument order differs.
     */
    public static void reportAdClosed(ADItemData adItemData, String sourceAppend, String adType, int x, int y,
                                      int closeType) {
        reportAdClosed(adItemData, x, y, closeType, adType, sourceAppend);
    }

    /**
     * The third-party overloads add nothing here and pass every argument straight to
     * ThirdReportUtil.
     */
    public static void reportAdThirdPartyEvent(ADItemData adItemData, Constants.AdEventType eventType, String sourceAppend) {
        ThirdReportUtil.reportAdThirdPartyEvent(adItemData, eventType, sourceAppend);
    }

    public static void reportAdThirdPartyEvent(ADItemData adItemData, Constants.AdEventType eventType, int rawX, int rawY,
                                               int x, int y, int wi, int hi, int width, int height, String sourceAppend,
                                               Constants.TriggerAction triggerAction) {
        ThirdReportUtil.reportAdThirdPartyEvent(adItemData, eventType, rawX, rawY, x, y, wi, hi, width, height,
                sourceAppend, triggerAction);
    }

    public static void reportAdThirdPartyEvent(ADItemData adItemData, Constants.AdEventType eventType, int rawX, int rawY,
                                               int x, int y, ShakeData shakeData, int wi, int hi, int width, int height,
                                               String sourceAppend, Constants.TriggerAction triggerAction) {
        ThirdReportUtil.reportAdThirdPartyEvent(adItemData, eventType, rawX, rawY, x, y, wi, hi, width, height,
                shakeData, sourceAppend, triggerAction);
    }

    /**
     * Defaults to interface version 0 and a non-bidding request.
     */
    public static void reportMoreRequest(String adType, String mediaIds, String reqId, String posId) {
        reportMoreRequest(adType, mediaIds, reqId, posId, 0, false);
    }

    /**
     * No ad item exists at this stage, so the request and position ids are passed in directly and
     * sourceAppend is empty.
     */
    public static void reportMoreRequest(String adType, String mediaIds, String reqId, String posId, int interfaceVersion,
                                         boolean bidding) {
        report("moreRequest", reqId, posId, "", map("cfrom", "moreRequest", "adType", adType, "mediaIds", mediaIds,
                "interfaceVersion", String.valueOf(interfaceVersion), "bidding", bidding ? "1" : "0"));
    }

    public static void reportMoreResponse(String adType, String result, String winSdk, int acWinSdk, String adId,
                                          String token, String posId, String reqId, String linkErrCode, boolean bidding) {
        // materialType and renderType are sent as -1 when the caller does not supply them.
        reportMoreResponse(adType, result, winSdk, acWinSdk, adId, token, posId, reqId, linkErrCode, -1, -1, bidding);
    }

    public static void reportMoreResponse(String adType, String result, String winSdk, int acWinSdk, String adId,
                                          String token, String posId, String reqId, String linkErrCode, int materialType,
                                          int renderType, boolean bidding) {
        report("moreResponse", reqId, posId, "", map("cfrom", "moreResponse", "adType", adType, "result", result,
                "winSdk", winSdk, "acWinSdk", String.valueOf(acWinSdk), "adId", adId, "token", token,
                "linkErrCode", linkErrCode, "materialType", String.valueOf(materialType),
                "renderType", String.valueOf(renderType), "bidding", bidding ? "1" : "0"));
    }

    public static void reportThirdAdRequest(String posId, String reqId, String adType, int adCount, int reqType,
                                            int interfaceVersion, int mediaSource, int renderType, boolean bidding) {
        // loadType is sent as -1 when the caller does not supply it.
        reportThirdAdRequest(posId, reqId, adType, adCount, reqType, interfaceVersion, mediaSource, renderType, -1, bidding);
    }

    public static void reportThirdAdRequest(String posId, String reqId, String adType, int adCount, int reqType,
                                            int interfaceVersion, int mediaSource, int renderType, int loadType,
                                            boolean bidding) {
        report("thirdRequest", reqId, posId, "", map("cfrom", "thirdRequest", "adType", adType,
                "adCount", String.valueOf(adCount), "reqType", String.valueOf(reqType),
                "interfaceVersion", String.valueOf(interfaceVersion), "mediaSource", String.valueOf(mediaSource),
                "renderType", String.valueOf(renderType), "loadType", String.valueOf(loadType),
                "bidding", bidding ? "1" : "0"));
    }

    public static void reportThirdAdResponse(String posId, String reqId, String adType, String token, int adCount,
                                             int reqType, int result, int errorCode, String errorMsg, int mediaSource,
                                             boolean bidding) {
        report("thirdResponse", reqId, posId, "", map("cfrom", "thirdResponse", "adType", adType, "token", token,
                "adCount", String.valueOf(adCount), "reqType", String.valueOf(reqType), "result", String.valueOf(result),
                "errorCode", String.valueOf(errorCode), "errorMsg", errorMsg, "mediaSource", String.valueOf(mediaSource),
                "bidding", bidding ? "1" : "0"));
    }

    public static void reportThirdAdShow(String adType, String mediaSource, String token, String reqId, String posId,
                                         long duration, int renderType, boolean bidding) {
        report("thirdShow", reqId, posId, "", map("cfrom", "thirdShow", "adType", adType, "mediaSource", mediaSource,
                "token", token, "duration", String.valueOf(duration), "renderType", String.valueOf(renderType),
                "bidding", bidding ? "1" : "0"));
    }

    public static void reportThirdAdClick(String adType, String mediaSource, String token, String reqId, String posId,
                                          int renderType, boolean widgetClick, boolean bidding) {
        report("thirdClick", reqId, posId, "", map("cfrom", "thirdClick", "adType", adType, "mediaSource", mediaSource,
                "token", token, "renderType", String.valueOf(renderType), "widgetClick", widgetClick ? "1" : "0",
                "bidding", bidding ? "1" : "0"));
    }

    /**
     * Joins ad ids with commas in list order; a null or empty list gives an empty string.
     */
    private static String adIds(List<ADItemData> list) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; list != null && i < list.size(); i++) {
            ids.append(i == 0 ? "" : ",").append(list.get(i).getAdId());
        }
        return ids.toString();
    }

    /**
     * The first item supplies the request and position ids for the whole batch. A null or empty
     * list leaves both null while adIds is empty.
     */
    public static void reportAdClosed(List<ADItemData> list, String adType, int closeType, int renderType, int renderStyle) {
        ADItemData first = list == null || list.isEmpty() ? null : list.get(0);
        reportAd("adClose", first, "", map("cfrom", "adClose", "adIds", adIds(list), "adType", adType,
                "closeType", String.valueOf(closeType), "renderType", String.valueOf(renderType),
                "renderStyle", String.valueOf(renderStyle)));
    }

    /**
     * loaded has one character per entry in list order. Entries that loaded, failed and loaded
     * give "101". The first entry's ad item supplies the ids.
     */
    public static void reportMaterialRequest(String adType, List<ExitFloatItemInfo> infos, int result) {
        List<ADItemData> list = new java.util.ArrayList<>();
        StringBuilder loaded = new StringBuilder();
        for (int i = 0; infos != null && i < infos.size(); i++) {
            list.add(infos.get(i).getAdItemData());
            loaded.append(infos.get(i).isMaterialSuccess() ? '1' : '0');
        }
        reportAd("materialRequest", list.isEmpty() ? null : list.get(0), "", map("cfrom", "materialRequest",
                "adIds", adIds(list), "loaded", loaded.toString(), "adType", adType, "result", String.valueOf(result)));
    }

    /**
     * Sent without request or position ids. showDelay is the current time minus readyTime in
     * milliseconds, so readyTime must come from System.currentTimeMillis: a readyTime taken 1500
     * ms earlier sends "1500".
     */
    public static void reportAdShow(String items, String adType, int position, int mediaSource, int renderType,
                                    int renderStyle, long readyTime) {
        report("adShow", null, null, "", map("cfrom", "adShow", "items", items, "adType", adType,
                "position", String.valueOf(position), "mediaSource", String.valueOf(mediaSource),
                "renderType", String.valueOf(renderType), "renderStyle", String.valueOf(renderStyle),
                "showDelay", String.valueOf(System.currentTimeMillis() - readyTime)));
    }

    /**
     * Sends two reports in order: the normal adClick, then a separate adClickDetail event. The
     * detail event holds only the slide and dynamic fields plus the ids taken from the ad item.
     */
    public static void reportAdClick(ADItemData adItemData, Analysis analysis, ShakeData shakeData, boolean widgetClick,
                                     boolean slideClick, String dynamicClickArea, int dynamicMaterialType) {
        reportAdClick(adItemData, analysis, shakeData, widgetClick);
        reportAd("adClickDetail", adItemData, analysis.sourceAppend, map("cfrom", "adClickDetail",
                "slideClick", slideClick ? "1" : "0", "dynamicClickArea", dynamicClickArea,
                "dynamicMaterialType", String.valueOf(dynamicMaterialType)));
    }

    public static void reportContainerError(ADItemData adItemData, int reason, String sourceAppend) {
        Map<String, String> params = adParams("containerError", adItemData);
        params.put("reason", String.valueOf(reason));
        reportAd("containerError", adItemData, sourceAppend, params);
    }

    /**
     * This overload builds its map without adParams, so token and materialId are absent and adId
     * is empty for a null ad item. Like the other show reports, it sets the shown flag first.
     */
    public static void reportAdShow(ADItemData adItemData, int iconStatus, String sourceAppend, String adType,
                                    String mediaSource, int renderType, int materialStyle) {
        if (adItemData != null) {
            adItemData.getADMarkInfo().setReportShow(true);
        }
        reportAd("adShow", adItemData, sourceAppend, map("cfrom", "adShow", "adId", adItemData == null ? "" : adItemData.getAdId(),
                "iconStatus", String.valueOf(iconStatus), "adType", adType, "mediaSource", mediaSource,
                "renderType", String.valueOf(renderType), "materialStyle", String.valueOf(materialStyle)));
    }

    /**
     * reason and adType are added after the ad identity keys.
     */
    public static void reportAdShowFailed(ADItemData adItemData, int reason, String sourceAppend, String adType) {
        Map<String, String> params = adParams("adShowFailed", adItemData);
        params.putAll(map("reason", String.valueOf(reason), "adType", adType));
        reportAd("adShowFailed", adItemData, sourceAppend, params);
    }

    /**
     * A richer close event carrying scene, position, broadcast time and reward type. broadcastTime
     * and rewardType are passed through as given strings.
     */
    public static void reportAdClosed(ADItemData adItemData, String sourceAppend, String adType, int scene, int position,
                                      int closeType, String broadcastTime, int materialStyle, String rewardType) {
        Map<String, String> params = adParams("adClose", adItemData);
        params.putAll(map("adType", adType, "scene", String.valueOf(scene), "position", String.valueOf(position),
                "closeType", String.valueOf(closeType), "broadcastTime", broadcastTime,
                "materialStyle", String.valueOf(materialStyle), "rewardType", rewardType));
        reportAd("adClose", adItemData, sourceAppend, params);
    }

    /**
     * Reports the start of video playback with the ad type and media source on top of the ad
     * identity keys.
     */
    public static void reportVideoStartPlay(ADItemData adItemData, String sourceAppend, String adType, String mediaSource) {
        Map<String, String> params = adParams("videoStart", adItemData);
        params.putAll(map("adType", adType, "mediaSource", mediaSource));
        reportAd("videoStart", adItemData, sourceAppend, params);
    }

    /**
     * complete and broadcastTime are sent as given numbers; position marks where playback was when
     * reported.
     */
    public static void reportVideoPlay(ADItemData adItemData, int position, int broadcastTime, int complete,
                                       String sourceAppend, String adType) {
        Map<String, String> params = adParams("videoPlay", adItemData);
        params.putAll(map("position", String.valueOf(position), "broadcastTime", String.valueOf(broadcastTime),
                "complete", String.valueOf(complete), "adType", adType));
        reportAd("videoPlay", adItemData, sourceAppend, params);
    }

    public static void reportVideoRemove(ADItemData adItemData, String sourceAppend) {
        reportAd("videoRemove", adItemData, sourceAppend, adParams("videoRemove", adItemData));
    }

    /**
     * Defaults to no auto download, an empty clickArea and a materialStyle of -999.
     */
    public static void reportVideoAdClick(ADItemData adItemData, int iconStatus, Analysis analysis, String mediaSource) {
        reportVideoAdClick(adItemData, iconStatus, analysis, mediaSource, false, "", -999);
    }

    public static void reportVideoAdClick(ADItemData adItemData, int iconStatus, Analysis analysis, String mediaSource,
                                          boolean autoDownload, String clickArea, int materialStyle) {
        reportVideoAdClick(adItemData, iconStatus, analysis, mediaSource, autoDownload, clickArea, materialStyle, null);
    }

    /**
     * extendParams are applied before the fixed fields, so a fixed key such as x or clickArea
     * replaces a caller value of the same name. analysis must be non-null.
     */
    public static void reportVideoAdClick(ADItemData adItemData, int iconStatus, Analysis analysis, String mediaSource,
                                          boolean autoDownload, String clickArea, int materialStyle,
                                          Map<String, String> extendParams) {
        Map<String, String> params = adParams("videoClick", adItemData);
        if (extendParams != null) {
            params.putAll(extendParams);
        }
        params.putAll(map("iconStatus", String.valueOf(iconStatus), "mediaSource", mediaSource,
                "x", String.valueOf(analysis.x), "y", String.valueOf(analysis.y),
                "rawX", String.valueOf(analysis.rawX), "rawY", String.valueOf(analysis.rawY),
                "btnClickArea", String.valueOf(analysis.btnClickArea), "clickResponse", String.valueOf(analysis.clickResponse),
                "autoDownload", autoDownload ? "1" : "0", "clickArea", clickArea,
                "materialStyle", String.valueOf(materialStyle)));
        reportAd("videoClick", adItemData, analysis.sourceAppend, params);
    }

    /**
     * reason is the only field added to the ad identity keys.
     */
    public static void reportLightComponentsError(ADItemData adItemData, String sourceAppend, int reason) {
        Map<String, String> params = adParams("lightComponentsError", adItemData);
        params.put("reason", String.valueOf(reason));
        reportAd("lightComponentsError", adItemData, sourceAppend, params);
    }

    /**
     * Like the other third-party reports, ids come from the arguments and sourceAppend is empty.
     */
    public static void reportThirdVideoStart(String adType, String mediaSource, String token, String reqId, String posId,
                                             boolean bidding) {
        report("thirdVideoStart", reqId, posId, "", map("cfrom", "thirdVideoStart", "adType", adType,
                "mediaSource", mediaSource, "token", token, "bidding", bidding ? "1" : "0"));
    }

    /**
     * The request and position ids come from the arguments, not the ad item. The ad item only
     * supplies adId, which is empty when it is null.
     */
    public static void reportVideoPreload(ADItemData adItemData, String adType, String token, String posId, String reqId,
                                          long costTime, long connectTime, long length) {
        report("videoPreload", reqId, posId, "", map("cfrom", "videoPreload", "adType", adType, "token", token,
                "adId", adItemData == null ? "" : adItemData.getAdId(), "costTime", String.valueOf(costTime),
                "connectTime", String.valueOf(connectTime), "length", String.valueOf(length)));
    }

    /**
     * autoDownload is sent as the given number, not turned into "1" or "0".
     */
    public static void reportWebViewDownload(ADItemData adItemData, String sourceAppend, int autoDownload) {
        Map<String, String> params = adParams("webViewDownload", adItemData);
        params.put("autoDownload", String.valueOf(autoDownload));
        reportAd("webViewDownload", adItemData, sourceAppend, params);
    }

    /**
     * analysis must be non-null, and sourceAppend is read from it. extendParams here is a single
     * string value, not merged into the map.
     */
    public static void reportDynamicVideoAdClick(ADItemData adItemData, Analysis analysis, String clickArea,
                                                 String mediaSource, String extendParams, int clickPercent,
                                                 String buttonUrl) {
        Map<String, String> params = adParams("dynamicVideoClick", adItemData);
        params.putAll(map("mediaSource", mediaSource, "x", String.valueOf(analysis.x), "y", String.valueOf(analysis.y),
                "rawX", String.valueOf(analysis.rawX), "rawY", String.valueOf(analysis.rawY),
                "clickResponse", String.valueOf(analysis.clickResponse), "clickArea", clickArea,
                "extendParams", extendParams, "clickPercent", String.valueOf(clickPercent), "buttonUrl", buttonUrl));
        reportAd("dynamicVideoClick", adItemData, analysis.sourceAppend, params);
    }

    /**
     * Sets the shown flag on the ad item before reporting, like the other adShow reports.
     */
    public static void dynamicReportAdShow(ADItemData adItemData, String sourceAppend, String adType, String mediaSource,
                                           int interfaceVersion, String buttonUrl) {
        if (adItemData != null) {
            adItemData.getADMarkInfo().setReportShow(true);
        }
        Map<String, String> params = adParams("adShow", adItemData);
        params.putAll(map("adType", adType, "mediaSource", mediaSource,
                "interfaceVersion", String.valueOf(interfaceVersion), "buttonUrl", buttonUrl));
        reportAd("adShow", adItemData, sourceAppend, params);
    }

    /**
     * startPlayDuration is sent as the given long, with the video url alongside it.
     */
    public static void reportVideoFirstFrame(ADItemData adItemData, String sourceAppend, String adType,
                                             String mediaSource, long startPlayDuration, String videoUrl) {
        Map<String, String> params = adParams("videoFirstFrame", adItemData);
        params.putAll(map("adType", adType, "mediaSource", mediaSource,
                "startPlayDuration", String.valueOf(startPlayDuration), "videoUrl", videoUrl));
        reportAd("videoFirstFrame", adItemData, sourceAppend, params);
    }

    /**
     * page and url are added on top of the ad identity keys.
     */
    public static void reportLandingPage(ADItemData adItemData, String page, String sourceAppend, String url) {
        Map<String, String> params = adParams("landingPage", adItemData);
        params.putAll(map("page", page, "url", url));
        reportAd("landingPage", adItemData, sourceAppend, params);
    }

    /**
     * The token argument is added after adParams, so it replaces the ad item's own token in the
     * report. sourceAppend is always empty.
     */
    public static void reportZkRender(ADItemData adItemData, String result, String token, String reason, int success,
                                      int errorCode) {
        Map<String, String> params = adParams("zkRender", adItemData);
        params.putAll(map("result", result, "token", token, "reason", reason, "success", String.valueOf(success),
                "errorCode", String.valueOf(errorCode)));
        reportAd("zkRender", adItemData, "", params);
    }

    /**
     * popupType and styleType tell apart the popup variants that share this single popupShow
     * event.
     */
    public static void reportRewardBannerOrRetainPopupShow(int popupType, int styleType, ADItemData adItemData,
                                                           String sourceAppend, String adType, String mediaSource,
                                                           int interfaceVersion) {
        Map<String, String> params = adParams("popupShow", adItemData);
        params.putAll(map("popupType", String.valueOf(popupType), "styleType", String.valueOf(styleType),
                "adType", adType, "mediaSource", mediaSource, "interfaceVersion", String.valueOf(interfaceVersion)));
        reportAd("popupShow", adItemData, sourceAppend, params);
    }
}
