/*
 * Looks up a config string by key in the ConfigManager built for the SDK's application context.
 */
package app.core.ad.nativead;

import app.assetloader.ConfigManager;
import app.bootstrap.AdSdkHolder;

public class ConfigStore {

    public static String resolveConfig(String key) {
        return ConfigManager.getInstance(AdSdkHolder.getInstance().getContext()).values.get(key);
    }
}
