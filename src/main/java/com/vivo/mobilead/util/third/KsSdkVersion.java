/*
 * Checks whether the version the SDK reports at runtime equals a decoded expected version string.
 */
package com.vivo.mobilead.util.third;

import app.text.bytes.ByteXorDecoder;

import com.kwad.sdk.api.KsAdSDK;

public class KsSdkVersion {
    public static boolean isKsVersion() {
        return ByteXorDecoder.decode(new byte[]{}, 240).equals(KsAdSDK.getSDKVersion());
    }
}
