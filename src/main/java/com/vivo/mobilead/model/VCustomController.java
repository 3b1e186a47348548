/*
 * Abstract set of overridable permission answers. Every capability check defaults to allowed,
 * while the IMEI defaults to empty and the location to null, so a subclass overrides only what it
 * restricts or supplies.
 */
package com.vivo.mobilead.model;

public abstract class VCustomController {

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getImei() {
        return "";
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public VLocation getLocation() {
        return null;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanPersonalRecommend() {
        return true;
    }

    public boolean isCanUseApplist() {
        return true;
    }

    public boolean isCanUseImsi() {
        return true;
    }
}
