/*
 * Runs a payment authentication as a fixed chain of steps: precheck, fallback launch, then payment
 * start. Each step receives the session as its PaymentContext and lets the chain continue by
 * calling proceed. Once every step has done so, PluginAuthenticator is told the authentication
 * succeeded. The steps read the callback, activity and credential strings they need through the
 * session's getters.
 */
package com.vivo.sdkplugin;

import android.app.Activity;

import com.vivo.sdkplugin.flow.FallbackLauncher;
import com.vivo.sdkplugin.flow.PaymentContext;
import com.vivo.sdkplugin.flow.PaymentPrecheck;
import com.vivo.sdkplugin.flow.PaymentStarter;
import com.vivo.sdkplugin.flow.PaymentStep;
import com.vivo.unionsdk.cookie.PluginAuthenticator;
import com.vivo.unionsdk.open.AuthenticCallback;

public class PaymentSession implements PaymentContext {

    /**
     * proceed walks this array by index, so a step runs only after the previous one calls proceed.
     */
    private final PaymentStep[] steps = {new PaymentPrecheck(), new FallbackLauncher(), new PaymentStarter()};
    /**
     * Index of the next step to run; start resets it.
     */
    private int next;

    private final AuthenticCallback callback;
    private final Activity activity;
    private final String appKey;
    private final String secret;
    private final String orderNo;
    private final String signature;

    private PaymentSession(AuthenticCallback callback, Activity activity, String appKey, String secret,
            String orderNo, String signature) {
        this.callback = callback;
        this.activity = activity;
        this.appKey = appKey;
        this.secret = secret;
        this.orderNo = orderNo;
        this.signature = signature;
    }

    /**
     * The packageName argument is stored as the order number and token as the signature, so
     * getOrderNo and getSignature return those two values.
     */
    public static PaymentSession create(AuthenticCallback callback, Activity activity, String appKey, String appSecret,
            String packageName, String token) {
        return new PaymentSession(callback, activity, appKey, appSecret, packageName, token);
    }

    public void start() {
        next = 0;
        proceed();
    }

    @Override
    public void proceed() {
        // Example: with three steps, the first three proceed calls run steps 0, 1 and 2 and the
        // fourth reports success. A step that never calls proceed stops the chain, and each extra
        // call past the end reports success again.
        if (next < steps.length) {
            // next is incremented before handle runs, so a step that calls proceed synchronously
            // moves on to the following step instead of re-entering itself.
            steps[next++].handle(this);
        } else {
            PluginAuthenticator.getInstance().onAuthSuccess();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public AuthenticCallback getCallback() {
        return callback;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecret() {
        return secret;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSignature() {
        return signature;
    }
}
