/*
 * Keeps one shared instance holding the hybrid package's name and version code, set and read by
 * other code. It also reads the version code and name of an installed platform package, and its
 * platform version from that package's manifest metadata, into a HybridPlatformInfo. Fields whose
 * source is missing stay unset.
 */
package com.vivo.mobilead.manager;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vivo.ad.model.HybridPlatformInfo;
import com.vivo.mobilead.util.VADLog;

public class RpkManager {

    private int              mRpkPkgVerCode;
    private String           mRpkPkgName;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile RpkManager mInstance;

    private static final String TAG = null;
    private static final String METADATA_PLATFORM_VERSION_NAME = null;
    private static final String METADATA_PLATFORM_VERSION      = null;
    private static final String SERVER_PKG = null;

    private RpkManager() {
    }

    public static RpkManager getInstance() {
        if (mInstance == null) {
            synchronized (RpkManager.class) {
                if (mInstance == null) {
                    mInstance = new RpkManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null only for a null context; otherwise an object is always returned, possibly
     * empty.
     */
    public HybridPlatformInfo getHybridPlatformInfo(Context context) {
        if (context == null) {
            return null;
        }

        HybridPlatformInfo hybridPlatformInfo = new HybridPlatformInfo();
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                packageInfo = packageManager.getPackageInfo(ByteXorDecoder.decode(new byte[]{}, 62), PackageManager.GET_META_DATA);
            } catch (Exception e) {
                VADLog.d(ByteXorDecoder.decode(new byte[]{}, 155), ByteXorDecoder.decode(new byte[]{}, 254), e);
            }
        }

        if (packageInfo != null) {
            hybridPlatformInfo.setPkgVersionCode(packageInfo.versionCode);
            hybridPlatformInfo.setPkgVersionName(packageInfo.versionName);

            Bundle metaData = packageInfo.applicationInfo.metaData;
            if (metaData != null) {
                Object versionCode = metaData.get(StringDecoder.decode(new byte[]{}, 249));
                Object versionName = metaData.get(StringDecoder.decode(new byte[]{}, 109));
                if (versionCode != null) {
                    // The metadata value must be a decimal integer string, or Integer.valueOf
                    // throws NumberFormatException, which is not caught here.
                    hybridPlatformInfo.setPlatformVersionCode(Integer.valueOf(versionCode.toString()));
                }
                if (versionName != null) {
                    hybridPlatformInfo.setPlatformVersionName(versionName.toString());
                }
            }
        }
        return hybridPlatformInfo;
    }

    /**
     * The name is null and the version code 0 until the setters are called.
     */
    public String getRpkPkgName() {
        return mRpkPkgName;
    }

    public int getRpkPkgVerCode() {
        return mRpkPkgVerCode;
    }

    public void setRpkPkgName(String pkgName) {
        mRpkPkgName = pkgName;
    }

    public void setRpkPkgVerCode(int rpkVerCode) {
        mRpkPkgVerCode = rpkVerCode;
    }
}
