package app.assetloader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.math.BigDecimal;

public final class DeviceUtils {
    public static void setFullScreenImmersive(Activity context) {
        if (Build.VERSION.SDK_INT >= 19) {
            context.getWindow().getDecorView().setSystemUiVisibility(5894);
        }

    }

    public static String getMetaData(Context context, String metaData) {
        java.lang.String result = "";

        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Object ob = appInfo.metaData.get(metaData);
            if (ob != null) {
                result = "" + ob;
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    //Use BigDecimal
    public static double divide2(double d1, double d2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static int getDefaultResourceId(Context context) {
        return context != null ? getResourceId(context, ByteXorDecoder.decode(new byte[]{}, 174), ByteXorDecoder.decode(new byte[]{}, 40)) : 0;

    }

    //判断是否是平板
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getNetworkType(Context context) {
        String networkType = "";
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(ByteXorDecoder.decode(new byte[]{}, 37));
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                if (networkInfo.getTypeName().toLowerCase().equals(ByteXorDecoder.decode(new byte[]{}, 52))) {
                    return ByteXorDecoder.decode(new byte[]{}, 236);
                }

                networkType = StringDecoder.decode(new byte[]{}, 239);
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return StringDecoder.decode(new byte[]{}, 229);
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return ByteXorDecoder.decode(new byte[]{}, 14);
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return StringDecoder.decode(new byte[]{}, 165);
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return ByteXorDecoder.decode(new byte[]{}, 66);
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return ByteXorDecoder.decode(new byte[]{}, 41);
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return StringDecoder.decode(new byte[]{}, 64);
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return ByteXorDecoder.decode(new byte[]{}, 8);
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return StringDecoder.decode(new byte[]{}, 132);
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return ByteXorDecoder.decode(new byte[]{}, 188);
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return StringDecoder.decode(new byte[]{}, 12);
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return StringDecoder.decode(new byte[]{}, 142);
                    default:
                        return networkType;
                }
            }
        }

        return "";
    }

    public static int getResourceId(Context context, String resourceName, String resType) {
        if (context != null) {
            int resId = 0;
            PackageManager pm = context.getPackageManager();
            try {
                Resources resources = pm.getResourcesForApplication(context.getPackageName());
                resId = resources.getIdentifier(resourceName, resType, context.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return resId;
        } else {
            return 0;
        }
    }
}
