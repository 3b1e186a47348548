/*
 * Base for reward video wrappers backed by other sources. It adds bidding state, forwards load
 * results through an extend callback, and lines up the cached and ready signals so onVideoCached
 * is not delivered before readiness.
 */
package com.vivo.mobilead.unified.reward;

import android.content.Context;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.ResponseBean;

public abstract class ThirdRewardVideoAdWrap extends BaseRewardVideoAdWrap {

    public IExtendCallback extendCallback;
    public boolean isBidding;
    public long adReadyTime;
    private boolean cached;
    private boolean ready;

    public ThirdRewardVideoAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
    }

    public abstract void handleBidResponse(ADItemData adItemData, long startTime);

    public void notifyAdReady() {
        adReadyTime = System.currentTimeMillis();
        // Once ready is set, a later dealCache delivers onVideoCached immediately.
        ready = true;
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdReady();
        }
    }

    /**
     * Cache and readiness can arrive in either order. dealCache fires onVideoCached at once only
     * if the ad is already ready, and notifyCahce delivers it later if the cache arrived first.
     */
    public void dealCache() {
        cached = true;
        if (ready && mediaListener != null) {
            mediaListener.onVideoCached();
        }
    }

    public void notifyCahce() {
        if (cached && mediaListener != null) {
            mediaListener.onVideoCached();
        }
    }

    public void notifyExtend(ResponseBean responseBean) {
        // Load results are dropped when no extend callback has been set.
        if (extendCallback != null) {
            extendCallback.onAdLoad(responseBean);
        }
    }

    @Override
    public void setExtendCallback(IExtendCallback callback) {
        extendCallback = callback;
    }
}
