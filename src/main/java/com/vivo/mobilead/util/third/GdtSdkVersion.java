/*
 * Checks whether the SDK version reported at runtime equals a decoded expected version string.
 */
package com.vivo.mobilead.util.third;

import app.text.bytes.ByteXorDecoder;

import com.qq.e.comm.managers.status.SDKStatus;

public class GdtSdkVersion {
    public static boolean isGdtVersion() {
        return ByteXorDecoder.decode(new byte[]{}, 75).equals(SDKStatus.getSDKVersion());
    }
}
