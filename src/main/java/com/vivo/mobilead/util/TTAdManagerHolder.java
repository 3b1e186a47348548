/*
 * Wraps the static TTAdSdk entry points and packs a bidding token for one ad slot into a string
 * map keyed ttToken, ttPosId and ttAdType.
 */
package com.vivo.mobilead.util;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.HashMap;
import java.util.Map;

public class TTAdManagerHolder {

    public static boolean isInit() {
        return TTAdSdk.isInitSuccess();
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static Map<String, String> getSdkToken(String posId, int adType) {
        // Builds a slot that carries only the code id, then delegates.
        return getSdkToken(new AdSlot.Builder().setCodeId(posId).build(), adType);
    }

    public static Map<String, String> getSdkToken(AdSlot adSlot, int adType) {
        Map<String, String> token = new HashMap<>();
        // Before the SDK reports a successful init, or with no slot, an empty map is returned
        // rather than null.
        if (!isInit() || adSlot == null) {
            return token;
        }
        token.put("ttToken", get().getBiddingToken(adSlot));
        token.put("ttPosId", adSlot.getCodeId());
        token.put("ttAdType", String.valueOf(adType));
        return token;
    }
}
