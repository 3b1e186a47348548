/*
 * Requests a vivo unified splash ad and routes each lifecycle callback either to a placement-level
 * static event report or to a per-request AdInfo. Which route is used depends on whether an AdInfo
 * with a real id (not -1) was supplied. loadSplash is the entry point: on its first call it may
 * postpone the request until three seconds after SDK initialization, then fetchSplashAD builds the
 * request and its listener. When the ad is ready, openAd hands the view to a ViewHost or adds it
 * to the shared ad layout. Skip, time-over and failure all go through closeAd, which drops the
 * stored view and clears that layout, while views for id-bearing requests wait in mAdViewArray so
 * openSplash can show them again later.
 */
package ad.interstitial.control;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;
import ad.manager.AdController;
import ad.manager.AdInfo;
import ad.manager.ViewHost;
import app.vivo.ad.helper.AdSdkInitializer;
import app.bootstrap.AdSdkHolder;
import app.remote.config.NoticeManager;
import app.assetloader.LogUtils;
import app.assetloader.HandlerUtils;
import app.sdk.toast.ViewUtil;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

/**
 * SplashAD的控制类
 */
public class VivoSplashLoader {
    private static final String TAG = null;
    /**
     * Holds the SDK splash object of the latest fetch; each fetchSplashAD call replaces it, so
     * only the newest request stays referenced here.
     */
    private UnifiedVivoSplashAd vivoSplashAd;

    /*
     * 将SplashAD的view设置为空
     */
    private void closeAd(String placementID, AdInfo adInfo) {
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 130), ByteXorDecoder.decode(new byte[]{}, 48));
        // A null AdInfo or one with id -1 marks the untracked path used in every callback: events
        // go to the static AdInfo.reportEvent keyed by placement id instead of to an instance.
        if (adInfo == null || adInfo.getId() == -1) {

            AdInfo.reportEvent(StringDecoder.decode(new byte[]{}, 246), AdInfo.Event.removed, placementID);
        } else {
            // For a tracked request the cached view is taken out of the array and the AdInfo is
            // released, so a later openSplash for the same id finds no view and reports an error.
            mAdView = mAdViewArray.get(adInfo.getId());
            mAdViewArray.remove(adInfo.getId());
            adInfo.release();
        }
        // The shared ad layout is cleared on both paths, which also removes the notice view added
        // in fetchSplashAD or an ad view added by openAd.
        AdController.getDefault().getAdLayout(ByteXorDecoder.decode(new byte[]{}, 204)).removeAllViews();
        mAdView = null;
    }

    /**
     * Ready ad views keyed by AdInfo id: filled in onAdReady, read by openSplash and removed per
     * id in closeAd.
     */
    private SparseArray<View> mAdViewArray = new SparseArray<>();
    private View mAdView;
    /**
     * Cleared on the first loadSplash call, so the startup delay there can apply at most once per
     * loader.
     */
    private boolean isFirstTime = true;
    private void fetchSplashAD(Activity activity, final String placementID, final AdInfo adInfo, final ViewHost host) {
        if (adInfo == null || adInfo.getId() == -1) {
            // Untracked requests first show a full-size notice view (-1 is MATCH_PARENT); openAd's
            // removeAllViews later replaces it with the ad view.
            final View advertView = NoticeManager.getInstance().createView(activity, NoticeManager.getInstance().isFullscreen());
            AdController.getDefault().getAdLayout(ByteXorDecoder.decode(new byte[]{}, 59)).addView(advertView, new ViewGroup.LayoutParams(-1, -1));

        }
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 32), StringDecoder.decode(new byte[]{}, 40) + (adInfo != null ? adInfo.getId() : -1));
        AdParams.Builder vivoAdBuilder = new AdParams.Builder(placementID);
        vivoAdBuilder.setFetchTimeout(3000);
        // Orientation 2 is requested when the activity is not portrait, 1 when it is.
        if (!ViewUtil.isPortrait(activity)) {
            vivoAdBuilder.setSplashOrientation(2);
        } else {
            vivoAdBuilder.setSplashOrientation(1);
        }

        vivoSplashAd = new UnifiedVivoSplashAd(activity, new UnifiedVivoSplashAdListener() {

            @Override
            public void onAdShow() {
                LogUtils.debug(StringDecoder.decode(new byte[]{}, 212), StringDecoder.decode(new byte[]{}, 183));
                if (adInfo == null || adInfo.getId() == -1) {
                    AdInfo.reportEvent(ByteXorDecoder.decode(new byte[]{}, 57), AdInfo.Event.show, placementID);
                } else {
                    adInfo.notifyShown();
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                LogUtils.debug(StringDecoder.decode(new byte[]{}, 108), StringDecoder.decode(new byte[]{}, 207) + vivoAdError.getCode() + ByteXorDecoder.decode(new byte[]{}, 178) + vivoAdError.getMsg());
                if (adInfo == null || adInfo.getId() == -1) {
                    AdInfo.reportEvent(StringDecoder.decode(new byte[]{}, 241), AdInfo.Event.failed, placementID);
                } else {
                    adInfo.reportError(StringDecoder.decode(new byte[]{}, 246), "", vivoAdError.getCode() + "", vivoAdError.getMsg());
                }
                // Failure ends in closeAd, so a failed tracked request leaves no view behind in
                // the array.
                closeAd(placementID, adInfo);
            }

            @Override
            public void onAdReady(View view) {
                LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 215), ByteXorDecoder.decode(new byte[]{}, 66));
                if (adInfo == null || adInfo.getId() == -1) {
                    //资源加载完毕!!
                    mAdView = view;
                    AdInfo.reportEvent(ByteXorDecoder.decode(new byte[]{}, 75), AdInfo.Event.ready, placementID);
                    // Untracked ads are opened immediately with no host, so openAd puts them
                    // straight into the shared layout.
                    openAd(view, adInfo, null);
                } else {
                    // The view is cached before markLoaded and shown right away through the host;
                    // openSplash can bind the same cached view again until closeAd removes it.
                    mAdViewArray.put(adInfo.getId(), view);
                    adInfo.markLoaded();
                    openAd(view, adInfo, host);
                }
            }

            @Override
            public void onAdSkip() {
                LogUtils.debug(StringDecoder.decode(new byte[]{}, 32), ByteXorDecoder.decode(new byte[]{}, 77));
                if (adInfo == null || adInfo.getId() == -1) {
                    // Skip and time-over are handled alike: untracked requests report expired and
                    // then close, while tracked ones call finish before closeAd.
                    AdInfo.reportEvent(ByteXorDecoder.decode(new byte[]{}, 43), AdInfo.Event.expired, placementID);
                    AdInfo.reportEvent(StringDecoder.decode(new byte[]{}, 11), AdInfo.Event.close, placementID);
                } else {
                    adInfo.finish();
                }
                closeAd(placementID, adInfo);
            }

            @Override
            public void onAdTimeOver() {
                LogUtils.debug(StringDecoder.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 169));
                if (adInfo == null || adInfo.getId() == -1) {
                    AdInfo.reportEvent(ByteXorDecoder.decode(new byte[]{}, 72), AdInfo.Event.expired, placementID);
                    AdInfo.reportEvent(ByteXorDecoder.decode(new byte[]{}, 32), AdInfo.Event.close, placementID);
                } else {
                    adInfo.finish();
                }
                closeAd(placementID, adInfo);
            }

            @Override
            public void onAdClick() {
                LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 165), StringDecoder.decode(new byte[]{}, 59));
                if (adInfo == null || adInfo.getId() == -1) {
                    AdInfo.reportEvent(ByteXorDecoder.decode(new byte[]{}, 12), AdInfo.Event.click, placementID);
                } else {
                    adInfo.notifyClick();
                }
            }
        }, vivoAdBuilder.build());
        // Starts the request; every result arrives later through the listener above.
        vivoSplashAd.loadAd();
    }

    private void openAd(final View view, final AdInfo adInfo, final ViewHost host) {
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 102), StringDecoder.decode(new byte[]{}, 157) + (adInfo != null ? adInfo.getId() : -1));
        // Clearing first keeps only this ad view in the shared layout.
        AdController.getDefault().getAdLayout(ByteXorDecoder.decode(new byte[]{}, 64)).removeAllViews();
        // The host gets the view only when both AdInfo and host are present; otherwise a non-null
        // view is added full-size to the layout, and any exception from addView is printed instead
        // of propagated.
        if (adInfo != null && host != null) {
            host.bindView(view, ByteXorDecoder.decode(new byte[]{}, 43));
        } else if (view != null) {
            try {
                AdController.getDefault().getAdLayout(StringDecoder.decode(new byte[]{}, 158)).addView(view, new ViewGroup.LayoutParams(-1, -1));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // A null view with no host is only logged.
            LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 202));
        }
    }

    //Load the splash ad
    public void loadSplash(final String placementID, final AdInfo adInfo, final ViewHost host) {
        if (isFirstTime) {
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 102), ByteXorDecoder.decode(new byte[]{}, 3));
            isFirstTime = false;
            //do sleep 3s
            long t1 = System.currentTimeMillis() - AdSdkInitializer.getInstance().getInitTime();
            if (t1 < 3000 && t1 > 0) {
                HandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.debug(StringDecoder.decode(new byte[]{}, 51), ByteXorDecoder.decode(new byte[]{}, 22));
                        // The activity is read when the delayed task runs, not when loadSplash was
                        // called.
                        fetchSplashAD(AdSdkHolder.getHost().getActivity(), placementID, adInfo, host);
                    }
                }, 3000 - t1);
                return;
            }
        }
        fetchSplashAD(AdSdkHolder.getHost().getActivity(), placementID, adInfo, host);
    }

    //Open the splash ad
    public void openSplash(AdInfo adInfo, ViewHost host) {
        // adInfo must be non-null here; a view is found only if onAdReady cached it for this id
        // and closeAd has not yet removed it.
        View view = mAdViewArray.get(adInfo.getId());
        if (view != null) {
            openAd(view, adInfo, host);
        } else {
            adInfo.reportError(StringDecoder.decode(new byte[]{}, 52), ByteXorDecoder.decode(new byte[]{}, 0), "", "");
        }
    }

    //Clear the timeout SplashAD
    public void clearTimeOutAd(AdInfo adInfo) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

}
