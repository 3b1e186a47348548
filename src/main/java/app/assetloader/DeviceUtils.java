/*
 * Static helpers that read device and app state from Android APIs: display configuration, manifest
 * meta-data, resource ids, active network subtype, telephony identifiers, local IP and hardware
 * address, and screen size. Several methods catch failures and return "", 0, false or null instead
 * of throwing. getVisibleRect and isFullScreen instead pass reflection exceptions on from
 * DisplayCutoutHelper. getMacAddress picks its interface through getLocalIpAddress, and
 * getNetworkState depends only on isTablet.
 */
package app.assetloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.display.cutout.DisplayCutoutHelper;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class DeviceUtils {
    /**
     * Applies a fixed system-UI visibility flag set, passed as a raw int, to the activity's decor
     * view. Below KitKat nothing is changed.
     */
    public static void setFullScreenImmersive(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            context.getWindow().getDecorView().setSystemUiVisibility(5894);
        }

    }

    /**
     * The meta-data value is turned into text by string concatenation, so an integer entry 5 comes
     * back as "5". A missing key yields "". Any exception also yields "", such as a
     * NullPointerException when the app declares no meta-data and the bundle is null.
     */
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
    public static double divide(double d1, double d2, int scale) {
        // Passing through Double.toString keeps the short decimal form. So divide(1, 3, 2) gives
        // 0.33, and divide(2, 3, 2) rounds half-up to 0.67. A zero d2 makes BigDecimal throw
        // ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static int getDefaultResourceId(Context context) {
        // Looks up a fixed, decoded resource name and type in the app's own package; a null
        // context gives 0.
        return context != null ? getResourceId(context, ByteXorDecoder.decode(new byte[]{}, 174), ByteXorDecoder.decode(new byte[]{}, 40)) : 0;

    }

    //判断是否是平板
    public static boolean isTablet(Context context) {
        // Compares the screen-layout size bits with the large bucket, so both large and xlarge
        // configurations count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getNetworkType(Context context) {
        String networkType = "";
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(ByteXorDecoder.decode(new byte[]{}, 37));
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Without an active network that is connected or connecting, control falls through to
            // the final "".
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                // A network whose lowercased type name equals one decoded value returns its own
                // decoded label before any subtype is examined.
                if (networkInfo.getTypeName().toLowerCase().equals(ByteXorDecoder.decode(new byte[]{}, 52))) {
                    return ByteXorDecoder.decode(new byte[]{}, 236);
                }

                // This fallback label is returned for every subtype not listed below, including
                // NETWORK_TYPE_UNKNOWN; each listed subtype returns its own decoded label.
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

    /**
     * Resolves the identifier through the package manager's Resources for this app's package. It
     * returns 0 for a null context, for an unknown name (getIdentifier gives 0), and when the
     * package is not found.
     */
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

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Returns "" unless the SDK level is 28 or lower and a decoded permission is granted.
        // getDeviceId is read first. On level 26 and above it is then replaced by getImei, or by
        // getMeid when getImei is null, so the result can be null. An exception leaves whatever
        // value was set so far.
        int i = Build.VERSION.SDK_INT;
        String s = "";
        if (i <= 28 && ContextCompat.checkSelfPermission(context, StringDecoder.decode(new byte[]{}, 120)) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 70));
                if (telephonyManager.getDeviceId() != null) {
                    s = telephonyManager.getDeviceId();
                }
                if (i < 26) {
                    if (telephonyManager.getDeviceId() != null) {
                        s = telephonyManager.getDeviceId();
                    }
                } else if (telephonyManager.getImei() != null) {
                    s = telephonyManager.getImei();
                } else {
                    s = telephonyManager.getMeid();
                }
            } catch (Exception unused) {
            }
        }
        return s;
    }
    
    /**
     * Reads a secure-settings string under a decoded key; Settings.Secure.getString returns null
     * when that key is absent.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, 214));
    }
    
    /**
     * Delegates to DisplayCutoutHelper and lets its reflection exceptions reach the caller.
     */
    public static Rect getVisibleRect(Activity activity) throws IllegalAccessException, InvocationTargetException {
        return DisplayCutoutHelper.getSafeAreaRect(activity);
    }
    
    // Returns the first non-loopback address whose host address does not contain the decoded marker, or null.
    public static InetAddress getLocalIpAddress() {
        // Interfaces and their addresses are scanned in enumeration order. inetAddress is reset to
        // null after each rejected address, so a rejected address is never returned.
        InetAddress inetAddress = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (true) {
                    if (!inetAddresses.hasMoreElements()) {
                        break;
                    }
                    inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.getHostAddress().contains(StringDecoder.decode(new byte[]{}, 216))) {
                        break;
                    }
                    inetAddress = null;
                }
                // Null here means this interface had no acceptable address, so the next interface
                // is tried. A SocketException from listing interfaces ends with null.
                if (inetAddress != null) {
                    return inetAddress;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return inetAddress;
    }
    
    /**
     * The result is exactly DisplayCutoutHelper.hasCutout for the activity.
     */
    public static boolean isFullScreen(Activity activity) throws IllegalAccessException, InvocationTargetException {
        return DisplayCutoutHelper.hasCutout(activity);
    }
    
    /**
     * Chooses between two decoded labels purely on isTablet; no network state is read.
     */
    public static String getNetworkState(Context context) {
        if (DeviceUtils.isTablet(context)) {
            return ByteXorDecoder.decode(new byte[]{}, 68);
        }
        return ByteXorDecoder.decode(new byte[]{}, 221);
    }
    
    public static String getMacAddress() {
        // This decoded default is returned on any failure. That includes a null local address,
        // which makes getByInetAddress throw. It also includes an interface with no hardware
        // address, which leaves a null array.
        String s = ByteXorDecoder.decode(new byte[]{}, 165);
        try {
            byte[] hardwareAddress = NetworkInterface.getByInetAddress(getLocalIpAddress()).getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < hardwareAddress.length; i++) {
                if (i != 0) {
                    sb.append(':');
                }
                // Masking with 255 turns a signed byte such as -1 into 255, and single hex digits
                // are left-padded. So bytes 10 and -1 become "0A:FF" after upper-casing.
                String hexString = Integer.toHexString(hardwareAddress[i] & 255);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
            }
            return sb.toString().toUpperCase();
        } catch (Exception unused) {
            return s;
        }
    }
    
    /**
     * Any exception while reading the configuration is treated as not landscape.
     */
    public static boolean isLandscape(Context context) {
        try {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }
    
    /**
     * For an Activity, the visible display frame of its decor view is used, which can be smaller
     * than the full display. Other contexts use the default display metrics. A null window manager
     * leaves the size at 0 by 0.
     */
    public static IntPair getScreenSize(Context context) {
        IntPair screenSize = new IntPair(0, 0);
        if (context instanceof Activity) {
            Rect rect = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            screenSize = new IntPair(rect.width(), rect.height());
        } else {
            WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 156));
            if (windowManager != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                screenSize = new IntPair(displayMetrics.widthPixels, displayMetrics.heightPixels);
            }
        }
        return screenSize;
    }
    
    @SuppressLint("HardwareIds")
    public static String getImsi(Context context) {
        // Uses the same gate as getDeviceId: SDK level P or lower and a decoded permission
        // granted. Otherwise "" is returned. "" is also returned for a null subscriber ID, or
        // after an exception, which is printed to standard output.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(context, ByteXorDecoder.decode(new byte[]{}, 17)) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(ByteXorDecoder.decode(new byte[]{}, 37));
                if (telephonyManager.getSubscriberId() != null) {
                    return telephonyManager.getSubscriberId();
                }
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
        return "";
    }
}
