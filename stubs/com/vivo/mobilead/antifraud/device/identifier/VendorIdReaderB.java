// Stand-in for a phone maker's identifier service, a service of the device that is absent here: it reads no id.
package com.vivo.mobilead.antifraud.device.identifier;

import android.content.Context;

public final class VendorIdReaderB extends IdProvider {

    public VendorIdReaderB(Context context) {
    }

    @Override
    public String fetchId() {
        return "";
    }
}
