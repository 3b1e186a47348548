/*
 * Package and intent helpers used around ad clicks: reading an installed package's version code,
 * testing bit flags, launching an installed app, and opening an ad's link URL in whatever activity
 * handles ACTION_VIEW.
 */
package com.vivo.mobilead.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.BackUrlInfo;

public class CommonHelper {

    public static int getPackageVersionCode(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            // -1 doubles as the not-installed marker that isAppInstalled tests for.
            return -1;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageVersionCode(context, packageName) != -1;
    }

    /**
     * Bits are counted from 1 at the lowest. For example, value 6 (binary 110) at position 2
     * shifts to 3 and yields 1.
     */
    public static int getBit(int value, int position) {
        return (value >> (position - 1)) & 1;
    }

    public static boolean isNeedRequest(int reqCtl, int position) {
        // A cleared bit means the request should go ahead, so a reqCtl of zero requests at every
        // position.
        return getBit(reqCtl, position) == 0;
    }

    public static void activeOpenApp(String packageName) {
        // Uses the SDK's global context rather than an Activity, so the launch intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        Context context = VivoAdHelper.from().getContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage gives null for a package without a launcher activity, and then
        // nothing opens.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openUrlInWebView(Context context, ADItemData adItemData, boolean autoDownload, boolean fromClick,
                                        BackUrlInfo backUrlInfo, String sourceAppend, int dfrom, int interfaceVersion,
                                        int renderType, boolean clicked, String closeTip, int videoDuration,
                                        boolean closeAfter, int openH5Rule) {
        if (context == null || adItemData == null || TextUtils.isEmpty(adItemData.getLinkUrl())) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adItemData.getLinkUrl()));
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            VADLog.w("CommonHelper", "no browser for the landing page");
        }
    }
}
