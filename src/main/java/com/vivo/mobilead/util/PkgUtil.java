/*
 * Answers whether one package is installed and builds a string of up to 300 installed non-system
 * package names. It also tracks when the app list was last fetched so callers can tell whether an
 * hour has passed. That fetch time lives in a static field and is also saved through FPSetting,
 * and reads fall back to FPSetting while the field is zero.
 */
package com.vivo.mobilead.util;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.mobilead.manager.FPSetting;

import java.util.List;

public class PkgUtil {

    private static final int DEFAULT_GET_TIME = 60 * 60 * 1000;

    /**
     * -1 means not yet computed, and afterwards it holds 1 for installed or 0 for not installed.
     */
    private static int installStatus = -1;
    private static long getApplistTime;

    /**
     * Prefers the in-memory time and reads the persisted one only while the field is still zero.
     */
    private static long getGetApplistTime() {
        if (getApplistTime == 0) {
            return FPSetting.getInstance().getAppListTime();
        } else {
            return getApplistTime;
        }
    }

    /**
     * After the first call, every later call returns the cached value, even when it asks about a
     * different package.
     */
    public static int getInstallStatus(Context context, String pkgName) {
        if (installStatus != -1) {
            return installStatus;
        }
        if (TextUtils.isEmpty(pkgName) || context == null) {
            installStatus = 0;
            return installStatus;
        }

        PackageInfo packInfo = null;
        // Any lookup exception, such as a missing package, leaves packInfo null, which is recorded
        // as 0.
        try {
            if (context.getPackageManager() != null) {
                packInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            }
        } catch (Exception ignored) {

        }
        // 1 = installed, 0 = not installed
        if (packInfo == null) {
            installStatus = 0;
        } else {
            installStatus = 1;
        }
        return installStatus;
    }

    public static String getPkgs(Context context) {
        StringBuilder pkgs = new StringBuilder();
        if (context == null || context.getPackageManager() == null) {
            return pkgs.toString();
        }

        try {
            List<PackageInfo> list = context.getPackageManager()
                    .getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            if (list != null && list.size() > 0) {
                int recordNum = 0;
                for (int i = 0; i < list.size(); i++) {
                    PackageInfo packageInfo = list.get(i);
                    // Skips packages whose flags include FLAG_SYSTEM.
                    if (packageInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        if (!TextUtils.isEmpty(packageInfo.packageName)) {
                            recordNum = recordNum + 1;
                            // The decoded prefix is added only once, before the first recorded
                            // name.
                            if (pkgs.length() == 0) {
                                pkgs.append(ByteXorDecoder.decode(new byte[]{-41},172));
                            }
                            pkgs.append(packageInfo.packageName);
                            pkgs.append(StringDecoder.decode(new byte[]{56,119,61,61,10},223));
                        }
                    }

                    // This check sits outside the filter, so only names actually appended count
                    // toward the 300 limit.
                    if (recordNum >= 300) {
                        break;
                    }
                }
            }
        } catch (Exception ignored) {

        }

        // Overwrites just the final character of the trailing separator, and only when more than
        // one character was built.
        if (pkgs.length() > 1) {
            pkgs.replace(pkgs.length() - 1, pkgs.length(), ByteXorDecoder.decode(new byte[]{-41},170));
        }

        return pkgs.toString();
    }

    public static boolean isCanUseAppList() {
        return PrivacyHelper.from().isVivoCanUseApplist();
    }

    public static boolean isTimeout() {
        // For example, with a saved time t and now equal to t + 3,600,001 ms, this returns true.
        return System.currentTimeMillis() - getGetApplistTime() > DEFAULT_GET_TIME;
    }

    public static void saveAppListTime(long time) {
        getApplistTime = time;
        FPSetting.getInstance().saveApplistTime(time);
    }
}
