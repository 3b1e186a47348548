/*
 * Singleton that runs a verification for an Activity and then starts a PaymentSession.
 * authenticate() stores the caller's callback, activity and app key and loads package name and
 * token from PluginRegistry. If ClientSession reports a dynamic environment, it starts a
 * PluginConnection and waits for onAuthResult to start the session; otherwise it starts the
 * session at once. onAuthSuccess or onAuthFailed notify the callback, report, and clear the
 * per-call state. sendCommand and checkApkAbility route through the plugin's remote service when
 * the dynamic environment is available, else through CommandClient.
 */
package com.vivo.unionsdk.cookie;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.sdkplugin.PaymentSession;
import com.vivo.sdkplugin.plugin.PluginDetail;
import com.vivo.sdkplugin.plugin.PluginRegistry;
import com.vivo.unionsdk.auth.AuthTask;
import com.vivo.unionsdk.auth.PluginConnection;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.dynamic.client.internal.ClientSession;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.pay.PayReporter;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

public class PluginAuthenticator implements AuthTask.AuthListener {

    public static class SingletonHolder {
        /**
         * INSTANCE is built when this holder class initializes, so the no-argument Handler below
         * binds to the Looper of that thread.
         */
        public static PluginAuthenticator INSTANCE = new PluginAuthenticator();
    }

    /**
     * Set for one second after each accepted authenticate() call. It is cleared only by the
     * delayed runnable, not by resetState().
     */
    private boolean authenticating = false;
    private Handler handler = new Handler();

    // 插件的服务
    private PluginConnection task;
    private Activity   activity;
    private String appKey;
    private String appSecret;
    private String packageName;
    private String token;
    private AuthenticCallback callback;

    // appSecret / packageName / token 参数
    private HashMap<String, String> params = new HashMap<String, String>();

    private PluginAuthenticator() {
    }

    public static PluginAuthenticator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void onAuthResult(int state) {
        // A non-zero state drops the connection, but the payment session is started in either
        // case.
        if (state != 0) {
            task = null;
        }
        PaymentSession.create(callback, activity, appKey, appSecret, packageName, token).start();
    }

    /**
     * 从插件注册表读取包名与token
     */
    private void loadPluginInfo(String packageName) {
        PluginDetail info = PluginRegistry.getInstance().findPlugin(packageName);
        // When no plugin is found, packageName and token keep the values from an earlier call,
        // null the first time.
        if (info != null) {
            this.packageName = info.getDisplayName();
            this.token = info.token;
        }
    }

    public void authenticate(AuthenticCallback callback, Activity activity, String appKey) {
        // A second call within one second of an accepted one returns without doing anything.
        if (authenticating) {
            return;
        }
        String pkgName = activity.getPackageName();
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 127), StringDecoder.decode(new byte[]{}, 41) + pkgName);

        // 1秒内忽略重复调用
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                authenticating = false;
            }
        }, 1000L);

        authenticating = true;
        this.callback = callback;
        this.activity = activity;
        this.appKey = appKey;

        // load PluginInfo from PluginRegistry.
        loadPluginInfo(activity.getPackageName());

        fillParams();
        PayReporter.reportWithParams(this.activity, StringDecoder.decode(new byte[]{}, 162), new String[0]);

        /** 动态连接插件 */
        initService(activity);

        // Only when initService() left task null; otherwise onAuthResult() starts the session once
        // the connection reports.
        if (task == null) {
            PaymentSession.create(callback, activity, appKey, appSecret, packageName, token).start();
        }
    }

    public void onAuthFailed(int state) {
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 196), StringDecoder.decode(new byte[]{}, 221) + state);
        // The callback may already be null after a previous resetState(); the report and reset
        // still run.
        if (callback != null) {
            callback.verifyFailed(state);
        }

        Activity activity = this.activity;
        PayReporter.reportWithParams(activity, ByteXorDecoder.decode(new byte[]{}, 36), new String[]{String.valueOf(state)});
        resetState();
    }

    public void onAuthSuccess() {
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 154), StringDecoder.decode(new byte[]{}, 141));
        if (callback != null) {
            callback.verifyOk();
        }

        Activity activity = this.activity;
        PayReporter.reportWithParams(activity, ByteXorDecoder.decode(new byte[]{}, 65), new String[0]);
        resetState();
    }

    private void resetState() {
        // Leaves appKey, packageName, token, params and the authenticating flag untouched.
        activity = null;
        task = null;
        callback = null;

        VivoUnionManager.getInstance().clearCommandResponder();
        VivoUnionManager.getInstance().clearPayResultListener();
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    private ExecuteServiceAIDL getService() {
        if (task != null && task.getRemoteService() != null) {
            return task.getRemoteService();
        }
        return null;
    }

    private void fillParams() {
        params.put(StringDecoder.decode(new byte[]{}, 131), appSecret);
        params.put(ByteXorDecoder.decode(new byte[]{}, 253), packageName);
        params.put(StringDecoder.decode(new byte[]{}, 199), token);
    }

    private void initService(Context context) {
        if (isDynamicAvailable()) {
            int versionCode = Helpers.getAppVersionCode(context, ByteXorDecoder.decode(new byte[]{}, 48));

            // Mode is fixed to 1, and this object is the listener, so the result comes back
            // through onAuthResult().
            task = new PluginConnection(context, StringDecoder.decode(new byte[]{}, 194), 1, versionCode, this);
            task.start();
            CommandClient.getInstance().init(context);
        } else {
            task = null;
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    private void sendCommandViaService(String packageName, BaseCommand command) {
        try {
            ExecuteServiceAIDL svc = getService();
            // With no bound service the command is dropped silently; a RemoteException is only
            // logged.
            if (svc != null) {
                getService().doCommand(command.getCommandKey(),
                        command.getJsonArg(), packageName, 4771);
            }
        } catch (RemoteException e) {
            LOG.i(StringDecoder.decode(new byte[]{}, 137), ByteXorDecoder.decode(new byte[]{}, 95), e);
        }
    }

    private boolean checkApkAbilityViaService(String packageName) {
        if (getService() != null) {
            try {
                // Returns false both when no service is bound and when the remote call throws.
                return getService().checkApkAbility(packageName, null, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 动态插件环境是否可用
     */
    public boolean isDynamicAvailable() {
        return ClientSession.getInstance().isAvailable();
    }

    public void sendCommand(String packageName, BaseCommand command) {
        // The same availability check decides the route for every command, so calls made before
        // the plugin connects may hit a null service and be dropped.
        if (isDynamicAvailable()) {
            sendCommandViaService(packageName, command);

        } else {
            CommandClient.getInstance().sendCommandToServer(packageName, command);
        }
    }

    /**
     * 检查应用能力（动态插件可用时经插件服务查询）
     */
    public boolean checkApkAbility(String packageName) {
        if (isDynamicAvailable()) {
            return checkApkAbilityViaService(packageName);
        } else {
            return CommandClient.getInstance().checkApkAbility(packageName);
        }
    }

}
