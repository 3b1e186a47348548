/*
 * Checks whether the version reported by the SDK's ad manager equals a decoded expected version
 * string.
 */
package com.vivo.mobilead.util.third;

import app.text.bytes.ByteXorDecoder;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTSdkVersion {
    public static boolean isTTVersion() {
        return ByteXorDecoder.decode(new byte[]{}, 71).equals(TTAdSdk.getAdManager().getSDKVersion());
    }
}
