/*
 * Broadcast receiver that opens the file registered under the tag carried in the intent, if that
 * file still exists.
 */
package com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import app.assetloader.FileOpener;
import app.notification.NotificationHelper;
import app.text.bytes.StringDecoder;

public class FileActionReceiver extends BroadcastReceiver {
    public static final String EXTRA_TAG = StringDecoder.decode(new byte[]{}, 194);

    @Override
    public void onReceive(Context context, Intent intent) {
        String tag = intent.getStringExtra(EXTRA_TAG);
        // No tag, an unknown tag or a deleted file all leave the receiver doing nothing.
        File file = tag == null ? null : NotificationHelper.getInstance(context).getFile(tag);
        if (file != null && file.exists()) {
            FileOpener.openFile(context, file);
        }
    }
}
