/*
 * Result callback that LoginWithTypeTask.run passes to the agent's typed login; its onResult
 * begins by setting the result's params to a new empty HashMap.
 */
package com.o.o.agent;

import app.lifecycle.ResultCallback;
import sdk.platform.callback.SocialResult;

import java.util.HashMap;

public class LoginWithTypeCallback implements ResultCallback {
    public final LoginWithTypeTask task;

    public LoginWithTypeCallback(LoginWithTypeTask task) {
        this.task = task;
    }

    @Override
    public void onResult(SocialResult result) {
        result.setParams(new HashMap<>());
        throw null;
    }
}
