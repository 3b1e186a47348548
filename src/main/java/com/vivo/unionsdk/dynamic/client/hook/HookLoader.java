/*
 * Logs the hook path with the package name, then runs the onLoaded task synchronously on the
 * caller's thread.
 */
package com.vivo.unionsdk.dynamic.client.hook;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;

public class HookLoader {

    public static void load(Context context, String hookPath, SafetyTask onLoaded) {
        LOG.d("HookLoader", "hooks " + hookPath + " for " + context.getPackageName());
        onLoaded.run();
    }
}
