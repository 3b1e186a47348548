/*
 * Builds command 1 from a page number, the activity's orientation and extra params. The extras are
 * added last, so they override either of the first two keys.
 */
package com.vivo.unionsdk.cmd;

import android.app.Activity;

import java.util.Map;

public class JumpCommand extends BaseCommand {

    public JumpCommand(Activity activity, int page, Map<String, String> params) {
        super(1);
        addParam("page", page);
        addParam("orientation", activity.getResources().getConfiguration().orientation);
        addParams(params);
    }
}
