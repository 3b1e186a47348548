/*
 * Carries out an ad click and returns what happened: 1 means an installed app was opened, 2 a web
 * jump, 3 the download flow, and 0 nothing. App and appointment ads try the installed app first,
 * then the listener's jumpWeb, then the download manager for app ads. Any other case falls through
 * to the ad's link URL.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.mobilead.download.AdDownloadManager;
import com.vivo.mobilead.model.Analysis;

public class JumpUtil {

    private static final String TAG = "JumpUtil";

    public static int dealClick(Context context, ADItemData adItemData, Analysis analysis) {
        return dealClick(context, adItemData, analysis, null);
    }

    public static int dealClick(Context context, ADItemData adItemData, Analysis analysis, JumpListener listener) {
        if (context == null || adItemData == null) {
            return 0;
        }
        NormalAppInfo appInfo = adItemData.getNormalAppInfo();
        if ((adItemData.isAppAd() || adItemData.isAppointmentAd()) && appInfo != null) {
            // Appointment ads check their appointment package and app ads their app package. An
            // appointment ad that is not installed and not taken by jumpWeb goes on to the link
            // URL.
            String pkg = adItemData.isAppointmentAd() ? appInfo.getAppointmentPackage() : appInfo.getAppPackage();
            if (CommonHelper.isAppInstalled(context, pkg)) {
                // activeOpenApp launches through the SDK's global context, not the context passed
                // in here.
                CommonHelper.activeOpenApp(pkg);
                return 1;
            }
            if (listener != null && listener.jumpWeb(adItemData, adItemData.isH5Style())) {
                return 2;
            }
            if (adItemData.isAppAd()) {
                // analysis is read only here. Its area goes to the click, with 0 when autoDownload
                // is set and 1 otherwise.
                AdDownloadManager.from().getDownload(adItemData).click(analysis.area, analysis.autoDownload ? 0 : 1);
                return 3;
            }
        }
        if (!TextUtils.isEmpty(adItemData.getLinkUrl())) {
            if (listener != null) {
                // With a listener the jump is left to it and counted as 2 without checking the
                // result.
                listener.globalJumpWeb(adItemData);
                return 2;
            }
            return startView(context, adItemData.getLinkUrl()) ? 2 : 0;
        }
        return 0;
    }

    private static boolean startView(Context context, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Always a new task, since the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            VADLog.w(TAG, "no activity for " + uri);
            return false;
        }
    }

    public interface JumpListener {
        void globalJumpWeb(ADItemData adItemData);

        boolean jumpWeb(ADItemData adItemData, boolean autoOpenH5Page);
    }
}
