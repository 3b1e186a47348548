/*
 * Runs the update flow: it asks UpdateRequest for a qualifying PluginConfig and, if the device is
 * on Wi-Fi when the result arrives, hands the config to ApkInstaller through handleUpdate. On
 * other networks the offer is logged and dropped, not kept, so a later checkForUpdate call is
 * needed to try again.
 */
package com.vivo.unionsdk.update.check;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;

import com.vivo.unionsdk.module.update.check.config.PluginConfig;
import com.vivo.unionsdk.plugin.install.ApkInstaller;
import com.vivo.unionsdk.plugin.install.UpdateRequest;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.NetworkUnit;

public class UpdateChecker {

    /**
     * Calling this directly starts download and install without the Wi-Fi check that
     * checkForUpdate applies.
     */
    public static void handleUpdate(Context context, PluginConfig pluginConfig) {
        dispatchUpdate(context, pluginConfig);
    }

    private static void dispatchUpdate(Context context, PluginConfig config) {
        ApkInstaller.downloadAndInstall(context, config);
    }

    public static void checkForUpdate(final Context context) {
        UpdateRequest.requestUpdate(context, new UpdateRequest.UpdateCallback() {
            @Override
            public void onResult(final PluginConfig pluginConfig) {
                // A null config ends the flow with only a log line.
                if (pluginConfig == null) {
                    LOG.d(StringDecoder.decode(new byte[]{}, 186), ByteXorDecoder.decode(new byte[]{}, 130));
                    return;
                }

                String msg = ByteXorDecoder.decode(new byte[]{}, 255) + pluginConfig.fileName;
                LOG.d(ByteXorDecoder.decode(new byte[]{}, 164), msg);

                // Wi-Fi is checked when the callback runs, not when the request was sent, so a
                // network change during the request decides the outcome.
                if (NetworkUnit.isWifiConnected(context)) {
                    LOG.d(ByteXorDecoder.decode(new byte[]{}, 140), ByteXorDecoder.decode(new byte[]{}, 100));
                    UpdateChecker.handleUpdate(context, pluginConfig);
                }
            }
        });
    }
}
