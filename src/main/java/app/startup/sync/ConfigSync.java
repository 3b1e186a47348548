/*
 * Registers a lifecycle listener with the plugin manager. The listener forwards activity resume
 * and pause to the event pipeline and ignores the create, attach and app-create callbacks.
 * subscribeResume and subscribeStart both just call subscribeChannel, and each call creates and
 * adds a new listener object.
 */
package app.startup.sync;

import android.app.Activity;
import android.app.Application;

import app.remoteconfig.EventPipeline;
import sdk.lifecycle.PluginManager;

public class ConfigSync {
    private static ConfigSync instance;

    public static ConfigSync getInstance() {
        if (instance == null) {
            instance = new ConfigSync();
        }
        return instance;
    }

    public void subscribeChannel() {
        PluginManager.getInstance().addLifeCycleListener(new PluginManager.LifeCycleListener() {
            @Override
            public void onActivityResume(Activity activity) {
                EventPipeline.getInstance().onActivityResume(activity);
            }

            @Override
            public void onActivityCreate(Activity activity) {
            }

            @Override
            public void onAttachBaseContext(Application application) {
            }

            @Override
            public void onAppCreate(Application application) {
            }

            @Override
            public void onActivityPause(Activity activity) {
                EventPipeline.getInstance().onActivityPause(activity);
            }
        });
    }

    public void subscribeResume() {
        subscribeChannel();
    }

    public void subscribeStart() {
        subscribeChannel();
    }
}
