/*
 * Forwards every application and activity lifecycle callback of LifecycleService and LifecycleHook
 * to the PluginManager singleton, passing the same arguments, and keeps no state of its own. Each
 * method fetches PluginManager.getInstance() again, so the manager sees init, attach, create and
 * activity events in the order the callers deliver them. initialize() only touches the singleton
 * so that it exists before later callbacks arrive.
 */
package app.ui.dialog2;

import app.core.util.common.hooks.impl.LifecycleHook;
import app.util.messages.lifecycle.service.LifecycleService;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.app.plugin.host.PluginManager;
import com.razerdp.annotations.modules.ServiceImpl;

@ServiceImpl
public class LifecycleDelegate implements LifecycleService, LifecycleHook {
    @Override
    public void attachContext(Context context) {
        // The plugin host is initialised with whatever context the caller attaches, before any
        // application or activity callback is forwarded.
        PluginManager.getInstance().init(context);
    }

    @Override
    public void onApplicationAttachBaseContext(Application application, Context context) {
        // The application and its base context are both passed through unchanged, so the manager
        // can hook the application before onCreate runs.
        PluginManager.getInstance().applicationAttachBaseContext(application, context);
    }

    @Override
    public void initialize() {
        // Only makes sure the singleton is created
        PluginManager.getInstance();
    }

    @Override
    public void onApplicationCreate(Application application) {
        PluginManager.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        PluginManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityNewIntent(Intent intent) {
        PluginManager.getInstance().activityOnNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request code, result code and data intent reach the manager exactly as the activity
        // received them.
        PluginManager.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }
    @Override
    public void onActivityResume(Activity activity) {
        PluginManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        PluginManager.getInstance().activityOnPause(activity);
    }
}
