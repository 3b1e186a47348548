/*
 * Public entry point for banner ads. loadAd checks its inputs and SDK initialisation, then chooses
 * a wrapper based on the position id. Loading, price queries, win and loss notices and destroy are
 * all forwarded to that wrapper. Until a wrapper exists, the price calls return -3 or an empty
 * string and the other calls do nothing.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.PositionHelper;

public class UnifiedVivoBannerAd {

    private final Activity mActivity;
    private final AdParams mAdParams;
    private final UnifiedVivoBannerAdListener mListener;
    private BaseBannerAdWrap mAdWrap;

    public UnifiedVivoBannerAd(Activity activity, AdParams adParams, UnifiedVivoBannerAdListener listener) {
        mActivity = activity;
        mAdParams = adParams;
        // A null listener stays null, so loadAd returns early without any callback.
        mListener = listener == null ? null : new SafeUnifiedVivoBannerAdListener(listener);
    }

    public void loadAd() {
        // A missing activity, params or listener fails with 40211, which is reported only when a
        // listener exists.
        if (mActivity == null || mAdParams == null || mListener == null) {
            if (mListener != null) {
                mListener.onAdFailed(new VivoAdError(40211, ""));
            }
            return;
        }
        if (!VivoAdHelper.from().isInit()) {
            // 402111 when the SDK helper reports that it is not initialised; in that case no
            // wrapper is created.
            mListener.onAdFailed(new VivoAdError(402111, ""));
            return;
        }
        String positionId = mAdParams.getPositionId();
        // Bidding positions are checked first. Positions with units then use the union wrapper,
        // and the rest fall back to the base wrapper, which alone needs setBannerAdListener.
        if (PositionHelper.isBidding(positionId)) {
            mAdWrap = new UnionBannerBiddingAdWrap(mActivity, mAdParams, mListener);
        } else if (!PositionHelper.getPositionUnits(positionId).isEmpty()) {
            mAdWrap = new UnionBannerAdWrap(mActivity, mAdParams, mListener);
        } else {
            mAdWrap = new BaseBannerAdWrap(mActivity, mAdParams);
            mAdWrap.setBannerAdListener(mListener);
        }
        mAdWrap.loadAd();
    }

    public int getPrice() {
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
