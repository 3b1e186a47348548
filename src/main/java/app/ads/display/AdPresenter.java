/*
 * Eager singleton whose show() asks the host ad manager to flush pending ads.
 */
package app.ads.display;

import ad.manager.HostAdManager;

public class AdPresenter {
    private static final AdPresenter INSTANCE = new AdPresenter();

    public static AdPresenter getInstance() {
        return INSTANCE;
    }

    public void show() {
        HostAdManager.getInstance().flushPendingAds();
    }
}
