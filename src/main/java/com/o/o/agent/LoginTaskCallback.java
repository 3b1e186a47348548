/*
 * Result callback that LoginTask.run passes to the agent's login; its onResult begins by setting
 * the result's params to a new empty HashMap.
 */
package com.o.o.agent;

import app.lifecycle.ResultCallback;
import sdk.platform.callback.SocialResult;

import java.util.HashMap;

public class LoginTaskCallback implements ResultCallback {
    public final LoginTask task;

    public LoginTaskCallback(LoginTask task) {
        this.task = task;
    }

    @Override
    public void onResult(SocialResult result) {
        result.setParams(new HashMap<>());
        throw null;
    }
}
