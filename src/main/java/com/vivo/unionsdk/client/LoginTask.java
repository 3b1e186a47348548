/*
 * Runs the first half of a login. It asks AccountCookieManager to restore cookies for the
 * activity, and once that callback completes it posts a LoginUiRunner holding this task to the UI
 * thread.
 */
package com.vivo.unionsdk.client;

import android.app.Activity;

import com.vivo.unionsdk.cookie.AccountCookieManager;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

public class LoginTask extends SafetyTask {

    public final UnionSdkImpl client;
    public final Activity activity;

    public LoginTask(UnionSdkImpl client, Activity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void doTask() {
        AccountCookieManager.getInstance(activity).restoreCookies(new AccountCookieManager.SyncCallback() {
            @Override
            public void onComplete() {
                ThreadUtils.runOnUiThread(new LoginUiRunner(LoginTask.this));
            }
        });
    }
}
