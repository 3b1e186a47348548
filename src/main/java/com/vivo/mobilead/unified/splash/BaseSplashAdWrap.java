/*
 * Loads a splash ad, renders it into a SplashAdView on the UI thread, and reports readiness,
 * failure, show, clicks, skip and time-out to the app's splash listener. onMaterialSuccess builds
 * the view and calls notifySuccess unless rendering threw or the view already reported a failure
 * through splashClickListener. splashClickListener turns each view gesture into a click through
 * dealClick, tagging wipes, shakes and slides with their trigger action. onFailed runs the base
 * handling and then forwards the error to the listener.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.SplashClickListener;
import com.vivo.mobilead.unified.base.view.SplashAdView;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.thread.SafeRunnable;

public class BaseSplashAdWrap extends BaseAdWrap {

    private static final String TAG = "BaseSplashAdWrap";

    public Activity activity;
    public UnifiedVivoSplashAdListener splashAdListener;
    public SplashAdView splashAdView;
    /**
     * Time at which readiness was last reported to the listener.
     */
    public long showTime;
    /**
     * Set by the view's onAdFailed callback and checked after rendering, so an ad that failed
     * during render is not also reported as ready.
     */
    private boolean renderFailed;

    public BaseSplashAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
        this.activity = activity;
    }

    @Override
    public void loadAd() {
        loadAd(1, 1, -1, true);
    }

    @Override
    public int getAdType() {
        return 2;
    }

    @Override
    public String getReportAdType() {
        return String.valueOf(getAdType());
    }

    @Override
    public void callbackBidPriceError() {
        if (splashAdListener != null) {
            splashAdListener.onAdFailed(new VivoAdError(402136, ""));
        }
    }

    @Override
    public void onMaterialSuccess(final ADItemData itemData) {
        super.onMaterialSuccess(itemData);
        // Views must be created and rendered on the UI thread, so this work is posted there.
        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    SplashAdView view = new SplashAdView(activity, adParams);
                    view.setSplashClickListener(splashClickListener);
                    view.render(itemData, adParams.getSourceAppend());
                    // Assigned only after render returns without throwing.
                    splashAdView = view;
                } catch (RuntimeException e) {
                    VADLog.e(TAG, "splash render failed", e);
                    // String.valueOf turns a null exception message into the text "null" instead
                    // of passing null on.
                    onFailed(new AdError(402126, String.valueOf(e.getMessage()), itemData.getRequestID(),
                            itemData.getToken(), itemData.getShowPriority()));
                    return;
                }
                if (!renderFailed) {
                    notifySuccess();
                }
            }
        });
    }

    @Override
    public void onFailed(AdError adError) {
        super.onFailed(adError);
        if (splashAdListener != null) {
            splashAdListener.onAdFailed(new VivoAdError(adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    public void notifySuccess() {
        // Needs both a listener and a rendered view; otherwise readiness is dropped silently and
        // showTime is not set.
        if (splashAdListener != null && splashAdView != null) {
            splashAdView.showSkipView();
            splashAdListener.onAdReady(splashAdView);
            showTime = System.currentTimeMillis();
        }
    }

    @Override
    public void destroy() {
        if (splashAdView != null) {
            splashAdView.destory();
        }
    }

    private void onClick(ADItemData itemData, Analysis analysis, boolean widgetClick) {
        // onAdClick fires only when dealClick returns true.
        if (dealClick(activity, itemData, analysis, widgetClick) && splashAdListener != null) {
            splashAdListener.onAdClick();
        }
    }

    private final SplashClickListener splashClickListener = new SplashClickListener() {
        @Override
        public void onAdShow() {
            reportShow(adItemData);
            if (splashAdListener != null) {
                splashAdListener.onAdShow();
            }
        }

        @Override
        public void btnClick(ADItemData adItemData, Analysis analysis) {
            onClick(adItemData, analysis, false);
        }

        @Override
        public void fiveClick(ADItemData adItemData, Analysis analysis, boolean isClick) {
            // Only a real click counts; fiveClick with isClick false is ignored.
            if (isClick) {
                onClick(adItemData, analysis, true);
            }
        }

        @Override
        public void onWipeClick(ADItemData adItemData, Analysis analysis) {
            // Each gesture is tagged with its trigger action before the shared click path. Shake
            // and slide use the wrap's current adItemData because they receive none.
            onClick(adItemData, analysis.setTriggerAction(Constants.TriggerAction.WIPE), false);
        }

        @Override
        public void onShake(Analysis analysis) {
            onClick(adItemData, analysis.setTriggerAction(Constants.TriggerAction.SHAKE), false);
        }

        @Override
        public void onSlide(View view, Analysis analysis) {
            onClick(adItemData, analysis.setTriggerAction(Constants.TriggerAction.SLIDE), false);
        }

        @Override
        public void skipAd() {
            if (splashAdView != null) {
                // The splash-over report passes true for a skip and false for a time-out.
                splashAdView.reportSplashOver(true);
            }
            if (splashAdListener != null) {
                splashAdListener.onAdSkip();
            }
        }

        @Override
        public void timeOver() {
            if (splashAdView != null) {
                splashAdView.reportSplashOver(false);
            }
            if (splashAdListener != null) {
                splashAdListener.onAdTimeOver();
            }
        }

        @Override
        public void onAdFailed(com.vivo.mobilead.model.VivoAdError error) {
            // Setting the flag first stops onMaterialSuccess from calling notifySuccess if this
            // fires during render. A null adItemData leaves the token and priority null.
            renderFailed = true;
            onFailed(new AdError(error.getCode(), error.getMsg(), adItemData == null ? null : adItemData.getToken(),
                    adItemData == null ? null : adItemData.getShowPriority()));
        }
    };
}
