package com.vivo.mobilead.util;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.db.DBManager;
import com.vivo.mobilead.db.ReportData;
import com.vivo.mobilead.manager.ReportManager;
import com.vivo.mobilead.net.RequestConstants;

import java.util.HashMap;
import java.util.Map;

public class ReportUtil {

    private static void report(String cfrom, String reqId, String posId, String sourceAppend, Map<String, String> params) {
        ReportData reportData = new ReportData(ReportData.buildUrl(RequestConstants.REPORT_URL, params), cfrom);
        reportData.setReqID(reqId);
        reportData.setPosID(posId);
        reportData.setSourceAppend(sourceAppend);
        DBManager.getInstance().insertReportData(reportData);
        ReportManager.getInstance().sendRequest(reportData);
    }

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
}
