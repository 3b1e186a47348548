// Stand-in for the bundled open OAID library: no maker's OAID service answers on this device, so every lookup reports an error.
package com.vivo.mobilead.id.third;

import android.content.Context;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        if (getter != null) {
            getter.onOAIDGetError(new UnsupportedOperationException("no OAID service on this device"));
        }
    }
}
