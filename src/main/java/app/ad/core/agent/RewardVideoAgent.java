/*
 * Abstract reward-video agent with load, show and close, each taking ad info.
 */
package app.ad.core.agent;

import ad.manager.AdInfo;

public abstract class RewardVideoAgent extends BaseAgent {
    public abstract void loadRewardVideo(AdInfo adInfo);

    public abstract void showRewardVideo(AdInfo adInfo);

    public abstract void closeRewardVideo(AdInfo adInfo);
}
