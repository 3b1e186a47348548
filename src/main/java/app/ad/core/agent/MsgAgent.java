/*
 * Abstract agent with a generic load plus separate loads for template, feed, native and draw ads,
 * each taking ad info.
 */
package app.ad.core.agent;

import ad.manager.AdInfo;

public abstract class MsgAgent extends BaseAgent {
    public abstract void loadAd(AdInfo adInfo);

    public abstract void loadTemplateAd(AdInfo adInfo);

    public abstract void loadFeedAd(AdInfo adInfo);

    public abstract void loadNativeAd(AdInfo adInfo);

    public abstract void loadDrawAd(AdInfo adInfo);
}
