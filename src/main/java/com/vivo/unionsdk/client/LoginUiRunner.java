/*
 * Continues a LoginTask on the UI thread, running LoginFollowUpTask only if the task's activity is
 * not finishing.
 */
package com.vivo.unionsdk.client;

import com.vivo.unionsdk.utils.SafetyTask;

public class LoginUiRunner extends SafetyTask {

    public final LoginTask loginTask;

    public LoginUiRunner(LoginTask loginTask) {
        this.loginTask = loginTask;
    }

    @Override
    public void doTask() {
        if (!loginTask.activity.isFinishing()) {
            new LoginFollowUpTask(this).run();
        }
    }
}
