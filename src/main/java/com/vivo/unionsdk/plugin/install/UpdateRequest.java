/*
 * Collects device, OS, network and locally stored plugin version values into a parameter map and
 * sends them through DataLoader, together with a parser that turns the JSON reply into a
 * PluginConfig. The listener passes that config to the caller's UpdateCallback only if three
 * checks pass in order: the server version is newer than the local one, its file has not already
 * been downloaded, and the reply sets needUpdate. Load failures and every filtered case are only
 * logged, and the callback is not invoked for them.
 */
package com.vivo.unionsdk.plugin.install;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.os.Build;

import com.vivo.unionsdk.update.PluginUpdateStore;
import com.vivo.unionsdk.update.UpdateInfo;
import com.vivo.unionsdk.module.update.check.config.PluginConfig;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataLoader;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResponse;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.pay.ReportInfoBuilder;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.NetworkUnit;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateRequest {

    public static void requestUpdate(Context context, final UpdateCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put(ByteXorDecoder.decode(new byte[]{}, 254), ReportInfoBuilder.getInstance(context).getUuid());
        params.put(StringDecoder.decode(new byte[]{}, 176), Device.getProductName());
        params.put(StringDecoder.decode(new byte[]{}, 195), StringDecoder.decode(new byte[]{}, 139));
        params.put(ByteXorDecoder.decode(new byte[]{}, 198), Build.VERSION.RELEASE);
        params.put(ByteXorDecoder.decode(new byte[]{}, 119), String.valueOf(Build.VERSION.SDK_INT));
        params.put(ByteXorDecoder.decode(new byte[]{}, 69), NetworkUnit.getConnectionType(context));
        params.put(StringDecoder.decode(new byte[]{}, 218), String.valueOf(4771));

        UpdateInfo info = PluginUpdateStore.getInstance(context).getLocalUpdateInfo();
        // With no stored update info the reported version is 0, and with a stored versionCode of
        // 12 it is "12", so the request always carries a numeric version.
        String versionCode = String.valueOf(info != null ? info.versionCode : 0);
        params.put(StringDecoder.decode(new byte[]{}, 43), versionCode);

        // The listener compares against this snapshot taken before the request, so a local version
        // stored while the request is in flight is not seen by the checks below.
        final UpdateInfo localInfo = info;
        DataLoadListener listener2 = new DataLoadListener() {

            @Override
            public void onDataLoadSucceeded(DataResponse response) {
                // This cast depends on the parser below, which always builds a PluginConfig, and a
                // response of any other type would throw ClassCastException here.
                PluginConfig pluginConfig = (PluginConfig) response;

                //本地已有最新版本
                if (localInfo != null && localInfo.versionCode >= pluginConfig.version) {
                    // Equal versions count as current: local 5 against server 5 stops here, and
                    // only server 6 or higher moves on to the download check.
                    LOG.d(StringDecoder.decode(new byte[]{}, 144), ByteXorDecoder.decode(new byte[]{}, 215));
                    return;
                }

                //本地已下载,不再回调
                if (PluginUpdateStore.getInstance(context).isDownloaded(pluginConfig.fileName)) {
                    String msg = StringDecoder.decode(new byte[]{}, 89) + pluginConfig.fileName;
                    LOG.d(ByteXorDecoder.decode(new byte[]{}, 119), msg);
                    return;
                }

                //是否需要升级
                if (!pluginConfig.needUpdate) {
                    // needUpdate is checked last, so even a newer file that has not been
                    // downloaded is dropped when the flag is false, as it is for a null JSON
                    // reply.
                    LOG.d(ByteXorDecoder.decode(new byte[]{}, 63), ByteXorDecoder.decode(new byte[]{}, 236));
                    return;
                }

                //通知接口回调
                callback.onResult(pluginConfig);
            }

            @Override
            public void onDataLoadFailed(LoadError error) {
                // Failure is only logged, and the caller's callback never hears of it, so it
                // cannot tell a failed check from a filtered one.
                LOG.e(ByteXorDecoder.decode(new byte[]{}, 135), ByteXorDecoder.decode(new byte[]{}, 91));
            }
        };

        DataParser parser = new DataParser() {
            @Override
            public DataResponse parseData(JSONObject jo) {
                PluginConfig pluginConfig = new PluginConfig();
                // A null reply yields a config marked as not needing update instead of null, so
                // the listener still gets an object and its checks drop it.
                if (jo == null) {
                    pluginConfig.needUpdate = false;
                    return pluginConfig;
                }

                pluginConfig.needUpdate = JsonParser.getBoolean(jo, StringDecoder.decode(new byte[]{}, 179));
                pluginConfig.fileName = JsonParser.getString(jo, ByteXorDecoder.decode(new byte[]{}, 58));
                pluginConfig.version = JsonParser.getInt(jo, StringDecoder.decode(new byte[]{}, 227));
                pluginConfig.downloadUrl = JsonParser.getString(jo, StringDecoder.decode(new byte[]{}, 123));
                JsonParser.getLong(jo, ByteXorDecoder.decode(new byte[]{}, 202));
                pluginConfig.checksum = JsonParser.getString(jo, StringDecoder.decode(new byte[]{}, 51));
                return pluginConfig;
            }
        };

        String url = ByteXorDecoder.decode(new byte[]{}, 231);
        DataLoader.load(url, params, listener2, parser);
    }

    /**
     * The callback receives only configs that passed the version, downloaded-file and needUpdate
     * checks in the listener above.
     */
    public interface UpdateCallback {
        void onResult(PluginConfig pluginConfig);
    }
}
