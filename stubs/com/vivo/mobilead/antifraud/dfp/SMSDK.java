// Stand-in for the device-fingerprint SDK's cipher of ids that other apps stored: no such store exists here, so it returns the content unchanged.
package com.vivo.mobilead.antifraud.dfp;

public final class SMSDK {

    public static String xx6(String content, String key) {
        return content;
    }
}
