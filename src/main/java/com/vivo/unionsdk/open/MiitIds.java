package com.vivo.unionsdk.open;

import android.content.Context;

public class MiitIds {

    // No vendor identifier service answers on this device, so there are no ids to give.
    public static IdInfo getDeviceAvalidIds(Context context) {
        return null;
    }
}
