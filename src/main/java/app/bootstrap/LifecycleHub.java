/*
 * Singleton that fans each application and activity lifecycle callback out to three managers in
 * fixed order: the sdk.lifecycle PluginManager, the analytics PluginManager, then HostAdManager.
 * It also keeps the current activity, a started flag read by AdSdkHolder.isReady, and a cache
 * flag. The managers see lifecycle events only through the methods here.
 */
package app.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.assetloader.KvStore;
import app.assetloader.SpUtils;
import app.ads.sdk.common.click.AdEventCallbackHolder;
import ad.manager.HostAdManager;
import sdk.lifecycle.PluginManager;

public final class LifecycleHub {

    private static final LifecycleHub INSTANCE = new LifecycleHub();

    public boolean cacheEnabled;
    public boolean started;
    public Activity currentActivity;

    public static LifecycleHub getInstance() {
        return INSTANCE;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void init() {
        PluginManager.getInstance().init();
        // Fully qualified because two different PluginManager classes are used side by side.
        app.analytics.PluginManager.getInstance().init();
        HostAdManager.getInstance().init();
        // The event callback is optional; an empty holder slot is skipped.
        if (AdEventCallbackHolder.eventCallback != null) AdEventCallbackHolder.eventCallback.init();
    }

    public void applicationAttachBaseContext(Application application, Context base) {
        // Both key-value stores are initialized before any manager gets the attach callback, so
        // the managers can use them from this point.
        KvStore.init(application);
        SpUtils.init(application);
        PluginManager.getInstance().applicationAttachBaseContext(application);
        app.analytics.PluginManager.getInstance().applicationAttachBaseContext(application, base);
        HostAdManager.getInstance().applicationAttachBaseContext(application, base);
    }

    public void applicationOnCreate(Application application) {
        PluginManager.getInstance().applicationOnCreate(application);
        app.analytics.PluginManager.getInstance().applicationOnCreate(application);
        HostAdManager.getInstance().applicationOnCreate(application);
    }

    public void activityOnCreate(Activity activity) {
        // Set before the managers run, so they see the new activity through
        // AdSdkHolder.getActivity.
        currentActivity = activity;
        PluginManager.getInstance().activityOnCreate(activity);
        app.analytics.PluginManager.getInstance().activityOnCreate(activity);
        HostAdManager.getInstance().activityOnCreate(activity);
    }

    public void activityOnResume(Activity activity) {
        currentActivity = activity;
        PluginManager.getInstance().activityOnResume(activity);
        app.analytics.PluginManager.getInstance().activityOnResume(activity);
        HostAdManager.getInstance().activityOnResume(activity);
    }

    public void activityOnPause(Activity activity) {
        // Pause leaves currentActivity unchanged.
        PluginManager.getInstance().activityOnPause(activity);
        app.analytics.PluginManager.getInstance().activityOnPause(activity);
        HostAdManager.getInstance().activityOnPause(activity);
    }
}
