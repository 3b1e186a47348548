/*
 * Sets up the SDK client and supplies shared behaviour for the client interface. initSdk loads the
 * settings map into configInfo and configures SdkSwitch. It then checks that the caller is on the
 * main thread and that the secret is non-empty, and compares the configured process name with the
 * current one. In a secondary process it stops after setting isOtherProcess. Otherwise it
 * initialises the context, channel and config singletons and sets StateDispatcher to 1.
 * HookLoader's task then registers modules, sets the state to 2 and fires sdkInitCallback.
 * registerLoginInfo moves the state on to 3 and then 4.
 */
package com.vivo.unionsdk.client;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.SdkContext;
import com.vivo.unionsdk.Wave;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.dispatch.CallHandlerFactory;
import com.vivo.unionsdk.register.ModuleLoader;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.cookie.PluginAuthenticator;
import com.vivo.unionsdk.cookie.SdkSwitch;
import com.vivo.unionsdk.cookie.state.StateDispatcher;
import com.vivo.unionsdk.dynamic.client.hook.HookLoader;
import com.vivo.unionsdk.dynamic.client.internal.ClientHolder;
import com.vivo.unionsdk.dynamic.stability.ExceptionReporter;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseSdkClient implements ISdkClient {
    // set when init runs outside the configured process
    public boolean isOtherProcess;
    /**
     * Filled by initSdk from the caller's map; checkCurrentProcess may change its app type in
     * place, and DefaultSdkClient hands this same object to VivoUnionManager.
     */
    public VivoConfigInfo configInfo = new VivoConfigInfo();

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void doAuthentication(final AuthenticCallback authenticCallback, Activity activity, String str) {
        PluginAuthenticator.getInstance().authenticate(authenticCallback, activity, str);
    }

    /**
     * The factory picks a handler for this call, and the handler gets this client so it can reach
     * the other interface methods.
     */
    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void doCall(SdkCall sdkCall) {
        CallHandlerFactory.create(sdkCall).handle(this, sdkCall);
    }

    /**
     * Nothing is returned here; the channel data reaches the caller later through the registered
     * callback.
     */
    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void getChannelInfo(ChannelInfoCallback channelInfoCallback) {
        ChannelInfoManager.getInstance().addCallback(channelInfoCallback);
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void initSdk(final Context context, final String str, final Map<String, String> map, final SdkInitCallback sdkInitCallback, final InitCallback initCallback2) {
        // fromMap must run before SdkSwitch.configure, which reads privacy and app type from
        // configInfo; an app type left at -1 reaches the switch before checkCurrentProcess turns
        // it into 1.
        this.configInfo.fromMap(map);
        this.configInfo.setInitCallback(initCallback2);
        SdkSwitch.getInstance().configure(this.configInfo.isPassPrivacy(), this.configInfo.getAppType());
        // May throw IllegalArgumentException, and the config and switch steps above have already
        // run by then; its boolean result is ignored, and only isOtherProcess is read.
        checkCurrentProcess(context, str, this.configInfo);
        if (this.isOtherProcess) {
            return;
        }
        Wave.init();
        SdkContext.init(context);
        ChannelInfoManager.getInstance().init(context);
        ConfigManager.getInstance().init(context);
        updateDeviceFlag(context);
        PluginAuthenticator.getInstance().setAppSecret(str);
        // State 1 is set here in sequence; the step to 2 happens inside HookLoader's task.
        StateDispatcher.getInstance().setState(1);
        HookLoader.load(context, map.get(ByteXorDecoder.decode(new byte[]{}, 122)), new SafetyTask() {
            @Override // com.vivo.unionsdk.utils.SafetyTask
            public void doTask() {
                LOG.d(ByteXorDecoder.decode(new byte[]{}, 228), ByteXorDecoder.decode(new byte[]{}, 148));
                ModuleLoader.registerModules(ClientHolder.get(), map);
                StateDispatcher.getInstance().setState(2);
                sdkInitCallback.onInitFinished();
            }
        });
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void jumpGameCenter(Activity activity) {
        // Five parameters go to the game-center jump, two of them set to the activity's package
        // name.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(StringDecoder.decode(new byte[]{}, 150), StringDecoder.decode(new byte[]{}, 171));
        hashMap.put(StringDecoder.decode(new byte[]{}, 3), activity.getPackageName());
        hashMap.put(StringDecoder.decode(new byte[]{}, 220), activity.getPackageName());
        hashMap.put(StringDecoder.decode(new byte[]{}, 144), ByteXorDecoder.decode(new byte[]{}, 91));
        hashMap.put(StringDecoder.decode(new byte[]{}, 151), StringDecoder.decode(new byte[]{}, 92));
        JumpUtils.jumpToGameCenter(activity, ByteXorDecoder.decode(new byte[]{}, 119), activity.getPackageName(), hashMap);
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void onCrash(Throwable th) {
        ExceptionReporter.getInstance().report(th, true);
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void onPrivacyAgreed(Context context) {
        SdkSwitch.getInstance().start(context);
    }

    /**
     * Only a state of 2 or lower moves on; for example 2 becomes 3 and then 4, while 4 stays 4.
     * The state steps through 3 rather than jumping straight to 4.
     */
    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void registerLoginInfo(Activity activity, String str, String str2, String str3, String str4) {
        if (StateDispatcher.getInstance().getState() <= 2) {
            StateDispatcher.getInstance().setState(3);
            StateDispatcher.getInstance().setState(4);
        }
    }

    /**
     * The caller learns the result from isOtherProcess; the returned boolean is not used.
     */
    private boolean checkCurrentProcess(Context context, String str, VivoConfigInfo vivoConfigInfo) {
        if (Looper.myLooper() != context.getMainLooper()) {
            throw new IllegalArgumentException(ByteXorDecoder.decode(new byte[]{}, 60));
        }
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException(ByteXorDecoder.decode(new byte[]{}, 192));
        }
        String processName = vivoConfigInfo.getProcessName();
        // An empty configured name falls back to the package name, so the match is made against
        // the main process name.
        if (TextUtils.isEmpty(processName)) {
            processName = context.getPackageName();
        }
        // Mutates the shared configInfo, so later readers see 1 instead of -1.
        if (vivoConfigInfo.getAppType() == -1) {
            vivoConfigInfo.setAppType(1);
        }
        String currentProcessNameNew = Helpers.getCurrentProcessNameNew(context);
        LOG.d(StringDecoder.decode(new byte[]{}, 6), ByteXorDecoder.decode(new byte[]{}, 75) + processName + ByteXorDecoder.decode(new byte[]{}, 30) + currentProcessNameNew);
        // For example, configured "com.x" against a current "com.x:remote" does not match and
        // marks this as another process.
        if (!processName.equals(currentProcessNameNew)) {
            this.isOtherProcess = true;
            return false;
        }
        return true;
    }

    /**
     * Picks a config key by device type, refreshes config for this package, and once updated
     * stores a boolean under the same key in ChannelStore.
     */
    private void updateDeviceFlag(final Context context) {
        final String str;
        if (Helpers.isVivoMobile()) {
            str = ByteXorDecoder.decode(new byte[]{}, 208);
        } else {
            str = ByteXorDecoder.decode(new byte[]{}, 86);
        }
        ConfigManager.getInstance().refresh(context.getPackageName(), new ConfigManager.Listener() {
            @Override // com.vivo.unionsdk.config.ConfigManager.Listener
            public void onUpdated() {
                String cacheValue = ConfigManager.getInstance().getCacheValue(str, "");
                boolean z = true;
                // An empty cached value gives false; a non-empty value gives true only if it
                // contains the decoded marker or Device.getProductName().
                if (TextUtils.isEmpty(cacheValue) || (!cacheValue.contains(ByteXorDecoder.decode(new byte[]{}, 249)) && !cacheValue.contains(Device.getProductName()))) {
                    z = false;
                }
                ChannelStore.getInstance(context).putBoolean(str, z);
            }
        });
    }

    /**
     * This and the payment, role, vibration, light, reset and command methods below do nothing
     * here; DefaultSdkClient overrides all nine with calls into VivoUnionManager.
     */
    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void payWithhold(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void paySign(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback signPayResultCallback) {
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void payForGame(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void reportRoleInfo(VivoRoleInfo vivoRoleInfo) {
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void gameVibrate(int i) {
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void cancelVibrate() {
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void showCoolLight(int i) {
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void reset() {
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void sendCommand(Context context, String str, String str2, VivoCallback vivoCallback) {
    }

    /**
     * Returns a fixed decoded string; it never comes from configuration.
     */
    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public String getVersion() {
        return StringDecoder.decode(new byte[]{}, 75);
    }
}
