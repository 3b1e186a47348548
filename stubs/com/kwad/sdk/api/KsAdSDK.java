// Stand-in for a third-party ad network SDK (com.kwad.sdk.api): it serves no ad; every load answers "no fill" through its error callback.
package com.kwad.sdk.api;

public class KsAdSDK {

    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    public static String getSDKVersion() {
        return "";
    }
}
