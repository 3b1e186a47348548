/*
 * Decides whether an ad may show its app details. This is true only for ads that are neither web
 * nor rpk ads and whose app info has a non-empty name, developer and version name.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;

public class FiveElementCheckUtil {

    public static boolean shouldShowElement(ADItemData adItemData) {
        if (adItemData == null || adItemData.isWebAd() || adItemData.isRpkAd()) {
            return false;
        }
        NormalAppInfo appInfo = adItemData.getNormalAppInfo();
        return appInfo != null && !TextUtils.isEmpty(appInfo.getName())
                && !TextUtils.isEmpty(appInfo.getDeveloper())
                && !TextUtils.isEmpty(appInfo.getVersionName());
    }
}
