/*
 * Abstract banner agent whose subclasses load banners, show them into a view host, and close them.
 */
package app.ad.core.agent;

import ad.manager.AdInfo;
import ad.manager.ViewHost;

public abstract class BannerAgent extends BaseAgent {
    public abstract void loadBanner(AdInfo adInfo);

    public abstract void showBanner(AdInfo adInfo, ViewHost host);

    public abstract void closeBanner(AdInfo adInfo);
}
