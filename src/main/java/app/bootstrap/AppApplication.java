/*
 * Hands the application's base context and its creation callback to SdkBootstrap, each only after
 * the framework's own step has run.
 */
package app.bootstrap;

import android.app.Application;
import android.content.Context;

public class AppApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so the base context is already attached when SdkBootstrap receives it.
        SdkBootstrap.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkBootstrap.initApplication(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
