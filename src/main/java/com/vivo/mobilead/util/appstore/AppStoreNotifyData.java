/*
 * Holds an install status and the callback ID it belongs to, built either from explicit values or
 * from the extras of a received broadcast Intent.
 */
package com.vivo.mobilead.util.appstore;

import app.text.bytes.StringDecoder;
import app.text.bytes.codec.decode.ByteStringDecoder;

import android.content.Intent;

public class AppStoreNotifyData {
    public int status; // 安装状态
    public String statusCallbackID; //上报回调ID

    public AppStoreNotifyData(int status, String statusCallbackID) {
        this.status = status;
        this.statusCallbackID = statusCallbackID;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusCallbackID() {
        return statusCallbackID;
    }

    public AppStoreNotifyData(Intent intent) {
        if (intent != null) {
            // A missing status extra reads as 0; a null Intent leaves status 0 and the ID null.
            status = intent.getIntExtra(ByteStringDecoder.decode(new byte[]{}, 118), 0);
            statusCallbackID = intent.getStringExtra(StringDecoder.decode(new byte[]{}, 119));
        }
    }
}
