/*
 * Collects common request parameters once, such as package and version data, two other packages'
 * version codes, screen size, locale, system version, battery and uptime, and serves them through
 * getters. getInstance lazily builds a single shared instance under a class lock, so the first
 * caller's context is kept and later contexts are ignored. Most getters return values captured at
 * construction, while brightness and battery are read fresh on each call.
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * <p>Description: 公共参数获取工具类</p>
 */
public class CommonParamUtils {
    private static final 	String TAG = null;
    /**
     * Lazily created by getInstance and never reset.
     */
    private static CommonParamUtils mInstance;
    /**
     * Captured once in the constructor, so it marks when the instance was built, not when a getter
     * is called.
     */
    private long    mCoordTime;        // 坐标获取时间戳
    private String  mAppPackageName;   // app 包名
    private int     mAppVersion;  // app版本号
    private String  appVersionName;  // app版本名字
    private int     mAppstoreVersion;
    private int     gamecenterVersion;
    private String  mScreensize;
    private int     screenBrightness;
    private String  mAndroidId;
    private String  mLanguage;
    private String  sysVersion;
    private String  batteryLevel;      // 电量
    private long    elapsedTime;       // 本次开机时间，单位 ms
    private Context mContext;
    
    private CommonParamUtils(Context context) {
        mContext = context;
        // All steps share one try block, so an exception stops collection at that step and leaves
        // every later field at its default (null or 0).
        try {
            //1.公共参数

            //1.1包名
            mAppPackageName = context.getPackageName();

            //1.2app版本号
            mAppVersion = DeviceInfo.PackageUtil.getVerCode();

            //1.3app版本名
            appVersionName = DeviceInfo.PackageUtil.getVerName();

            //1.4应用商店版本
            byte[] bytes = {-50, -95, -52, -30, -128, -30, -119, -89, -58, -74, -58, -75, -63, -82, -36, -71};
            // The decoded text is passed as the package argument to
            // CommonHelper.getPackageVersionCode.
            String s = ByteXorDecoder.decode(bytes, 173);
            mAppstoreVersion = CommonHelper.getPackageVersionCode(context, s);

            //1.5游戏中心版本
            gamecenterVersion = CommonHelper.getPackageVersionCode(mContext, ByteXorDecoder.decode(new byte[]{}, 203));

            //1.6分辨率
            String width = String.valueOf(DeviceInfo.getDeviceWidth());
            String height = String.valueOf(DeviceInfo.getDeviceHeight());
            // Width and height are joined with a decoded separator.
            mScreensize = width + StringDecoder.decode(new byte[]{}, 201) + height;

            //1.7时间
            mCoordTime = System.currentTimeMillis();

            //1.8语言
            Locale locale = mContext.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            String country = locale.getCountry();
            // Country is appended only when present, so a locale with no country yields just the
            // language code.
            if(!TextUtils.isEmpty(country)){
                mLanguage = language + ByteXorDecoder.decode(new byte[]{}, 3) + country;
            }else{
                mLanguage = language;
            }

            screenBrightness = DeviceInfo.getScreenBrightness(context);

            sysVersion = DeviceInfo.getSysVersion();

            batteryLevel = DeviceInfo.getBattery(mContext);

            elapsedTime = DeviceInfo.elapsedRealtime();
        } catch (Exception e) {
            VADLog.d(ByteXorDecoder.decode(new byte[]{}, 156),
                    ByteXorDecoder.decode(new byte[]{}, 110),
                    e);
        }
    }
    
    /**
     * Synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized CommonParamUtils getInstance(Context context){
        if(mInstance == null){
            mInstance = new CommonParamUtils(context);
        } 
        return mInstance;
    }

    public long getCoordTime() {
        return mCoordTime;
    }

    public int getAppstoreVersion() {
        return mAppstoreVersion;
    }

    public int getGameCenterVersion() {
        return gamecenterVersion;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getAppPackageName() {
        return mAppPackageName;
    }

    public int getAppVersion() {
        return mAppVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    /**
     * Queries DeviceInfo each time instead of returning the brightness captured at construction.
     */
    public int getScreenBrightness(){
        return DeviceInfo.getScreenBrightness(mContext);
    }

    public String getScreensize() {
        return mScreensize;
    }

    /**
     * Queries DeviceInfo each time instead of returning the battery level captured at
     * construction.
     */
    public String getBatteryLevel() {
        return DeviceInfo.getBattery(mContext);
    }

    public long getElapsedTime(){
        return elapsedTime;
    }
}
