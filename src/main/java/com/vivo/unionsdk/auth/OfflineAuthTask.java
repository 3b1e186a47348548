/*
 * Provides an AuthTask whose connect binds nothing: it logs that no service app is usable for this
 * package and at once reports result code 4 to the listener.
 */
package com.vivo.unionsdk.auth;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

public class OfflineAuthTask extends AuthTask {

    public OfflineAuthTask(Context context, String appId, int clientFlag, AuthListener listener) {
        super(context, appId, clientFlag, listener);
    }

    @Override
    public void connect() {
        LOG.i("OfflineAuthTask", "no usable service app for " + context.getPackageName());
        listener.onAuthResult(4);
    }
}
