/*
 * Fluent request for a named template call. newCall sets the name; withContext and setCallback
 * attach an Activity and an SdkCallback and return the same object; call hands it to doCall on the
 * ClientManager proxy client. The context and callback stay null if never set.
 */
package com.vivo.unionsdk.open.template;

import android.app.Activity;

import com.vivo.unionsdk.client2.ClientManager;

public class SdkCall {

    private final String call;
    private Activity context;
    private SdkCallback callback;

    private SdkCall(String call) {
        this.call = call;
    }

    public static SdkCall newCall(String call) {
        return new SdkCall(call);
    }

    public SdkCall withContext(Activity activity) {
        context = activity;
        return this;
    }

    public SdkCall setCallback(SdkCallback callback) {
        this.callback = callback;
        return this;
    }

    public void call() {
        ClientManager.getInstance().getProxyClient().doCall(this);
    }

    public String getCall() {
        return call;
    }

    public Activity getContext() {
        return context;
    }

    public SdkCallback getCallback() {
        return callback;
    }
}
