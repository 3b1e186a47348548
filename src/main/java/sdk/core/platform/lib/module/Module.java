/*
 * Lifecycle hooks for pluggable modules: start, application attach and creation, init, a finish
 * callback, activity events, activity results and new intents. Every method has an empty default,
 * so an implementation overrides only what it needs and uncovered calls do nothing.
 */
package sdk.core.platform.lib.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.sdk.callback.FinishCallback;

public interface Module {

    default void start() {
    }

    default void attachBaseContext(Application application, Context base) {
    }

    default void onApplicationCreated(Application application) {
    }

    default void init(Context context) {
    }

    default void registerFinishCallback(FinishCallback callback) {
    }

    default void onActivityCreated(Activity activity) {
    }

    default void onActivityResumed(Activity activity) {
    }

    default void onActivityPaused(Activity activity) {
    }

    default void onActivityDestroyed(Activity activity) {
    }

    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    default void onNewIntent(Intent intent) {
    }
}
