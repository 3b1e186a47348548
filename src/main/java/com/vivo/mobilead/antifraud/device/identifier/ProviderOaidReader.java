/*
 * Reads a device id from a content provider by calling a named provider method and inspecting the
 * returned Bundle. fetchId returns the bundle's id string only when the bundle's response code is
 * 0; otherwise, or on any exception, it returns "".
 */
package com.vivo.mobilead.antifraud.device.identifier;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/**
 * 通过ContentProvider接口获取设备id。
 */
public final class ProviderOaidReader extends DeviceIdSource {
    /**
     * Used only to reach its ContentResolver.
     */
    private final Context context;

    public ProviderOaidReader(Context context) {
        this.context = context;
    }

    @Override
    public final String fetchId() {
        // The provider address is the same in both branches below; each branch decodes its own
        // method name.
        final Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, 113));
        Bundle bundle = null;
        try {
            // Above API 17 a ContentProviderClient is acquired and called directly; older releases
            // go through ContentResolver.call.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
                // A null client means nothing answers this uri, so bundle stays null and the
                // result is "".
                if (null != client) {
                    bundle = client.call(StringDecoder.decode(new byte[]{}, 100), null, null);
                    // close() is used from API 24 onward; earlier releases free the client with
                    // release().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        client.close();
                    } else {
                        client.release();
                    }
                }
            } else {
                bundle = context.getContentResolver().call(uri, StringDecoder.decode(new byte[]{}, 242), null, null);
            }
            // 返回码为0时才读取id
            int respCode = bundle != null ? bundle.getInt(StringDecoder.decode(new byte[]{}, 101), -1) : -1;
            // A missing bundle and a missing code both map to -1, so only an explicit 0 leads to
            // reading the id.
            if (respCode == 0) {
                // Bundle.getString yields null when the key is absent, so a 0 code without an id
                // returns null, not "".
                return bundle.getString(ByteXorDecoder.decode(new byte[]{}, 16));
            }
        } catch (Exception e) {
        }
        // Reached for a non-zero code, a null bundle, or any exception.
        return "";
    }
}
