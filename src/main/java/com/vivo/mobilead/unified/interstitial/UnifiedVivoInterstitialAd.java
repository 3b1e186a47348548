/*
 * Public entry point for an interstitial ad. The caller builds it with an activity, params and a
 * listener, then calls loadAd or loadVideoAd. Both check the inputs and SDK initialisation, choose
 * a wrapper by position id and pass the load on to it. Show, price and bid-notification calls go
 * to that wrapper, and before any load they do nothing or return defaults. A media listener set
 * before or after loading reaches the wrapper either way.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.util.PositionHelper;

public class UnifiedVivoInterstitialAd {

    private final Activity mActivity;
    private final AdParams mAdParams;
    private final UnifiedVivoInterstitialAdListener mListener;
    /**
     * Kept so that a listener set before prepare() can be handed to the wrapper built there.
     */
    private MediaListener mMediaListener;
    /**
     * Null until the first successful prepare(), and each later load replaces it with a new
     * wrapper.
     */
    private BaseInterstitialAdWrap mAdWrap;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams adParams, UnifiedVivoInterstitialAdListener listener) {
        mActivity = activity;
        mAdParams = adParams;
        // A null listener stays null, so prepare() then fails without any callback.
        mListener = listener == null ? null : new SafeUnifiedVivoInterstitialAdListener(listener);
    }

    public void setMediaListener(MediaListener mediaListener) {
        mMediaListener = mediaListener;
        if (mAdWrap != null) {
            mAdWrap.setMediaListener(mediaListener);
        }
    }

    /**
     * Returns false if a required argument is null or the SDK is not initialised, reporting
     * through the listener when one exists; otherwise it builds mAdWrap. Bidding positions take
     * priority over configured position units. With neither, the vivo-only wrapper is used, and it
     * gets its listener through a setter instead of the constructor.
     */
    private boolean prepare() {
        if (mActivity == null || mAdParams == null || mListener == null) {
            if (mListener != null) {
                mListener.onAdFailed(new VivoAdError(40211, ""));
            }
            return false;
        }
        if (!VivoAdHelper.from().isInit()) {
            mListener.onAdFailed(new VivoAdError(402111, ""));
            return false;
        }
        String positionId = mAdParams.getPositionId();
        if (PositionHelper.isBidding(positionId)) {
            mAdWrap = new UnionInterstitialBiddingAdWrap(mActivity, mAdParams, mListener);
        } else if (!PositionHelper.getPositionUnits(positionId).isEmpty()) {
            mAdWrap = new UnionInterstitialAdWrap(mActivity, mAdParams, mListener);
        } else {
            mAdWrap = new VivoThirdInterstitialAdWrap(mActivity, mAdParams);
            mAdWrap.setInterstitialAdListener(mListener);
        }
        // Passes on a media listener set earlier, so setMediaListener and load may be called in
        // either order.
        mAdWrap.setMediaListener(mMediaListener);
        return true;
    }

    public void loadAd() {
        if (prepare()) {
            mAdWrap.loadAd();
        }
    }

    public void loadVideoAd() {
        if (prepare()) {
            mAdWrap.loadVideoAd();
        }
    }

    /**
     * Does nothing before a load, and a RuntimeException from the wrapper becomes an onAdFailed
     * callback instead of propagating.
     */
    public void showAd() {
        if (mAdWrap != null) {
            try {
                mAdWrap.showAd();
            } catch (RuntimeException e) {
                mListener.onAdFailed(new VivoAdError(402129, String.valueOf(e.getMessage())));
            }
        }
    }

    /**
     * Does nothing before a load, and unlike showAd it lets exceptions from the wrapper through.
     */
    public void showVideoAd(Activity activity) {
        if (mAdWrap != null) {
            mAdWrap.showVideoAd(activity);
        }
    }

    public int getPrice() {
        // Returns -3 when no load has created a wrapper.
        return mAdWrap == null ? -3 : mAdWrap.getPrice();
    }

    public String getPriceLevel() {
        return mAdWrap == null ? "" : mAdWrap.getPriceLevel();
    }

    public void sendWinNotification(int price) {
        if (mAdWrap != null) {
            mAdWrap.sendWinNotification(price);
        }
    }

    public void sendLossNotification(int price, int reason) {
        if (mAdWrap != null) {
            mAdWrap.sendLossNotification(price, reason);
        }
    }

    /**
     * Does nothing if no load has created a wrapper.
     */
    public void destroy() {
        if (mAdWrap != null) {
            mAdWrap.destroy();
        }
    }
}
