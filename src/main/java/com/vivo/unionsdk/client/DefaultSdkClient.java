/*
 * Completes the client by forwarding most interface calls to the VivoUnionManager singleton;
 * getUserInfo goes to PluginRegistry instead, and fillRealNameInfo does nothing. initSdk first
 * runs the base setup, which sets isOtherProcess, and then initialises VivoUnionManager only in
 * the configured process. registerOrderResultEventHandler also skips work in another process, but
 * the other methods forward without checking it. The nine base methods that have empty bodies are
 * overridden here, and registerLoginInfo replaces the base state handling.
 */
package com.vivo.unionsdk.client;

import app.text.bytes.ByteXorDecoder;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.plugin.PluginDetail;
import com.vivo.sdkplugin.plugin.PluginRegistry;
import com.vivo.unionsdk.cookie.VivoUnionManager;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.utils.LOG;

import java.util.List;
import java.util.Map;

public class DefaultSdkClient extends BaseSdkClient {
    @Override // com.vivo.unionsdk.client.BaseSdkClient, com.vivo.unionsdk.open.shared.ISdkClient
    public void cancelVibrate() {
        VivoUnionManager.getInstance().cancelVibrate();
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void exit(Activity activity, VivoExitCallback vivoExitCallback) {
        VivoUnionManager.getInstance().exitGame(activity, vivoExitCallback);
    }

    /**
     * The vibration value is passed through unchanged, with no range check here.
     */
    @Override // com.vivo.unionsdk.client.BaseSdkClient, com.vivo.unionsdk.open.shared.ISdkClient
    public void gameVibrate(int i) {
        VivoUnionManager.getInstance().playVibrate(i);
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void getRealNameInfo(Activity activity, VivoRealNameInfoCallback vivoRealNameInfoCallback) {
        VivoUnionManager.getInstance().openRealNameInfo(activity, vivoRealNameInfoCallback);
    }

    /**
     * This is the only lookup that bypasses VivoUnionManager; the plugin registry entry for the
     * given key is returned as found.
     */
    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public PluginDetail getUserInfo(String str) {
        return PluginRegistry.getInstance().findPlugin(str);
    }

    /**
     * If the base setup throws, for example off the main thread or with an empty secret,
     * VivoUnionManager is never initialised.
     */
    @Override // com.vivo.unionsdk.client.BaseSdkClient, com.vivo.unionsdk.open.shared.ISdkClient
    public void initSdk(Context context, String str, Map<String, String> map, SdkInitCallback sdkInitCallback, InitCallback initCallback2) {
        super.initSdk(context, str, map, sdkInitCallback, initCallback2);
        // Read only after super returns, because the base setup sets this flag.
        if (this.isOtherProcess) {
            LOG.d(ByteXorDecoder.decode(new byte[]{}, 244), ByteXorDecoder.decode(new byte[]{}, 115));
        } else {
            VivoUnionManager.getInstance().init(context, str, false, this.configInfo);
        }
    }

    /**
     * Deprecated and left empty, so calling it has no effect and fires no callback.
     */
    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    @Deprecated
    public void fillRealNameInfo(Activity activity, FillRealNameCallback fillRealNameCallback) {
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void jumpTo(VivoConstants.JumpType jumpType) {
        VivoUnionManager.getInstance().jumpTo(jumpType);
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void login(Activity activity) {
        VivoUnionManager.getInstance().openAccountCenter(activity);
    }

    /**
     * The four payment entry points map to separate manager methods: payForGame to pay, payV2 to
     * payWithSdkPush, payNowV2 to payWithOrderType and payWithhold to payWithHold.
     */
    @Override // com.vivo.unionsdk.client.BaseSdkClient, com.vivo.unionsdk.open.shared.ISdkClient
    public void payForGame(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {
        VivoUnionManager.getInstance().pay(activity, vivoPayInfo, vivoPayCallback);
    }

    /**
     * The order type is forwarded unchanged as the last argument.
     */
    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void payNowV2(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback, int i) {
        VivoUnionManager.getInstance().payWithOrderType(activity, vivoPayInfo, vivoPayCallback, i);
    }

    @Override // com.vivo.unionsdk.client.BaseSdkClient, com.vivo.unionsdk.open.shared.ISdkClient
    public void paySign(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback signPayResultCallback) {
        VivoUnionManager.getInstance().startSignPay(activity, signPayInfo, signPayResultCallback);
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void payV2(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {
        VivoUnionManager.getInstance().payWithSdkPush(activity, vivoPayInfo, vivoPayCallback);
    }

    @Override // com.vivo.unionsdk.client.BaseSdkClient, com.vivo.unionsdk.open.shared.ISdkClient
    public void payWithhold(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {
        VivoUnionManager.getInstance().payWithHold(activity, vivoPayInfo, vivoPayCallback);
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void queryOrderResult(String str) {
        VivoUnionManager.getInstance().openMissOrderCenter(str);
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void queryVibrateStatus(VibrateStatusCallback vibrateStatusCallback) {
        VivoUnionManager.getInstance().queryVibrateStatus(vibrateStatusCallback);
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void recharge(Activity activity, VivoRechargeInfo vivoRechargeInfo, VivoPayCallback vivoPayCallback) {
        VivoUnionManager.getInstance().startRecharge(activity, vivoRechargeInfo, vivoPayCallback);
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void registerAccountCallback(Activity activity, VivoAccountCallback vivoAccountCallback) {
        VivoUnionManager.getInstance().registerAccountCallback(activity, vivoAccountCallback);
    }

    /**
     * Does not call super, so the StateDispatcher steps to 3 and 4 from the base class do not run
     * through this path; the four strings go to startLogin in the same order.
     */
    @Override // com.vivo.unionsdk.client.BaseSdkClient, com.vivo.unionsdk.open.shared.ISdkClient
    public void registerLoginInfo(Activity activity, String str, String str2, String str3, String str4) {
        VivoUnionManager.getInstance().startLogin(activity, str, str2, str3, str4);
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void registerOrderResultEventHandler(Context context, MissOrderEventHandler missOrderEventHandler) {
        // In a secondary process the handler is silently dropped, and the caller is not told.
        if (this.isOtherProcess) {
            return;
        }
        VivoUnionManager.getInstance().registerMissOrderHandler(context, missOrderEventHandler);
    }

    /**
     * Unlike the order handler above, this does not check isOtherProcess.
     */
    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void registerSecretaryHandler(Context context, SecretaryHandler secretaryHandler) {
        VivoUnionManager.getInstance().startSecretary(context, secretaryHandler);
    }

    /**
     * Only the list is forwarded; the boolean argument is not passed on.
     */
    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void reportOrderComplete(List<String> list, boolean z) {
        VivoUnionManager.getInstance().reportOrderList(list);
    }

    @Override // com.vivo.unionsdk.client.BaseSdkClient, com.vivo.unionsdk.open.shared.ISdkClient
    public void reportRoleInfo(VivoRoleInfo vivoRoleInfo) {
        VivoUnionManager.getInstance().reportRoleInfo(vivoRoleInfo);
    }

    @Override // com.vivo.unionsdk.open.shared.ISdkClient
    public void requestCommunityInfo(VivoCommunityCallback vivoCommunityCallback) {
        VivoUnionManager.getInstance().requestCommunity(vivoCommunityCallback);
    }

    /**
     * Releases the manager's resources; the base fields configInfo and isOtherProcess are left as
     * they are.
     */
    @Override // com.vivo.unionsdk.client.BaseSdkClient, com.vivo.unionsdk.open.shared.ISdkClient
    public void reset() {
        VivoUnionManager.getInstance().release();
    }

    /**
     * Both strings and the callback go straight through to requestUnionCallback.
     */
    @Override // com.vivo.unionsdk.client.BaseSdkClient, com.vivo.unionsdk.open.shared.ISdkClient
    public void sendCommand(Context context, String str, String str2, VivoCallback vivoCallback) {
        VivoUnionManager.getInstance().requestUnionCallback(context, str, str2, vivoCallback);
    }

    @Override // com.vivo.unionsdk.client.BaseSdkClient, com.vivo.unionsdk.open.shared.ISdkClient
    public void showCoolLight(int i) {
        VivoUnionManager.getInstance().showCoolLight(i);
    }
}
