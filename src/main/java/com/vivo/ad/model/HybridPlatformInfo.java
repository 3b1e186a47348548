/*
 * Holds a package version code and name plus a platform version code and name; it has setters but
 * no getters.
 */
package com.vivo.ad.model;

public class HybridPlatformInfo {
    private int pkgVersionCode;
    private String pkgVersionName;
    /**
     * Boxed Integer, unlike pkgVersionCode, so it stays null until a platform version code is set.
     */
    private Integer platformVersionCode;
    private String platformVersionName;

    public void setPkgVersionCode(int pkgVersionCode) {
        this.pkgVersionCode = pkgVersionCode;
    }

    public void setPkgVersionName(String pkgVersionName) {
        this.pkgVersionName = pkgVersionName;
    }

    public void setPlatformVersionCode(Integer platformVersionCode) {
        this.platformVersionCode = platformVersionCode;
    }

    public void setPlatformVersionName(String platformVersionName) {
        this.platformVersionName = platformVersionName;
    }
}
