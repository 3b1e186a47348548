/*
 * Builds ad event reports for close, request, request failure, request success and expired
 * material, each as a map of string keys and values. Every public method fills the map from
 * ADItemData or AdError plus its own arguments, then passes it to reportEvent. reportEvent wraps
 * the map in a ReportData, stores it through DBManager and hands the same object to ReportManager
 * to send. reportAdRequest does its work on WorkerThread; the other methods run on the caller's
 * thread. When a ReportParam is given, its JSON becomes the report's result details.
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.Video;
import com.vivo.mobilead.db.DBManager;
import com.vivo.mobilead.db.ReportData;
import com.vivo.mobilead.db.ReportParam;
import com.vivo.mobilead.manager.ReportManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportHelper {

    private static final String TAG = null;

    /**
     * A null itemData means nothing is reported. getADMarkInfo() is always dereferenced, and
     * getAdMaterial() is dereferenced when there is no video, so callers must supply whichever
     * applies.
     */
    public static void reportAdClosed(ADItemData itemData, String threadName, String reportAdClose, int openType, int endTime, int playStartTime) {
        if (itemData == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();

        map.put(ByteXorDecoder.decode(new byte[]{}, 83), StringDecoder.decode(new byte[]{}, 127));

        map.put(ByteXorDecoder.decode(new byte[]{}, 104), reportAdClose);
        map.put(ByteXorDecoder.decode(new byte[]{}, 225), itemData.getAdId());
        map.put(StringDecoder.decode(new byte[]{}, 58), itemData.getToken());
        map.put(ByteXorDecoder.decode(new byte[]{}, 2), String.valueOf(itemData.getADMarkInfo().getRenderType()));

        // For video ads, openType 1 adds endTime and one fixed marker, while any other openType
        // adds a different fixed pair. Both video cases then add openType and the video id.
        // Non-video ads send the material uuid instead.
        if (itemData.getVideo() != null) {

            if (openType == 1) {

                map.put(StringDecoder.decode(new byte[]{}, 50), String.valueOf(endTime));

                map.put(ByteXorDecoder.decode(new byte[]{}, 91), ByteXorDecoder.decode(new byte[]{}, 18));

            } else {
                map.put(ByteXorDecoder.decode(new byte[]{}, 128), ByteXorDecoder.decode(new byte[]{}, 40));
            }
            map.put(StringDecoder.decode(new byte[]{}, 118), String.valueOf(openType));

            map.put(StringDecoder.decode(new byte[]{}, 195), itemData.getVideo().getVideoId());
        } else {
            map.put(StringDecoder.decode(new byte[]{}, 103), itemData.getAdMaterial().getUuid());
        }

        map.put(ByteXorDecoder.decode(new byte[]{}, 215), String.valueOf(itemData.getDspId()));
        map.put(ByteXorDecoder.decode(new byte[]{}, 22), String.valueOf(playStartTime));

        // The close report carries no ReportParam, so its result details stay unset.
        reportEvent(itemData.getRequestID(), itemData.getPositionId(), threadName, null, map);
    }

    /**
     * The map is built inside the Runnable, so the caller returns before anything is stored. The
     * privacy default config is read when the task runs, not when this method is called.
     */
    public static void reportAdRequest(final String adReportType, final String requestID, final String positionId, final String sourceAppend, final int orientation, final int reqType, final int interfaceVersion, final int adSdk, final int materialType) {
        WorkerThread.runExecute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();

                map.put(ByteXorDecoder.decode(new byte[]{}, 210), ByteXorDecoder.decode(new byte[]{}, 243));
                map.put(StringDecoder.decode(new byte[]{}, 174), "" + interfaceVersion);
                map.put(StringDecoder.decode(new byte[]{}, 57), adReportType);

                map.put(ByteXorDecoder.decode(new byte[]{}, 78), String.valueOf(reqType));
                map.put(ByteXorDecoder.decode(new byte[]{}, 141), String.valueOf(adSdk));
                map.put(ByteXorDecoder.decode(new byte[]{}, 25), String.valueOf(PrivacyHelper.from().getDefaultConfig()));
                map.put(ByteXorDecoder.decode(new byte[]{}, 212), String.valueOf(materialType));

                // An orientation of -1 means the field is left out; any other value is sent with a
                // fixed suffix appended to the number.
                if (orientation != -1) {
                    map.put(ByteXorDecoder.decode(new byte[]{}, 150), orientation + StringDecoder.decode(new byte[]{}, 105));
                }

                reportEvent(requestID, positionId, sourceAppend, null, map);
            }
        });
    }

    /**
     * adError is dereferenced at once and must not be null. The report carries result code -99,
     * the error message as the reason, and a hard-coded status field of 2 where the success report
     * uses 1.
     */
    public static void reportAdRequestFailed(AdError adError, String posId, String sourceAppend, String adType, int timeOut, int failedCode, int exposureType, int sdkId, int sdkIntegrationType) {
        Map<String, String> map = new HashMap<>();
        map.put(ByteXorDecoder.decode(new byte[]{}, 218), StringDecoder.decode(new byte[]{}, 251));
        map.put(StringDecoder.decode(new byte[]{}, 185), adType);
        map.put(ByteXorDecoder.decode(new byte[]{}, 73), exposureType + "");
        map.put(StringDecoder.decode(new byte[]{}, 136), String.valueOf(2));
        map.put(ByteXorDecoder.decode(new byte[]{}, 39), adError.getADID());

        map.put(StringDecoder.decode(new byte[]{}, 54), adError.getMaterialsIDs());

        map.put(StringDecoder.decode(new byte[]{}, 149), String.valueOf(failedCode));
        map.put(StringDecoder.decode(new byte[]{}, 127), "" + adError.getErrorCode());
        map.put(StringDecoder.decode(new byte[]{}, 103), String.valueOf(sdkId));
        map.put(ByteXorDecoder.decode(new byte[]{}, 70), String.valueOf(sdkIntegrationType));

        // Calling equals on the constant means a null adType simply skips the timeout field
        // instead of throwing.
        if (StringDecoder.decode(new byte[]{}, 114).equals(adType)) {
            map.put(StringDecoder.decode(new byte[]{}, 239), String.valueOf(timeOut));
        }

        ReportParam params = new ReportParam();
        params.setSource(ByteXorDecoder.decode(new byte[]{}, 35));
        params.setCode(String.valueOf(-99));
        params.setStatus(StringDecoder.decode(new byte[]{}, 112));
        params.setReason(adError.getErrorMsg());
        JSONObject paramsObj = params.toJsonObject();
        reportEvent(adError.getRequestId(), posId, sourceAppend, paramsObj, map);
    }

    /**
     * A null itemData returns before any report is built, so the later null checks on it always
     * pass.
     */
    public static void reportAdRequestSuccess(ADItemData itemData, String adType, String sourceAppend, int timeOut, int failedCode, int exposureType, int sdkId, int sdkIntegrationType) {
        if (itemData == null) {
            return;
        }
        String adId = "";
        String materialId = "";
        String requestID = "";
        String token = "";

        int dspId = 0;
        if (itemData != null) {
            adId = itemData.getAdId();
            AdMaterial adMaterial = itemData.getAdMaterial();
            Video video = itemData.getVideo();
            // The material id prefers the video id, then the material uuid, then the ad id; for
            // example, with no material, no video and adId "A1", materialId becomes "A1".
            materialId = adMaterial != null ? adMaterial.getUuid() : adId;
            if (video != null) {
                materialId = video.getVideoId();
            }
            dspId = itemData.getDspId();

            requestID = itemData.getRequestID();

            token = itemData.getToken();
        }
        VADLog.d(ByteXorDecoder.decode(new byte[]{}, 85), StringDecoder.decode(new byte[]{}, 206) + adId);
        Map<String, String> map = new HashMap<>();
        map.put(StringDecoder.decode(new byte[]{}, 167), StringDecoder.decode(new byte[]{}, 138));
        map.put(StringDecoder.decode(new byte[]{}, 61), "" + exposureType);
        map.put(ByteXorDecoder.decode(new byte[]{}, 126), adType);
        map.put(StringDecoder.decode(new byte[]{}, 188), String.valueOf(1));
        map.put(ByteXorDecoder.decode(new byte[]{}, 147), adId);
        map.put(StringDecoder.decode(new byte[]{}, 30), materialId);
        map.put(ByteXorDecoder.decode(new byte[]{}, 134), token);
        map.put(StringDecoder.decode(new byte[]{}, 9), String.valueOf(failedCode));
        map.put(ByteXorDecoder.decode(new byte[]{}, 0), String.valueOf(sdkId));
        map.put(ByteXorDecoder.decode(new byte[]{}, 213), String.valueOf(sdkIntegrationType));
        // The timeout field is sent only for the two ad types matched here.
        if (StringDecoder.decode(new byte[]{}, 21).equals(adType) || ByteXorDecoder.decode(new byte[]{}, 15).equals(adType)) {
            map.put(ByteXorDecoder.decode(new byte[]{}, 145), String.valueOf(timeOut));
        }
        if (itemData != null) {
            map.put(StringDecoder.decode(new byte[]{}, 128), String.valueOf(dspId));
        }
        // ADECommerceMarkUtils receives the map before it is sent, so it can add its own fields to
        // this report.
        ADECommerceMarkUtils.putReportECommercel(itemData, map);

        ReportParam params = new ReportParam();

        params.setSource(ByteXorDecoder.decode(new byte[]{}, 33));
        params.setCode(String.valueOf(-99));
        params.setStatus(String.valueOf(1));
        params.setReason("");
        JSONObject paramsObj = params.toJsonObject();
        reportEvent(requestID, itemData.getPositionId(), sourceAppend, paramsObj, map);
    }

    /**
     * The URL is built from a fixed base plus every entry in reservedInfos. The record is inserted
     * into the database first, and the same ReportData is then sent. Result details are set only
     * when params is present, which happens only for the request-failure and request-success
     * reports.
     */
    private static void reportEvent(String reqId, String posId, String threadName, JSONObject params, Map<String, String> reservedInfos) {
        ReportData reportData = new ReportData(ReportData.buildUrl(StringDecoder.decode(new byte[]{}, 12), reservedInfos), ByteXorDecoder.decode(new byte[]{}, 176));
        reportData.setReqID(reqId);
        reportData.setSourceAppend(threadName);
        reportData.setPosID(posId);
        if (params != null) {
            reportData.setResultDetails(params.toString());
        }
        DBManager.getInstance().insertReportData(reportData);
        ReportManager.getInstance().sendRequest(reportData);
    }

    /**
     * posId from the caller goes into the map, while the report's own position id comes from
     * itemData.getPositionId(), so the two values can differ. getAdMaterial() is dereferenced when
     * there is no video, so one of the two must be present.
     */
    public static void materialExpired(ADItemData itemData, String posId, String threadName) {
        if (itemData == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();

        map.put(ByteXorDecoder.decode(new byte[]{}, 238), ByteXorDecoder.decode(new byte[]{}, 75));
        map.put(ByteXorDecoder.decode(new byte[]{}, 166), posId);
        map.put(StringDecoder.decode(new byte[]{}, 62), itemData.getAdId());
        map.put(StringDecoder.decode(new byte[]{}, 149), itemData.getToken());
        if (itemData.getVideo() != null) {
            map.put(StringDecoder.decode(new byte[]{}, 125), itemData.getVideo().getVideoId());
        } else {
            map.put(StringDecoder.decode(new byte[]{}, 164), itemData.getAdMaterial().getUuid());
        }

        reportEvent(itemData.getRequestID(), itemData.getPositionId(), threadName, null, map);
    }
}
