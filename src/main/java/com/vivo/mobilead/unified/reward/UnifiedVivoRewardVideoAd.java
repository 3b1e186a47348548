/*
 * Public entry point for reward video ads. It checks its inputs, chooses a wrapper by position
 * type, and delegates showing, pricing, bid notifications and destroy to that wrapper. Calls made
 * before loadAd creates a wrapper do nothing or return defaults, and each successful loadAd
 * replaces the previous wrapper.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.util.PositionHelper;

public class UnifiedVivoRewardVideoAd {

    private final Context mContext;
    private final AdParams mAdParams;
    private final UnifiedVivoRewardVideoAdListener mListener;
    private MediaListener mMediaListener;
    private BaseRewardVideoAdWrap mAdWrap;

    public UnifiedVivoRewardVideoAd(Context context, AdParams adParams, UnifiedVivoRewardVideoAdListener listener) {
        mContext = context;
        mAdParams = adParams;
        // The caller's listener is wrapped in SafeUnifiedVivoRewardVideoAdListener. A null
        // listener stays null and makes loadAd return without any callback.
        mListener = listener == null ? null : new SafeUnifiedVivoRewardVideoAdListener(listener);
    }

    public void setMediaListener(MediaListener mediaListener) {
        mMediaListener = mediaListener;
        // A media listener set after loading goes to the current wrapper; one set before loading
        // is applied in loadAd.
        if (mAdWrap != null) {
            mAdWrap.setMediaListener(mediaListener);
        }
    }

    public void loadAd() {
        // A missing context, params or listener fails with 40211; with no listener the failure is
        // not reported at all.
        if (mContext == null || mAdParams == null || mListener == null) {
            if (mListener != null) {
                mListener.onAdFailed(new VivoAdError(40211, ""));
            }
            return;
        }
        // The SDK must be initialised first, or the load fails with 402111.
        if (!VivoAdHelper.from().isInit()) {
            mListener.onAdFailed(new VivoAdError(402111, ""));
            return;
        }
        String positionId = mAdParams.getPositionId();
        // Bidding positions take priority, positions with units use the union wrapper, and all
        // others load directly.
        if (PositionHelper.isBidding(positionId)) {
            mAdWrap = new UnionRewardVideoBiddingAdWrap(mContext, mAdParams, mListener);
        } else if (!PositionHelper.getPositionUnits(positionId).isEmpty()) {
            mAdWrap = new UnionRewardVideoAdWrap(mContext, mAdParams, mListener);
        } else {
            mAdWrap = new RewardVideoAdWrap(mContext, mAdParams, mListener);
        }
        mAdWrap.setMediaListener(mMediaListener);
        mAdWrap.loadAd();
    }

    public void showAd(Activity activity) {
        if (mAdWrap != null) {
            mAdWrap.showAd(activity);
        }
    }

    public int getPrice() {
        // Returns -3 before any load.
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
