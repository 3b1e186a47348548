/*
 * Result callback that UpdateUserInfoTask.run passes for type 0; its onResult begins by setting
 * the result's params to a new empty HashMap.
 */
package com.o.o.agent;

import app.lifecycle.ResultCallback;
import sdk.platform.callback.SocialResult;

import java.util.HashMap;

public class UpdateUserInfoCallback implements ResultCallback {
    public final UpdateUserInfoTask task;

    public UpdateUserInfoCallback(UpdateUserInfoTask task) {
        this.task = task;
    }

    @Override
    public void onResult(SocialResult result) {
        result.setParams(new HashMap<>());
        throw null;
    }
}
