/*
 * Starts the anti-addiction flow for the calling app in one of two ways. It either sends an
 * AntiAddictionCommand carrying the data under the caller's package name, or opens ClientActivity
 * on its force-exit page with the data as an extra. A single eagerly created instance is shared
 * through getInstance.
 */
package com.vivo.sdkplugin;

import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.content.Intent;

import com.vivo.unionsdk.cmd.AntiAddictionCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.ui.ClientActivity;
import com.vivo.unionsdk.utils.LOG;

public class AntiAddictionManager {

    private static final AntiAddictionManager INSTANCE = new AntiAddictionManager();

    public static AntiAddictionManager getInstance() {
        return INSTANCE;
    }

    public void startAntiAddiction(Context context, String data, boolean toServer) {
        LOG.i("AntiAddictionManager", "anti-addiction for " + context.getPackageName() + ", to service app " + toServer);
        // When toServer is true the command is sent and the method returns without starting any
        // activity.
        if (toServer) {
            AntiAddictionCommand command = new AntiAddictionCommand();
            command.setParams(data);
            CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
            return;
        }
        Intent intent = new Intent(context, ClientActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The page id is stored as a String extra, not an int, so the receiving page must read it
        // as a string.
        intent.putExtra(ClientActivity.PAGE, String.valueOf(ClientActivity.PAGE_FORCE_EXIT));
        intent.putExtra(ByteXorDecoder.decode(new byte[]{}, 51), data);
        context.startActivity(intent);
    }
}
