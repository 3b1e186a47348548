/*
 * Abstract agent for interstitial and full-screen ads, where each kind has its own load, show and
 * close method taking ad info.
 */
package app.ad.core.agent;

import ad.manager.AdInfo;

public abstract class InterstitialAgent extends BaseAgent {
    public abstract void loadInterstitial(AdInfo adInfo);

    public abstract void loadFullScreenAd(AdInfo adInfo);

    public abstract void showInterstitial(AdInfo adInfo);

    public abstract void showFullScreenAd(AdInfo adInfo);

    public abstract void closeInterstitial(AdInfo adInfo);

    public abstract void closeFullScreenAd(AdInfo adInfo);
}
