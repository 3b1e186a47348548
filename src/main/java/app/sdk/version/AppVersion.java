package app.sdk.version;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;
import app.assetloader.SpUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Reads the installed app version and compares it with the stored one.
 */
public class AppVersion {
    public static long versionCode = -1;
    public static String versionName = "";

    /**
     * Stores the installed version code and name.
     */
    public static void reportVersion(Context context) {
        long currentVersionCode = getVersionCode(context);
        SpUtils.putLong(ByteXorDecoder.decode(new byte[]{}, 57), "", currentVersionCode);
        SpUtils.putString(ByteXorDecoder.decode(new byte[]{}, 27), "", versionName);
    }

    /**
     * Returns the cached version code, loading it and the version name on first use.
     */
    public static long getVersionCode(Context context) {
        if (versionCode == -1) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionCode = -1;
            }
        }
        return versionCode;
    }

    /**
     * True unless both keys are stored and the stored code and name match the installed ones.
     */
    public static boolean hasVersionChanged(Context context) {
        boolean hasKeyCode = SpUtils.contains(StringDecoder.decode(new byte[]{}, 6), "");
        if (hasKeyCode && SpUtils.contains(ByteXorDecoder.decode(new byte[]{}, 100), "")) {
            long currentVersionCode = getVersionCode(context);
            long lastVersionCode = SpUtils.getLong(ByteXorDecoder.decode(new byte[]{}, 142), "", -1);
            String lastVersionName = SpUtils.getString(ByteXorDecoder.decode(new byte[]{}, 100), "", "");
            return currentVersionCode != lastVersionCode ||
                    !versionName.equals(lastVersionName);
        }
        return true;
    }


}
