/*
 * Optional logging gate: print does nothing until enable() has been called, then logs
 * msg.toString() under a decoded tag, with a decoded placeholder replacing null.
 */
package com.vivo.mobilead.id.third;

import app.logging.LogUtil;

import app.text.bytes.ByteXorDecoder;

public final class OAIDLog {

    private OAIDLog() {}

    private static final String TAG = ByteXorDecoder.decode(new byte[]{}, 27);

    private static boolean enable;

    public static void enable() {
        enable = true;
    }

    public static void print(Object msg) {
        if (!enable) {
            return;
        }
        msg = (msg == null) ? ByteXorDecoder.decode(new byte[]{}, 56) : msg;
        LogUtil.log(ByteXorDecoder.decode(new byte[]{}, 149), msg.toString());
    }
}
