/*
 * Picks an SDK client in the background and hands it to a single callback exactly once per connect
 * call in the normal order of events. connect stores the callback, queues a 5-second fallback on
 * the UI thread and starts loadClient on a worker thread. loadClient tries a downloaded plugin
 * only when the app, config and API-level checks all pass, and otherwise uses the built-in
 * ClientPolicyImpl. Whichever path reports first sets callback to null, so the other path sees
 * null and does nothing. Both creation paths also store a degrade client in the client field,
 * which getClient exposes.
 */
package com.vivo.unionsdk.client2;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.dynamic.client.internal.ClientPolicyImpl;
import com.vivo.unionsdk.dynamic.stability.ExceptionReporter;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.plugin.PluginLoader;
import com.vivo.unionsdk.update.PluginUpdateStore;
import com.vivo.unionsdk.update.UpdateInfo;
import com.vivo.unionsdk.update.check.UpdateChecker;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

public class ClientLoader {

    /*
     * 加载客户端的回调
     */
    public interface ClientCallback {

        /**
         * 功能描述: 客户端准备就绪
         */
        void onClientReady(ISdkClient client, int loadType);
    }

    /**
     * Degrade client from the most recent creation path; written by createPluginClient and
     * createDefaultClient, and null until either has run.
     */
    private ISdkClient client;
    /**
     * Pending receiver for the chosen client; set to null after delivery, which is what stops a
     * second delivery.
     */
    private ClientCallback callback;

    /**
     * 连接客户端
     */
    public void connect(final Context context, ClientCallback callback, final int activityStyleType) {
        this.callback = callback;
        final SafetyTask fallbackTask = new SafetyTask() {
            @Override
            public void doTask() {
                if (ClientLoader.this.callback != null) {
                    ClientLoader.this.callback.onClientReady(createDefaultClient(context, activityStyleType), 3);
                    ClientLoader.this.callback = null;
                }
            }
        };
        // If loading takes longer than 5000 ms, the default client is delivered with loadType 3 on
        // the UI thread.
        ThreadUtils.runOnUiThread(5 * 1000, fallbackTask); // 兜底5s
        ThreadUtils.runOnWorkerThread(new SafetyTask() {
            @Override
            public void doTask() {
                loadClient(context, activityStyleType); // 执行加载客户端
                // Runs only after loadClient has returned, so a late fallback that still fires
                // finds callback already null.
                ThreadUtils.removeFromUiThread(fallbackTask); // 加载客户端完成后移除兜底任务
            }
        });
    }

    private void loadClient(Context context, int activityStyleType) {
        ISdkClient tempClient = null;
        // loadType 1 means the plugin path was skipped or had no update info, 0 means
        // createClientSafely returned a client, and 2 means it returned null.
        int loadType = 1;
        String realNameSwitch = ConfigManager.getInstance().getCacheValue(StringDecoder.decode(new byte[]{}, 81), StringDecoder.decode(new byte[]{}, 94));
        String minSdkVersionStr = ConfigManager.getInstance().getCacheValue(StringDecoder.decode(new byte[]{}, 193), String.valueOf(Build.VERSION_CODES.M));
        int minSdkVersion = Helpers.stringToInt(minSdkVersionStr, Build.VERSION_CODES.M);
        // The API floor comes from cached config, with Build.VERSION_CODES.M (23) as the default;
        // with no cached value, a device on API 22 skips the plugin.
        if (Helpers.isThirdApp() && TextUtils.equals(realNameSwitch, StringDecoder.decode(new byte[]{}, 83)) && Build.VERSION.SDK_INT >= minSdkVersion) {
            // An update check runs only when Helpers.isVivoMobile() is false; otherwise the stored
            // update info is used as it is.
            if (!Helpers.isVivoMobile()) {
                UpdateChecker.checkForUpdate(context);
            }
            UpdateInfo pluginInfo = PluginUpdateStore.getInstance(context).getUpdateInfo();
            if (pluginInfo != null) {
                LOG.d(ByteXorDecoder.decode(new byte[]{}, 74), StringDecoder.decode(new byte[]{}, 114) + pluginInfo.name);
                tempClient = createClientSafely(context, pluginInfo, activityStyleType);
                // An exception during plugin creation still gives 0, because createClientSafely
                // substitutes the default client; 2 happens only when PluginLoader.install returns
                // false.
                loadType = ((tempClient != null) ? 0 : 2);
                StabilityReporter.report(context, loadType, pluginInfo.name, 1);

            }
        }
        // Covers the skipped plugin path and a failed install.
        if (tempClient == null) {
            LOG.d(StringDecoder.decode(new byte[]{}, 108), ByteXorDecoder.decode(new byte[]{}, 219));
            tempClient = createDefaultClient(context, activityStyleType);
        }
        if (callback != null) {
            callback.onClientReady(tempClient, loadType);
            callback = null;
        }
    }

    /**
     * 功能描述: 获取降级客户端，尚未创建时为null
     */
    public ISdkClient getClient() {
        return client;
    }

    /**
     * Installs the plugin, loads it through its class loader, instantiates a policy class by name
     * and asks it for both clients; returns null only when installation reports false.
     */
    private ISdkClient createPluginClient(Context context, UpdateInfo pluginInfo, int activityStyleType) throws
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        boolean result = PluginLoader.install(context, pluginInfo);
        if (result) {
            ClassLoader dexClassLoader = PluginLoader.loadPlugin(context, pluginInfo);
            @SuppressWarnings ("rawtypes") Class clientPolicyClass = Class.forName(StringDecoder.decode(new byte[]{}, 165), false, dexClassLoader);
            final IClientPolicy clientPolicy = (IClientPolicy) clientPolicyClass.newInstance();
            // The degrade client is stored before createClient runs, so it stays set even if
            // createClient throws, until createDefaultClient replaces it.
            client = clientPolicy.createDegradeClient(context);
            SparseArray<ActivityInfo> cachedActivityInfos = ClientManager.getInstance().getActivityInfos(context);
            final ISdkClient tempClient = clientPolicy.createClient(context, ByteXorDecoder.decode(new byte[]{}, 199), cachedActivityInfos, activityStyleType);
            return tempClient;
        }
        return null;
    }

    private ISdkClient createClientSafely(Context context, UpdateInfo pluginInfo, int activityStyleType) {
        try {
            return createPluginClient(context, pluginInfo, activityStyleType);
        } catch (Throwable e) {
            ExceptionReporter.getInstance().report(e, false);
        }
        // Reached only after an exception, so the caller receives a non-null client in that case.
        return createDefaultClient(context, activityStyleType);
    }

    /**
     * Builds both clients from the bundled ClientPolicyImpl; it is used by the fallback task, by
     * the catch path and when no plugin client exists.
     */
    private ISdkClient createDefaultClient(Context context, int activityStyleType) {
        final IClientPolicy clientPolicy = new ClientPolicyImpl();
        final ISdkClient tempClient = clientPolicy.createDegradeClient(context);
        client = tempClient;
        SparseArray<ActivityInfo> cachedActivityInfos = ClientManager.getInstance().getActivityInfos(context);
        return clientPolicy.createClient(context, StringDecoder.decode(new byte[]{}, 76), cachedActivityInfos, activityStyleType);
    }
}
