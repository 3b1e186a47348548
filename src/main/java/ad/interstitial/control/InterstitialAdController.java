/*
 * Loads and shows vivo SDK interstitial ads, keyed by the AdInfo id. loadInterstitialAd creates
 * the SDK ad, stores it and starts loading. showCachedAd shows it only when it is stored and the
 * AdInfo status is STATUS_LOADED, and marks the id in openedAds first. On failure the listener
 * uses that mark to tell a show failure from a load failure. removeAd clears both the mark and the
 * SDK ad on close, failure, timeout or release.
 */
package ad.interstitial.control;

import ad.manager.AdInfo;
import ad.manager.ViewHost;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import app.assetloader.LogUtils;
import app.bootstrap.AdSdkHolder;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class InterstitialAdController {

    private static final String TAG = "InterstitialAdController";

    private final SparseArray<UnifiedVivoInterstitialAd> interstitialAds = new SparseArray<>();
    /**
     * True for ids whose show has been requested. SparseBooleanArray.get returns false for a
     * missing key, so a failure on an ad that was never shown counts as a load failure.
     */
    private final SparseBooleanArray openedAds = new SparseBooleanArray();

    public void loadInterstitialAd(final AdInfo adInfo) {
        AdParams adParams = new AdParams.Builder(adInfo.getPosId()).build();
        UnifiedVivoInterstitialAd interstitialAd = new UnifiedVivoInterstitialAd(AdSdkHolder.getInstance().getActivity(), adParams, new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady() {
                LogUtils.debugTagged(TAG, "ready " + adInfo.getId());
                adInfo.notifyLoaded();
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                LogUtils.debugTagged(TAG, "failed " + error.getCode() + " " + error.getMsg());
                // Read before removeAd deletes the mark; read afterwards it would always be false.
                boolean opened = openedAds.get(adInfo.getId());
                removeAd(adInfo);
                if (opened) {
                    adInfo.notifyShowFailed(error.getCode() + "", error.getMsg());
                    adInfo.release();
                } else {
                    adInfo.reportError(error.getCode() + "", error.getMsg());
                }
            }

            @Override
            public void onAdShow() {
                adInfo.notifyShown();
                adInfo.showAd();
            }

            @Override
            public void onAdClick() {
                adInfo.notifyClick();
            }

            @Override
            public void onAdClose() {
                removeAd(adInfo);
                adInfo.finish();
            }
        });
        interstitialAds.put(adInfo.getId(), interstitialAd);
        interstitialAd.loadAd();
    }

    public void showCachedAd(AdInfo adInfo, ViewHost viewHost) {
        UnifiedVivoInterstitialAd interstitialAd = interstitialAds.get(adInfo.getId());
        // An id that was never loaded, that was already removed, or whose AdInfo status is not
        // STATUS_LOADED gets an error report instead of a show.
        if (interstitialAd == null || adInfo.getStatus() != AdInfo.STATUS_LOADED) {
            adInfo.reportError("", "no interstitial to show");
            return;
        }
        // The mark is set before showAd, so a failure raised after this point is treated as a show
        // failure.
        openedAds.put(adInfo.getId(), true);
        interstitialAd.showAd();
    }

    public void releaseAd(AdInfo adInfo) {
        removeAd(adInfo);
        // The AdInfo is released here and on a show failure; removeAd alone, which
        // VivoAdManager.clearTimeOutAd calls, keeps the AdInfo.
        adInfo.release();
    }

    public void removeAd(AdInfo adInfo) {
        // Deleting a key that is not stored changes nothing, and the SDK ad is destroyed only when
        // one is stored.
        openedAds.delete(adInfo.getId());
        UnifiedVivoInterstitialAd interstitialAd = interstitialAds.get(adInfo.getId());
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAds.remove(adInfo.getId());
        }
    }
}
