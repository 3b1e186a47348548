/*
 * Contract for an SDK client. It covers init and privacy consent, account login and callbacks,
 * real-name queries, several payment paths plus signing and recharge, order-result handling, exit,
 * role reports, community and jump actions, vibration and light effects, generic commands, channel
 * info, authentication, template calls and reset. The data classes and callbacks of the open
 * package are its argument types. IClientPolicy creates instances, and VivoUnionSDK and
 * SdkCall.call reach the proxy client through ClientManager.
 */
package com.vivo.unionsdk.open.shared;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.plugin.PluginDetail;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.open.ChannelInfoCallback;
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
import com.vivo.unionsdk.open.template.SdkCall;

import java.util.List;
import java.util.Map;

public interface ISdkClient {

    /**
     * configs is a flat string map, such as the one VivoConfigInfo.appendToMap produces;
     * sdkInitCallback and initCallback are separate callbacks.
     */
    void initSdk(Context context, String appId, Map<String, String> configs, SdkInitCallback sdkInitCallback, InitCallback initCallback);

    void onPrivacyAgreed(Context context);

    void onCrash(Throwable throwable);

    String getVersion();

    void login(Activity activity);

    void registerAccountCallback(Activity activity, VivoAccountCallback callback);

    void registerLoginInfo(Activity activity, String name, String alias, String desc, String token);

    PluginDetail getUserInfo(String accessToken);

    void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback);

    @Deprecated
    void fillRealNameInfo(Activity activity, FillRealNameCallback callback);

    void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);

    /**
     * Takes the same arguments as payV2 plus an int payType.
     */
    void payNowV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int payType);

    void payForGame(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);

    void payWithhold(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);

    void paySign(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback callback);

    /**
     * Recharge reports through the same VivoPayCallback type as the pay methods.
     */
    void recharge(Activity activity, VivoRechargeInfo rechargeInfo, VivoPayCallback callback);

    void registerOrderResultEventHandler(Context context, MissOrderEventHandler handler);

    void queryOrderResult(String orderNo);

    /**
     * Takes a list of order numbers together with the unionPay flag.
     */
    void reportOrderComplete(List<String> orderNoList, boolean unionPay);

    void exit(Activity activity, VivoExitCallback callback);

    void reportRoleInfo(VivoRoleInfo roleInfo);

    void requestCommunityInfo(VivoCommunityCallback callback);

    void jumpTo(VivoConstants.JumpType type);

    void jumpGameCenter(Activity activity);

    void registerSecretaryHandler(Context context, SecretaryHandler handler);

    void gameVibrate(int effectId);

    void cancelVibrate();

    void queryVibrateStatus(VibrateStatusCallback callback);

    void showCoolLight(int level);

    void sendCommand(Context context, String name, String data, VivoCallback callback);

    void getChannelInfo(ChannelInfoCallback callback);

    void doAuthentication(AuthenticCallback callback, Activity activity, String appKey);

    /**
     * Receives the SdkCall built through SdkCall.newCall, carrying its call name, Activity and
     * SdkCallback; SdkCall.call invokes this on the proxy client.
     */
    void doCall(SdkCall call);

    void reset();
}
