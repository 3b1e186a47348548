/*
 * Static entry points that forward to the ClientManager singleton: initSdk passes the context,
 * appId and config to init, while the other three fetch the proxy client on each call and delegate
 * to it. No state is kept here.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.client2.ClientManager;

public class VivoUnionSDK {

    public static void initSdk(Context context, String appId, VivoConfigInfo configInfo) {
        ClientManager.getInstance().init(context, appId, configInfo);
    }

    public static void onPrivacyAgreed(Context context) {
        ClientManager.getInstance().getProxyClient().onPrivacyAgreed(context);
    }

    public static void login(Activity activity) {
        ClientManager.getInstance().getProxyClient().login(activity);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        ClientManager.getInstance().getProxyClient().registerAccountCallback(activity, callback);
    }
}
