/*
 * Loads vivo native express ads and places their views in the app. loadMsg starts a
 * UnifiedVivoNativeExpressAd without keeping the ad object, and the ready callback stores the
 * delivered VivoNativeExpressView under the AdInfo id. openSplash then attaches that view through
 * a ViewHost, or through the controller's ad layout, using the ad's type as the layout name.
 * clearTimeOutAd detaches and destroys the stored view and serves the failure, close and timeout
 * paths. onPause and onResume only log.
 */
package ad.interstitial.control;

import ad.manager.AdController;
import ad.manager.AdInfo;
import ad.manager.ViewHost;
import android.util.SparseArray;

import app.assetloader.LogUtils;
import app.bootstrap.AdSdkHolder;
import app.sdk.toast.ViewUtil;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

public class NativeExpressAdController {

    private static final String TAG = "SplashAdController";

    /**
     * Only the delivered views are kept, so nothing exists for an id until onAdReady fires.
     */
    private final SparseArray<VivoNativeExpressView> expressViews = new SparseArray<>();

    public void loadMsg(final AdInfo adInfo) {
        AdParams adParams = new AdParams.Builder(adInfo.getPosId()).build();
        new UnifiedVivoNativeExpressAd(AdSdkHolder.getInstance().getActivity(), adParams, new UnifiedVivoNativeExpressAdListener() {
            @Override
            public void onAdReady(VivoNativeExpressView view) {
                LogUtils.debugTagged(TAG, "ready " + adInfo.getId());
                expressViews.put(adInfo.getId(), view);
                adInfo.notifyLoaded();
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                LogUtils.debugTagged(TAG, "failed " + error.getCode() + " " + error.getMsg());
                // The view is read before clearTimeOutAd removes its map entry.
                VivoNativeExpressView view = expressViews.get(adInfo.getId());
                clearTimeOutAd(adInfo);
                if (view != null && view.getParent() != null) {
                    adInfo.notifyShowFailed(error.getCode() + "", error.getMsg());
                    adInfo.release();
                } else {
                    adInfo.reportError(error.getCode() + "", error.getMsg());
                }
            }

            @Override
            public void onAdShow(VivoNativeExpressView view) {
                adInfo.notifyShown();
                adInfo.showAd();
            }

            @Override
            public void onAdClick(VivoNativeExpressView view) {
                adInfo.notifyClick();
            }

            @Override
            public void onAdClose(VivoNativeExpressView view) {
                clearTimeOutAd(adInfo);
                adInfo.finish();
            }
        }).loadAd();
    }

    public void openSplash(AdInfo adInfo, ViewHost viewHost) {
        VivoNativeExpressView view = expressViews.get(adInfo.getId());
        // Calling this before onAdReady, or after the view was cleared, reports an error instead
        // of showing.
        if (view == null) {
            adInfo.reportError("", "no native ad to show");
            return;
        }
        if (viewHost != null) {
            // The ad's own type string is used as the layout name, where BannerAdManager uses a
            // fixed name.
            viewHost.bindView(view, adInfo.getType());
        } else {
            AdController.getDefault().addViewToAdLayout(view, adInfo.getType());
        }
    }

    public void clearTimeOutAd(AdInfo adInfo) {
        VivoNativeExpressView view = expressViews.get(adInfo.getId());
        // With no view stored for the id nothing happens, which is the case when
        // VivoAdManager.clearTimeOutAd passes ids of other ad kinds.
        if (view != null) {
            ViewUtil.removeFromParent(view);
            view.destroy();
            expressViews.remove(adInfo.getId());
        }
    }

    public void onPause() {
        LogUtils.debugTagged(TAG, "pause");
    }

    public void onResume() {
        LogUtils.debugTagged(TAG, "resume");
    }
}
