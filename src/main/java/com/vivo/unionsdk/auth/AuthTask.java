/*
 * Base for authentication tasks that hold a context, app id, client flag and listener. start just
 * calls the subclass's connect, and stop does nothing here. AuthListener receives the outcome as
 * an int.
 */
package com.vivo.unionsdk.auth;

import android.content.Context;

public abstract class AuthTask {

    public interface AuthListener {

        void onAuthResult(int result);
    }

    protected Context context;
    protected String appId;
    protected int clientFlag;
    protected AuthListener listener;

    public AuthTask(Context context, String appId, int clientFlag, AuthListener listener) {
        this.context = context;
        this.appId = appId;
        this.clientFlag = clientFlag;
        this.listener = listener;
    }

    public void start() {
        connect();
    }

    public void stop() {
    }

    public abstract void connect();
}
