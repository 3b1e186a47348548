/*
 * Abstract splash agent that loads a splash, shows it into a view host and closes it, or opens one
 * from unit id, source id, payload and json strings.
 */
package app.ad.core.agent;

import ad.manager.AdInfo;
import ad.manager.ViewHost;

public abstract class SplashAgent extends BaseAgent {
    public InitAgent initAgent;

    public abstract void loadSplash(AdInfo adInfo);

    public abstract void showSplash(AdInfo adInfo, ViewHost host);

    public abstract void closeSplash();

    public abstract void openSplash(String adUnitId, String adSourceId, String payload, String json);
}
