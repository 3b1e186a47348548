/*
 * Fetches a bidding request token from KsAdSDK for a position id and returns it in a map under
 * ksToken, along with the id under ksPosId.
 */
package com.vivo.mobilead.util;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

import java.util.HashMap;
import java.util.Map;

public class KSAdManagerHolder {

    public static boolean isInit() {
        return PackageCheckUtil.ksInitCheck();
    }

    public static Map<String, String> getSdkToken(String posId) {
        Map<String, String> token = new HashMap<>();
        // An uninitialized SDK gives an empty map instead of an error.
        if (!isInit()) {
            return token;
        }
        try {
            // The id is parsed before either put, so a null or non-numeric id leaves the map
            // empty.
            token.put("ksToken", KsAdSDK.getLoadManager().getBidRequestTokenV2(new KsScene.Builder(Long.parseLong(posId)).build()));
            token.put("ksPosId", posId);
        } catch (NumberFormatException e) {
            VADLog.w("KSAdManagerHolder", "bad position id " + posId);
        }
        return token;
    }
}
