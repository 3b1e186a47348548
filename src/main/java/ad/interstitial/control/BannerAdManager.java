/*
 * Loads and shows vivo SDK banner ads, keyed by the AdInfo id. loadBanner creates a
 * UnifiedVivoBannerAd, stores it in bannerAds and starts loading. Its listener saves the ready
 * view in bannerViews and passes ready, show, click, close and failure events on to the AdInfo.
 * openBanner must come after the ready callback, because it attaches the stored view through a
 * ViewHost or through the controller's ad layout. remove clears both maps on close, timeout and
 * failure.
 */
package ad.interstitial.control;

import ad.manager.AdController;
import ad.manager.AdInfo;
import ad.manager.ViewHost;
import android.util.SparseArray;
import android.view.View;

import app.assetloader.LogUtils;
import app.bootstrap.AdSdkHolder;
import app.sdk.toast.ViewUtil;

import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class BannerAdManager {

    private static final String TAG = "BannerAdManager";
    private static final String BANNER_LAYOUT = "banner";

    /**
     * Both maps use AdInfo.getId() as the key; a second load for the same id overwrites the stored
     * entry.
     */
    private final SparseArray<UnifiedVivoBannerAd> bannerAds = new SparseArray<>();
    private final SparseArray<View> bannerViews = new SparseArray<>();

    public void loadBanner(final AdInfo adInfo) {
        AdParams adParams = new AdParams.Builder(adInfo.getPosId()).build();
        // The SDK ad is built on the activity held by AdSdkHolder. The listener captures adInfo,
        // so every callback reports to that one record.
        UnifiedVivoBannerAd bannerAd = new UnifiedVivoBannerAd(AdSdkHolder.getInstance().getActivity(), adParams, new UnifiedVivoBannerAdListener() {
            @Override
            public void onAdReady(View bannerView) {
                LogUtils.debugTagged(TAG, "ready " + adInfo.getId());
                bannerViews.put(adInfo.getId(), bannerView);
                adInfo.notifyLoaded();
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                LogUtils.debugTagged(TAG, "failed " + error.getCode() + " " + error.getMsg());
                // Whether the view is attached is read before remove detaches it. A failure counts
                // as a show failure only when the stored view already has a parent.
                View bannerView = bannerViews.get(adInfo.getId());
                boolean opened = bannerView != null && bannerView.getParent() != null;
                remove(adInfo);
                if (opened) {
                    adInfo.notifyShowFailed(error.getCode() + "", error.getMsg());
                    adInfo.release();
                } else {
                    // A failure before the banner was attached is reported as an error, and the
                    // AdInfo is not released.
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
                remove(adInfo);
                adInfo.finish();
            }
        });
        bannerAds.put(adInfo.getId(), bannerAd);
        bannerAd.loadAd();
    }

    public void openBanner(AdInfo adInfo, ViewHost viewHost) {
        View bannerView = bannerViews.get(adInfo.getId());
        // Calling this before onAdReady, or after remove, finds no view and reports an error
        // instead.
        if (bannerView == null) {
            adInfo.reportError("", "no banner to show");
            return;
        }
        // With a ViewHost the view is bound under the fixed "banner" layout name; without one it
        // goes into the shared AdController ad layout.
        if (viewHost != null) {
            viewHost.bindView(bannerView, BANNER_LAYOUT);
        } else {
            AdController.getDefault().addViewToAdLayout(bannerView, BANNER_LAYOUT);
        }
    }

    public void closeBanner(AdInfo adInfo) {
        remove(adInfo);
        // Closing also releases the AdInfo, while clearTimeOutAd only drops the stored view and
        // SDK ad.
        adInfo.release();
    }

    public void clearTimeOutAd(AdInfo adInfo) {
        remove(adInfo);
    }

    private void remove(AdInfo adInfo) {
        // The view is detached from its parent before its map entry is dropped, and the SDK ad is
        // destroyed only when one is stored for the id.
        ViewUtil.removeFromParent(bannerViews.get(adInfo.getId()));
        bannerViews.remove(adInfo.getId());
        UnifiedVivoBannerAd bannerAd = bannerAds.get(adInfo.getId());
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAds.remove(adInfo.getId());
        }
    }
}
