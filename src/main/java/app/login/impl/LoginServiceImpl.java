/*
 * Registration entry point that drops null callbacks and queues the rest on the shared
 * LoginManager.
 */
package app.login.impl;

import app.login.core.LoginManager;
import app.sdk.callback.account.ResultCallback;
import app.sdk.service.LoginApi;

import com.razerdp.annotations.modules.ServiceImpl;

/**
 * 将openId结果回调注册到LoginManager
 */
@ServiceImpl
public class LoginServiceImpl implements LoginApi {

    @Override
    public void addCallback(ResultCallback callback) {
        // Null is rejected here, so this path never queues a null callback.
        if (callback == null) {
            return;
        }
        LoginManager.getInstance().addCallback(callback);
    }
}
