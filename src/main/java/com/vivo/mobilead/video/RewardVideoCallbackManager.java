/*
 * Singleton registry keyed by request id that keeps a reward video listener, an interstitial
 * listener, a media listener and dynamic info for each request, each kind in its own concurrent
 * map. Callers store entries with the put methods and read them back by the same id, and remove
 * drops all four entries for an id at once.
 */
package com.vivo.mobilead.video;

import com.vivo.mobilead.model.DynamicInfo;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.util.concurrent.ConcurrentHashMap;

public class RewardVideoCallbackManager {

    private static final RewardVideoCallbackManager INSTANCE = new RewardVideoCallbackManager();

    private final ConcurrentHashMap<String, UnifiedVivoRewardVideoAdListener> mRewardCallbacks = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, UnifiedVivoInterstitialAdListener> mInterstitialCallbacks = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, MediaListener> mMediaListeners = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, DynamicInfo> mDynamicInfos = new ConcurrentHashMap<>();

    public static RewardVideoCallbackManager from() {
        return INSTANCE;
    }

    /**
     * A null reqId is ignored because ConcurrentHashMap rejects null keys; a null value removes
     * the entry because it rejects null values too, so putting null unregisters.
     */
    private static <T> void put(ConcurrentHashMap<String, T> map, String reqId, T value) {
        if (reqId == null) {
            return;
        }
        if (value == null) {
            map.remove(reqId);
        } else {
            map.put(reqId, value);
        }
    }

    public void putRewardVideoCallBack(String reqId, UnifiedVivoRewardVideoAdListener listener) {
        put(mRewardCallbacks, reqId, listener);
    }

    public void putInterstitialCallBack(String reqId, UnifiedVivoInterstitialAdListener listener) {
        put(mInterstitialCallbacks, reqId, listener);
    }

    public void putMediaListener(String reqId, MediaListener listener) {
        put(mMediaListeners, reqId, listener);
    }

    public void putDynamicInfo(String reqId, DynamicInfo info) {
        put(mDynamicInfos, reqId, info);
    }

    /**
     * A null id returns null without touching the map, whose get would throw on a null key.
     */
    public UnifiedVivoRewardVideoAdListener getRewardVideoCallBack(String reqId) {
        return reqId == null ? null : mRewardCallbacks.get(reqId);
    }

    public UnifiedVivoInterstitialAdListener getInterstitialCallBack(String reqId) {
        return reqId == null ? null : mInterstitialCallbacks.get(reqId);
    }

    public MediaListener getMediaListener(String reqId) {
        return reqId == null ? null : mMediaListeners.get(reqId);
    }

    public DynamicInfo getDynamicInfo(String reqId) {
        return reqId == null ? null : mDynamicInfos.get(reqId);
    }

    /**
     * A null id is ignored; otherwise all four kinds of entry for the id are dropped together.
     */
    public void remove(String reqId) {
        if (reqId != null) {
            mRewardCallbacks.remove(reqId);
            mInterstitialCallbacks.remove(reqId);
            mMediaListeners.remove(reqId);
            mDynamicInfos.remove(reqId);
        }
    }
}
