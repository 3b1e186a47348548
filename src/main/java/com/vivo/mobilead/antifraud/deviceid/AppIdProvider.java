/*
 * Declares one accessor through which an implementation supplies an application id.
 */
package com.vivo.mobilead.antifraud.deviceid;

public interface AppIdProvider {
    String getAppId();
}
