/*
 * Fetches the remote configuration from AdSdkHolder into config and writes its string form to the
 * debug log; a null config is logged as "null".
 */
package app.launch;

import app.assetloader.LogUtils;
import app.bootstrap.AdSdkHolder;
import app.remote.config.RemoteConfig;

public class SplashAdController {
    public static final String TAG = SplashAdController.class.getSimpleName();

    public RemoteConfig config;

    public void loadAdConfig() {
        config = AdSdkHolder.getInstance().getRemoteConfig();
        LogUtils.debug(TAG, String.valueOf(config));
    }
}
