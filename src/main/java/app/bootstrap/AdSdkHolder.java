/*
 * Process-wide holder for ad SDK settings plus shortcuts to app state. It is created eagerly, and
 * the four static getters return that same instance. The context comes from ApplicationHolder, the
 * current activity and ready flag from LifecycleHub, and remote config is loaded lazily on first
 * request.
 */
package app.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.remote.config.RemoteConfig;
import app.remote.config.ConfigMap;
import sdk.core.platform.lib.module.ApplicationHolder;

import java.util.ArrayList;
import java.util.List;

public final class AdSdkHolder {

    private static final AdSdkHolder INSTANCE = new AdSdkHolder();

    public final List<AdStateListener> listeners = new ArrayList<>();
    public ConfigMap config;
    public RemoteConfig remoteConfig;
    public String appId;
    public String unitId;
    public int configType;
    public boolean privacyAgreed;

    public static AdSdkHolder getInstance() {
        return INSTANCE;
    }

    public static AdSdkHolder getSdk() {
        return INSTANCE;
    }

    public static AdSdkHolder getAdConfig() {
        return INSTANCE;
    }

    public static AdSdkHolder getHost() {
        return INSTANCE;
    }

    public Application getApplication() {
        return ApplicationHolder.INSTANCE.application;
    }

    public Context getContext() {
        return getApplication();
    }

    public Activity getActivity() {
        // Whatever LifecycleHub last stored; it is set on create and resume and not cleared on
        // pause, so it can be a paused activity.
        return LifecycleHub.getInstance().currentActivity;
    }

    public Activity getTopActivity() {
        return getActivity();
    }

    public ConfigMap getConfig() {
        return config;
    }

    public void setConfig(String appId, String unitId, int type) {
        this.appId = appId;
        this.unitId = unitId;
        this.configType = type;
    }

    public boolean isReady() {
        return LifecycleHub.getInstance().started;
    }

    public boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    public RemoteConfig getRemoteConfig() {
        // Loading is retried on each call while it keeps returning null or no context exists.
        if (remoteConfig == null && getContext() != null) {
            remoteConfig = RemoteConfig.load(getContext());
        }
        return remoteConfig;
    }

    public void registerCallback(AdStateListener listener) {
        // No duplicate check; adding one listener twice stores it twice.
        listeners.add(listener);
    }

    public interface AdStateListener {
        void onStateChanged(AdKind type, AdState state);
    }
}
