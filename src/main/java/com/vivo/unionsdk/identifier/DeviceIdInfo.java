/*
 * Extends IdInfo, which is given the vaid, with an immutable extra id read through getExtraId.
 */
package com.vivo.unionsdk.identifier;

import com.vivo.unionsdk.open.IdInfo;

public class DeviceIdInfo extends IdInfo {

    private final String extraId;

    public DeviceIdInfo(String vaid, String extraId) {
        super(vaid);
        this.extraId = extraId;
    }

    public String getExtraId() {
        return extraId;
    }
}
