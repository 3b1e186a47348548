/*
 * Sends a broadcast limited to one package through the context held by the ad helper, and sends
 * nothing when that context is null.
 */
package com.vivo.mobilead.nnative;

import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.content.Intent;

import com.vivo.mobilead.manager.VivoAdHelper;

public class AppStoreBroadcast {

    public static void send() {
        Context context = VivoAdHelper.from().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setPackage(ByteXorDecoder.decode(new byte[]{}, 164));
        intent.setAction(ByteXorDecoder.decode(new byte[]{}, 48));
        context.sendBroadcast(intent);
    }

}
