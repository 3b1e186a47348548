package app.ads.display;

import ad.manager.AdController2;

public class AdPresenter {
    private static final AdPresenter INSTANCE = new AdPresenter();

    public static AdPresenter getInstance() {
        return INSTANCE;
    }

    public void show() {
        AdController2.getInstance().flushPendingAds();
    }
}
