/*
 * Public entry point for a splash ad. It validates the caller's arguments and SDK initialization,
 * then picks a wrap for the position from the strategy config. Loading, pricing, win and loss
 * notices and destroy are all forwarded to that wrap. Until loadAd has created a wrap, the other
 * methods return defaults or do nothing.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.PositionHelper;

public class UnifiedVivoSplashAd {

    private final Activity mActivity;
    private final UnifiedVivoSplashAdListener mListener;
    private final AdParams mAdParams;
    private BaseSplashAdWrap mAdWrap;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams adParams) {
        mActivity = activity;
        mListener = listener;
        mAdParams = adParams;
    }

    public void loadAd() {
        // A missing argument fails with code 40211, but only when there is a listener to tell.
        // Otherwise the call returns silently.
        if (mActivity == null || mAdParams == null || mListener == null) {
            if (mListener != null) {
                mListener.onAdFailed(new VivoAdError(40211, ""));
            }
            return;
        }
        if (!VivoAdHelper.from().isInit()) {
            mListener.onAdFailed(new VivoAdError(402111, ""));
            return;
        }
        String positionId = mAdParams.getPositionId();
        // Bidding positions take precedence, then positions with configured units. Any other
        // position falls back to the base wrap, which receives the listener through its field
        // instead of its constructor.
        if (PositionHelper.isBidding(positionId)) {
            mAdWrap = new UnionSplashBiddingAdWrap(mActivity, mAdParams, mListener);
        } else if (!PositionHelper.getPositionUnits(positionId).isEmpty()) {
            mAdWrap = new UnionSplashAdWrap(mActivity, mAdParams, mListener);
        } else {
            mAdWrap = new BaseSplashAdWrap(mActivity, mAdParams);
            mAdWrap.splashAdListener = mListener;
        }
        mAdWrap.loadAd();
    }

    public int getPrice() {
        // Returns -3 when no load has been attempted yet.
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

    public void destroy() {
        if (mAdWrap != null) {
            mAdWrap.destroy();
        }
    }
}
