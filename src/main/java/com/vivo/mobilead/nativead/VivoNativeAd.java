/*
 * Public entry point for native ads. loadAd checks its inputs and SDK initialisation, then chooses
 * one wrap by the position id and starts its load. Bidding positions go to
 * UnionNativeBiddingAdImpl, positions with configured units go to UnionNativeAdWrap, and all
 * others go to VivoNativeAdWrap. Each call to loadAd builds a new wrap.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.SafeNativeAdListener;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.util.PositionHelper;

public class VivoNativeAd {

    private final Activity mActivity;
    private final NativeAdParams mNativeAdParams;
    private final NativeAdListener mListener;

    public VivoNativeAd(Activity activity, NativeAdParams nativeAdParams, NativeAdListener listener) {
        mActivity = activity;
        mNativeAdParams = nativeAdParams;
        // The listener is wrapped in SafeNativeAdListener. A null listener stays null, and loadAd
        // then treats it as invalid input.
        mListener = listener == null ? null : new SafeNativeAdListener(listener);
    }

    public void loadAd() {
        // A missing listener returns silently because there is no one to tell, while a missing
        // activity or params with a listener present reports a fixed error code.
        if (mActivity == null || mNativeAdParams == null || mListener == null) {
            if (mListener != null) {
                mListener.onNoAD(new AdError(40211, "", null, null));
            }
            return;
        }
        // An uninitialised SDK reports its own fixed code, and no wrap is created.
        if (!VivoAdHelper.from().isInit()) {
            mListener.onNoAD(new AdError(402111, "", null, null));
            return;
        }
        String positionId = mNativeAdParams.getPositionId();
        // Bidding is checked first, so a bidding position uses the bidding implementation even
        // when it also has units.
        if (PositionHelper.isBidding(positionId)) {
            new UnionNativeBiddingAdImpl(mActivity, mNativeAdParams, mListener).loadAd();
        } else if (!PositionHelper.getPositionUnits(positionId).isEmpty()) {
            new UnionNativeAdWrap(mActivity, mNativeAdParams, mListener).loadAd();
        } else {
            new VivoNativeAdWrap(mActivity, mNativeAdParams, mListener).loadAd();
        }
    }
}
