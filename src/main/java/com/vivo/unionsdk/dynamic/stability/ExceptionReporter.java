/*
 * Logs throwables as crash or error entries, tagged with the package name of the context stored by
 * start.
 */
package com.vivo.unionsdk.dynamic.stability;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

public class ExceptionReporter {

    private static final ExceptionReporter INSTANCE = new ExceptionReporter();

    private Context context;

    public static ExceptionReporter getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        this.context = context.getApplicationContext();
    }

    public void report(Throwable throwable, boolean crash) {
        // Before start runs, the context is null, so a report still logs but with an empty package
        // name.
        String where = context == null ? "" : context.getPackageName();
        LOG.e("ExceptionReporter", (crash ? "crash in " : "error in ") + where, throwable);
    }
}
