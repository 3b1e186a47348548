package app.bootstrap;

import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.assetloader.SpUtils;
import app.sdk.singleton.SingletonBase;

// Starts the manifest's Application as Android does; the start stops at the hidden process lookup
// (README, "The start"). reset() clears the start-up statics between tests.
public final class Started {

    public static AppApplication app() {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        AppApplication app = new AppApplication();
        assertThrows(NullPointerException.class, () -> app.attachBaseContext(base));
        return app;
    }

    public static void reset() {
        SdkBootstrap.baseContextAttached = false;
        SdkBootstrap.applicationCreated = false;
        SdkBootstrap.initialized = false;
        SdkBootstrap.pendingActivity = null;
        SdkBootstrap.keywordList = null;
        LifecycleHub.getInstance().started = false;
        LifecycleHub.getInstance().currentActivity = null;
        SingletonBase.InstanceRegistry.instances.clear();
        SpUtils.prefs = null;
    }
}
