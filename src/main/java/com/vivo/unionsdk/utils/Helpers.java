/*
 * Static helpers for package version lookups, device and environment checks, string parsing,
 * browser launch, APK signer hashing and process-name lookup. The version lookups share
 * getPackageInfo, which turns a null context, empty name or missing package into null. Each caller
 * then maps that null to its own default.
 */
package com.vivo.unionsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.view.WindowManager;

import com.vivo.unionsdk.SdkContext;
import com.vivo.unionsdk.client2.PluginClassLoader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class Helpers {

    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        // -1 marks an unknown or uninstalled package.
        return info == null ? -1 : info.versionCode;
    }

    public static String getAppVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String formatPackageVersion(Context context) {
        String packageName = context.getPackageName();
        // For version name "2.1" and code 21 this gives "2.1_21"; an unreadable package gives
        // "_-1".
        return getAppVersionName(context, packageName) + "_" + getAppVersionCode(context, packageName);
    }

    public static boolean isVivoMobile() {
        // A match on either the manufacturer or the brand, ignoring case, is enough.
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isThirdApp() {
        Context context = SdkContext.get();
        // With no SDK context this still reports true; otherwise it is true only when the app
        // lacks the system-app flag.
        return context == null || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    public static boolean isDynamicEnv() {
        // True only when this class itself was loaded through PluginClassLoader.
        return Helpers.class.getClassLoader() instanceof PluginClassLoader;
    }

    public static int stringToInt(String value, int defValue) {
        try {
            // Null, blank or non-integer input is caught and yields defValue: " 42 " parses to 42,
            // while "4.2" yields defValue.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static boolean stringToBoolean(String value, boolean defValue) {
        // Only "true" or "false" in any letter case are recognised; "1", "yes" and null all yield
        // defValue.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defValue;
    }

    public static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
    }

    public static void openByBrowser(Activity activity, String url) {
        // Any exception, such as no activity able to handle the intent, is logged instead of
        // thrown.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivity(intent);
        } catch (Exception e) {
            LOG.e("Helpers", "no browser for " + url, e);
        }
    }

    public static boolean isFullScreen(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static String getSignatureSha256(String apkPath) {
        try (JarFile jarFile = new JarFile(apkPath)) {
            byte[] buffer = new byte[8192];
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                // Directories carry no data, and META-INF entries carry the signing data rather
                // than signed content, so both are skipped.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = jarFile.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                        // reading the whole entry makes its certificates available
                    }
                }
                // getCertificates is only valid after the entry's stream has been fully read; the
                // first signed entry's first certificate decides the result.
                Certificate[] certs = entry.getCertificates();
                if (certs != null && certs.length > 0) {
                    return toHex(MessageDigest.getInstance("SHA-256").digest(certs[0].getEncoded()));
                }
            }
        } catch (Exception e) {
            LOG.e("Helpers", "signature of " + apkPath, e);
        }
        // An unsigned archive, or any read or parse failure, gives an empty string.
        return "";
    }

    public static String getCurrentProcessNameNew(Context context) {
        // From API 28 the platform reports the name directly; older versions search the running
        // processes for this pid, then fall back to the kernel command line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            int end = 0;
            // cmdline holds NUL-separated arguments, so the text up to the first NUL, within 256
            // bytes, is the name; a read returning -1 gives "".
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end);
        } catch (Exception e) {
            return "";
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Formatter treats a negative byte as unsigned, so byte -1 prints "ff" and 10 prints
            // "0a".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
