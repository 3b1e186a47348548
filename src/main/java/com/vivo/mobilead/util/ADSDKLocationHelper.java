/*
 * Holds one process-wide instance that caches the device's last known location and reports it as a
 * longitude and latitude string. init must run first with a Context. It checks that at least one
 * of two permissions is granted, asks the location service for enabled providers, and stores the
 * last known fix for the first of two provider names found. getLocationInfo then reads that cached
 * Location, using 0.0 for each coordinate until a fix is stored. Any exception inside init is
 * logged as a warning and leaves the earlier cached value in place.
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class ADSDKLocationHelper {

    private final static String TAG = null;

    /**
     * Returns the singleton held by the nested holder class; the JVM builds it only when that
     * class is first initialized, which also makes creation thread-safe without locking.
     */
    public static ADSDKLocationHelper getInstance() {
        return ADSDKLocationHelperVivoAdManager.INSTANCE;
    }

    public static class ADSDKLocationHelperVivoAdManager {
        private static final ADSDKLocationHelper INSTANCE = new ADSDKLocationHelper();

        private ADSDKLocationHelperVivoAdManager() {
        }
    }

    /**
     * Last fix read by init; stays null if init never ran, returned early, or getLastKnownLocation
     * yielded null, and then both coordinates read as 0.0.
     */
    private Location mLocation;

    private ADSDKLocationHelper() {
    }

    public String getLocationInfo() {
        // Longitude comes first, then latitude, joined by a decoded string; with no cached fix
        // both numbers are 0.0.
        return getLongitude() + ByteXorDecoder.decode(new byte[]{}, 5) + getLatitude();
    }

    private double getLongitude() {
        return mLocation != null ? mLocation.getLongitude() : 0.0;
    }

    private double getLatitude() {
        return mLocation != null ? mLocation.getLatitude() : 0.0;
    }

    /**
     * 有定位权限时，从可用的provider中读取最后一次已知的位置。
     *
     * @param context
     */
    public void init(Context context) {
        try {
            if (context != null) {
                // Returns only when neither permission is granted, so holding either one is enough
                // to continue.
                if (context.checkSelfPermission(ByteXorDecoder.decode(new byte[]{}, 233)) != PackageManager.PERMISSION_GRANTED
                        && context.checkSelfPermission(StringDecoder.decode(new byte[]{}, 231)) != PackageManager.PERMISSION_GRANTED) {
                    // 如果没有权限直接返回就好
                    return;
                }
            }

            LocationManager locationManager = (LocationManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 134));
            if (locationManager == null) {
                // 手机不支持定位，直接返回就行了
                return;
            }

            // Passing true limits the list to enabled providers.
            List<String> providers = locationManager.getProviders(true);
            if (providers == null || providers.isEmpty()) {
                // 访问没有找到可以定位的provider，直接返回就行了
                return;
            }
            // The first decoded provider name is preferred; the second is checked only when the
            // first is absent, and if neither is listed mLocation is left unchanged.
            if (providers.contains(StringDecoder.decode(new byte[]{}, 222))) {
                mLocation = locationManager.getLastKnownLocation(StringDecoder.decode(new byte[]{}, 221));
            } else if (providers.contains(ByteXorDecoder.decode(new byte[]{}, 145))) {
                mLocation = locationManager.getLastKnownLocation(StringDecoder.decode(new byte[]{}, 82));
            }
        } catch (Exception e) {
            // Appending a literal turns a null exception message into the text null before it is
            // logged.
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 236), e.getMessage() + "");
        }
    }

}
