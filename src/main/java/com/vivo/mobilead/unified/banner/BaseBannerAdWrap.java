/*
 * Runs one banner ad from received material to a view handed to the app. When material arrives,
 * onMaterialSuccess builds and renders a BannerAdView on the UI thread, stores it in bannerAdView
 * and passes it to the listener inside a new RelativeLayout. A render failure goes through
 * onFailed, which also overrides the base method and forwards the error to the listener as a
 * VivoAdError. The rendered view carries two listeners: an attach listener that reports the show
 * once, and a click listener that routes clicks through dealClick and closes through destroy.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.view.banner.BannerAdView;
import com.vivo.mobilead.unified.base.view.banner.BaseBannerAdView;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.thread.SafeRunnable;

public class BaseBannerAdWrap extends BaseAdWrap {

    private static final String TAG = "BaseBannerAdWrap";

    public Activity activity;
    public UnifiedVivoBannerAdListener bannerAdListener;
    /**
     * Assigned on the UI thread only after a render succeeds, and set to null by destroy;
     * notifySuccess reports nothing while it is null.
     */
    public View bannerAdView;

    public BaseBannerAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
        this.activity = activity;
    }

    public void setBannerAdListener(UnifiedVivoBannerAdListener listener) {
        this.bannerAdListener = listener;
    }

    @Override
    public void loadAd() {
        // Passes fixed arguments to the inherited four-argument loadAd.
        loadAd(1, 1, -1, true);
    }

    @Override
    public int getAdType() {
        // Banner type number; getReportAdType sends this same value as the string "3".
        return 3;
    }

    @Override
    public String getReportAdType() {
        return String.valueOf(getAdType());
    }

    @Override
    public void callbackBidPriceError() {
        // A bid price error goes straight to the listener as 402136 and does not pass through
        // onFailed.
        if (bannerAdListener != null) {
            bannerAdListener.onAdFailed(new VivoAdError(402136, ""));
        }
    }

    @Override
    public void onMaterialSuccess(final ADItemData itemData) {
        super.onMaterialSuccess(itemData);
        // Android views must be created and changed on the main thread, so the view is built there
        // even when material arrives on another thread.
        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    // Construction and render share one try block, so a RuntimeException from
                    // either one becomes error 402126; String.valueOf turns a null message into
                    // "null".
                    BannerAdView view = new BannerAdView(activity);
                    view.setSourceAppend(adParams.getSourceAppend());
                    view.setBannerClickListener(bannerClickListener);
                    view.render(itemData, 0);
                    // The show is reported when the view enters a window, not when it is rendered.
                    view.addOnAttachStateChangeListener(showListener);
                    // Assigned only after render returns, so a failed render leaves bannerAdView
                    // as it was.
                    bannerAdView = view;
                } catch (RuntimeException e) {
                    VADLog.e(TAG, "banner render failed", e);
                    onFailed(new AdError(402126, String.valueOf(e.getMessage()), itemData.getRequestID(),
                            itemData.getToken(), itemData.getShowPriority()));
                    // Returning here skips notifySuccess, so one render never produces both a
                    // failure and a ready callback.
                    return;
                }
                notifySuccess();
            }
        });
    }

    @Override
    public void onFailed(AdError adError) {
        super.onFailed(adError);
        // Base handling runs first, then the listener hears onAdFailed with the same code and
        // message.
        notifyFailed(adError);
    }

    public void notifySuccess() {
        // Needs both a listener and a rendered view; if either is missing, no callback is made.
        if (bannerAdListener != null && bannerAdView != null) {
            // Call this once per rendered view, because addView throws IllegalStateException if
            // bannerAdView already has a parent.
            RelativeLayout container = new RelativeLayout(context);
            container.addView(bannerAdView);
            bannerAdListener.onAdReady(container);
        }
    }

    public void notifyFailed(AdError adError) {
        if (bannerAdListener != null) {
            bannerAdListener.onAdFailed(new VivoAdError(adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    @Override
    public void destroy() {
        // Removes the view from its current parent, whatever container the app placed it in.
        if (bannerAdView != null && bannerAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
        }
        // Cleared so any later notifySuccess call reports nothing.
        bannerAdView = null;
    }

    private final View.OnAttachStateChangeListener showListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // Unregistering on the first attach means the show is reported once, even if the view
            // is detached and attached again.
            v.removeOnAttachStateChangeListener(this);
            reportShow(adItemData);
            if (bannerAdListener != null) {
                bannerAdListener.onAdShow();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };

    private final BaseBannerAdView.BannerClickListener bannerClickListener = new BaseBannerAdView.BannerClickListener() {
        @Override
        public void onBgClick(ADItemData itemData, Analysis analysis) {
            // onAdClick fires only when dealClick returns true.
            if (dealClick(activity, itemData, analysis, false) && bannerAdListener != null) {
                bannerAdListener.onAdClick();
            }
        }

        @Override
        public void onBtnClick(ADItemData itemData, Analysis analysis) {
            // Same as a background click, except that the Analysis is flagged as a button click
            // before dealClick sees it.
            if (dealClick(activity, itemData, analysis.setBtnClick(true), false) && bannerAdListener != null) {
                bannerAdListener.onAdClick();
            }
        }

        @Override
        public void onCloseClick() {
            // The close is reported first, then destroy removes the view, and only then is the
            // listener told.
            ReportUtil.reportAdClosed(adItemData, -1, -1, 13, getReportAdType(), adParams.getSourceAppend());
            destroy();
            if (bannerAdListener != null) {
                bannerAdListener.onAdClose();
            }
        }
    };
}
