/*
 * Eagerly created singleton that initializes the ad SDK. When the SDK reports itself initialized,
 * it records the time and notifies the optional callback.
 */
package app.vivo.ad.helper;

import android.app.Application;

import com.vivo.mobilead.manager.VivoAdHelper;

public class AdSdkInitializer {
    private static final AdSdkInitializer INSTANCE = new AdSdkInitializer();

    /**
     * Stays 0 until an init call finds the SDK initialized.
     */
    public long initTime;
    public InitCallback initCallback;

    public static AdSdkInitializer getInstance() {
        return INSTANCE;
    }

    public void setInitCallback(InitCallback callback) {
        this.initCallback = callback;
    }

    public void init(Application application, String appId) {
        VivoAdHelper.from().init(application, appId);
        // Success is read back from the SDK right after init, so if the SDK finishes later this
        // call sets neither the time nor the callback.
        if (isInitSuccess()) {
            initTime = System.currentTimeMillis();
            if (initCallback != null) {
                initCallback.onSuccess();
            }
        }
    }

    public boolean isInitSuccess() {
        return VivoAdHelper.from().isInit();
    }

    public long getInitTime() {
        return initTime;
    }

    public interface InitCallback {
        void onSuccess();
    }
}
