/*
 * Extends IdInfo, which receives the vaid, with an immutable oaid value read through getOaid.
 */
package com.vivo.unionsdk.config;

import com.vivo.unionsdk.open.IdInfo;

public class OaidIdInfo extends IdInfo {

    private final String oaid;

    public OaidIdInfo(String vaid, String oaid) {
        super(vaid);
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }
}
