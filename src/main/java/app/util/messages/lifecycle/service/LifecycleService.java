/*
 * Adapts the Module callback names to this interface's own lifecycle methods. Each default
 * override forwards one Module callback to its matching abstract method, so implementers write
 * only the attach, initialize and activity methods and inherit the Module wiring.
 */
package app.util.messages.lifecycle.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import sdk.core.platform.lib.module.Module;

public interface LifecycleService extends Module {
    void attachContext(Context context);

    void onApplicationAttachBaseContext(Application application, Context context);

    void initialize();

    void onApplicationCreate(Application application);

    void onActivityCreate(Activity activity);

    void onActivityNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    /**
     * Module start is routed to initialize, so the implementer's initialization runs when the
     * module starts.
     */
    @Override
    default void start() {
        initialize();
    }

    @Override
    default void attachBaseContext(Application application, Context base) {
        onApplicationAttachBaseContext(application, base);
    }

    @Override
    default void onApplicationCreated(Application application) {
        onApplicationCreate(application);
    }

    /**
     * Module init(Context) is routed to attachContext, not to initialize, so attaching the context
     * and initializing happen on separate callbacks.
     */
    @Override
    default void init(Context context) {
        attachContext(context);
    }

    @Override
    default void onActivityCreated(Activity activity) {
        onActivityCreate(activity);
    }

    @Override
    default void onActivityResumed(Activity activity) {
        onActivityResume(activity);
    }

    @Override
    default void onActivityPaused(Activity activity) {
        onActivityPause(activity);
    }

    @Override
    default void onNewIntent(Intent intent) {
        onActivityNewIntent(intent);
    }
}
