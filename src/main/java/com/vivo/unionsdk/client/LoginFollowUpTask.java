/*
 * A SafetyTask follow-up to a login: on the activity of the runner's login task, it first has the
 * login manager open a web address with 0 as the last argument, then sends a report with two
 * parameters.
 */
package com.vivo.unionsdk.client;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import com.vivo.unionsdk.cookie.LoginManager;
import com.vivo.unionsdk.pay.PayReporter;
import com.vivo.unionsdk.utils.SafetyTask;

public class LoginFollowUpTask extends SafetyTask {

    public final LoginUiRunner runner;

    public LoginFollowUpTask(final LoginUiRunner runner) {
        this.runner = runner;
    }

    @Override
    public void doTask() {
        LoginManager.getInstance().openWebUrl(runner.loginTask.activity, ByteXorDecoder.decode(new byte[]{}, 180), 0);
        PayReporter.reportWithParams(runner.loginTask.activity, StringDecoder.decode(new byte[]{}, 215), ByteXorDecoder.decode(new byte[]{}, 81));
    }
}
