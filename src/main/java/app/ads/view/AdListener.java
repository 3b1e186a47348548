package app.ads.view;

import ad.manager.ViewHost;

public interface AdListener {
    void onClick();
    void onAdError(AppInfo appInfo);
    void onAdBound(ViewHost host);
    void onAdClosed();
}
