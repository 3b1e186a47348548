/*
 * Loads and plays vivo reward video ads, keyed by the AdInfo id. loadRewardAd creates and stores
 * the SDK ad. showRewardAd needs the stored ad, an Activity from the ViewHost and the
 * STATUS_LOADED status, then marks the id as opened and plays the video. The listener keeps one
 * playing flag from show until close or failure, which shouldBlockClose exposes, and calls
 * adInfo.showAd only when the SDK verifies the reward. removeAd clears the mark and destroys the
 * SDK ad.
 */
package ad.interstitial.control;

import ad.manager.AdInfo;
import ad.manager.ViewHost;
import android.app.Activity;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import app.assetloader.LogUtils;
import app.bootstrap.AdSdkHolder;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

public class RewardVideoController {

    private static final String TAG = "RewardVideoController";

    private final SparseArray<UnifiedVivoRewardVideoAd> rewardAds = new SparseArray<>();
    /**
     * Ids whose play was requested; a missing key reads as false, so a failure before play counts
     * as a load failure.
     */
    private final SparseBooleanArray openedAds = new SparseBooleanArray();
    /**
     * A single flag for all ids: with two videos it reflects whichever show, close or failure
     * callback came last.
     */
    private boolean playing;

    public void loadRewardAd(final AdInfo adInfo) {
        AdParams adParams = new AdParams.Builder(adInfo.getPosId()).build();
        UnifiedVivoRewardVideoAd rewardAd = new UnifiedVivoRewardVideoAd(AdSdkHolder.getInstance().getActivity(), adParams, new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                LogUtils.debugTagged(TAG, "ready " + adInfo.getId());
                adInfo.notifyLoaded();
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                LogUtils.debugTagged(TAG, "failed " + error.getCode() + " " + error.getMsg());
                // Read before removeAd deletes the mark.
                boolean opened = openedAds.get(adInfo.getId());
                removeAd(adInfo);
                // Cleared on failure so that a failed video does not keep shouldBlockClose
                // returning true.
                playing = false;
                if (opened) {
                    adInfo.notifyShowFailed(error.getCode() + "", error.getMsg());
                    adInfo.release();
                } else {
                    adInfo.reportError(error.getCode() + "", error.getMsg());
                }
            }

            @Override
            public void onAdShow() {
                playing = true;
                adInfo.notifyShown();
            }

            @Override
            public void onAdClick() {
                adInfo.notifyClick();
            }

            @Override
            public void onAdClose() {
                playing = false;
                removeAd(adInfo);
                adInfo.finish();
            }

            @Override
            public void onRewardVerify() {
                // showAd runs here, not in onAdShow as in the other controllers, so the AdInfo's
                // showAd step follows only a verified reward.
                adInfo.showAd();
            }
        });
        rewardAds.put(adInfo.getId(), rewardAd);
        rewardAd.loadAd();
    }

    public void showRewardAd(AdInfo adInfo, ViewHost viewHost) {
        UnifiedVivoRewardVideoAd rewardAd = rewardAds.get(adInfo.getId());
        // A null ViewHost gives no Activity, and the request then fails, because the SDK plays the
        // video into an Activity.
        Activity activity = viewHost != null ? viewHost.getActivity() : null;
        if (rewardAd == null || activity == null || adInfo.getStatus() != AdInfo.STATUS_LOADED) {
            adInfo.reportError("", "no reward video to show");
            return;
        }
        openedAds.put(adInfo.getId(), true);
        rewardAd.showAd(activity);
    }

    public void finishRewardAd(AdInfo adInfo) {
        removeAd(adInfo);
        // Releases the AdInfo after dropping the SDK ad; removeAd alone, used on timeout, keeps
        // the AdInfo.
        adInfo.release();
    }

    public void removeAd(AdInfo adInfo) {
        openedAds.delete(adInfo.getId());
        UnifiedVivoRewardVideoAd rewardAd = rewardAds.get(adInfo.getId());
        if (rewardAd != null) {
            rewardAd.destroy();
            rewardAds.remove(adInfo.getId());
        }
    }

    /**
     * True from onAdShow until onAdClose or onAdFailed; VivoAdManager.onBackPressed returns this
     * value.
     */
    public boolean shouldBlockClose() {
        return playing;
    }

    public void pauseVideo() {
        // Only logs the playing state; no SDK call is made.
        LogUtils.debugTagged(TAG, "pause, playing " + playing);
    }

    public void resumeVideo() {
        LogUtils.debugTagged(TAG, "resume, playing " + playing);
    }
}
