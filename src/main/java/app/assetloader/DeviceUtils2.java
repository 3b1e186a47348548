package app.assetloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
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
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class DeviceUtils2 {
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        int i = Build.VERSION.SDK_INT;
        String s = "";
        if (i <= 28 && ContextCompat.checkSelfPermission(context, StringDecoder.decode(new byte[]{}, 120)) == 0) {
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
    
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, 214));
    }
    
    public static Rect getVisibleRect(Activity activity) throws IllegalAccessException, InvocationTargetException {
        return DisplayCutoutHelper.getSafeAreaRect(activity);
    }
    
    // Returns the first non-loopback address whose host address does not contain the decoded marker, or null.
    public static InetAddress getLocalIpAddress() {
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
                if (inetAddress != null) {
                    return inetAddress;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return inetAddress;
    }
    
    public static boolean isFullScreen(Activity activity) throws IllegalAccessException, InvocationTargetException {
        return DisplayCutoutHelper.hasCutout(activity);
    }
    
    public static String getNetworkState(Context context) {
        if (DeviceUtils.isTablet(context)) {
            return ByteXorDecoder.decode(new byte[]{}, 68);
        }
        return ByteXorDecoder.decode(new byte[]{}, 221);
    }
    
    public static String getMacAddress() {
        String s = ByteXorDecoder.decode(new byte[]{}, 165);
        try {
            byte[] hardwareAddress = NetworkInterface.getByInetAddress(getLocalIpAddress()).getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < hardwareAddress.length; i++) {
                if (i != 0) {
                    sb.append(':');
                }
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
    
    public static boolean isLandscape(Context context) {
        try {
            if (context.getResources().getConfiguration().orientation == 2) {
                return true;
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }
    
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
        if (Build.VERSION.SDK_INT <= 28 && ContextCompat.checkSelfPermission(context, ByteXorDecoder.decode(new byte[]{}, 17)) == 0) {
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
