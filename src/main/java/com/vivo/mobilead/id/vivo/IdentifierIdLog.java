/*
 * Debug logger whose four level methods forward to LogProxy only while a shared static flag is on;
 * when the flag is off, every call is dropped.
 */
package com.vivo.mobilead.id.vivo;

import core.log.LogProxy;

public class IdentifierIdLog {

    private volatile static boolean mDebug;

    /**
     * Returns the flag as read back after the write, so the result equals the argument.
     */
    public static boolean setDebug(boolean debug) {
        mDebug = debug;
        
        return mDebug;
    }

    public static void i(String perfix, String info) {
        if (mDebug) {
            LogProxy.info(perfix, info);
        }
    }

    public static void d(String perfix, String info) {
        if (mDebug) {
            LogProxy.debug(perfix, info);
        }
    }

    public static void e(String perfix, String info) {
        if (mDebug) {
            LogProxy.error(perfix, info);
        }
    }

    public static void w(String perfix, String info) {
        if (mDebug) {
            LogProxy.warn(perfix, info);
        }
    }

}
