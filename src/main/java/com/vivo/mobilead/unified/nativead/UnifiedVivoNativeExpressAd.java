/*
 * Public entry point for native express ads. loadAd checks the arguments and SDK initialisation,
 * chooses a bidding, position-unit or plain wrapper for the position id, and starts that wrapper's
 * load. Price queries and bid notifications go to the wrapper, and before a load they are ignored
 * or return defaults.
 */
package com.vivo.mobilead.unified.nativead;

import android.content.Context;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.PositionHelper;

public class UnifiedVivoNativeExpressAd {

    private final Context mContext;
    private final AdParams mAdParams;
    private final UnifiedVivoNativeExpressAdListener mListener;
    private BaseNativeExpressAdWrap mAdWrap;

    public UnifiedVivoNativeExpressAd(Context context, AdParams adParams, UnifiedVivoNativeExpressAdListener listener) {
        mContext = context;
        mAdParams = adParams;
        // A null listener stays null, so a later loadAd fails without any callback.
        mListener = listener == null ? null : new SafeUnifiedVivoNativeExpressAdListener(listener);
    }

    public void loadAd() {
        // A null context or params is reported through the listener; a null listener ends the call
        // silently.
        if (mContext == null || mAdParams == null || mListener == null) {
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
        // Bidding positions take priority over configured units, and with neither the base wrapper
        // loads directly.
        if (PositionHelper.isBidding(positionId)) {
            mAdWrap = new UnionNativeExpressBiddingAdWrap(mContext, mAdParams, mListener);
        } else if (!PositionHelper.getPositionUnits(positionId).isEmpty()) {
            mAdWrap = new UnionNativeExpressAdWrap(mContext, mAdParams, mListener);
        } else {
            mAdWrap = new BaseNativeExpressAdWrap(mContext, mAdParams, mListener);
        }
        mAdWrap.loadAd();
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
}
