/*
 * Public entry point for a floating icon ad. loadAd checks its inputs and SDK initialisation, then
 * creates a BaseFloatIconAdWrap that does the loading. showAd and destroy forward to that wrapper
 * and do nothing until loadAd has created it.
 */
package com.vivo.mobilead.unified.icon;

import android.app.Activity;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoFloatIconAd {

    private final Activity mActivity;
    private final AdParams mAdParams;
    private final UnifiedVivoFloatIconAdListener mListener;
    private BaseFloatIconAdWrap mAdWrap;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams adParams, UnifiedVivoFloatIconAdListener listener) {
        mActivity = activity;
        mAdParams = adParams;
        // The caller's listener is wrapped in SafeUnifiedVivoFloatIconAdListener; a null listener
        // stays null, and loadAd then returns without reporting anything.
        mListener = listener == null ? null : new SafeUnifiedVivoFloatIconAdListener(listener);
    }

    public void loadAd() {
        if (mActivity == null || mAdParams == null || mListener == null) {
            if (mListener != null) {
                mListener.onAdFailed(new VivoAdError(40211, ""));
            }
            return;
        }
        // Inputs are checked first, so a missing activity or parameters gives 40211 even when the
        // SDK is not initialised; only valid inputs reach this 402111 check.
        if (!VivoAdHelper.from().isInit()) {
            mListener.onAdFailed(new VivoAdError(402111, ""));
            return;
        }
        mAdWrap = new BaseFloatIconAdWrap(mActivity, mAdParams, mListener);
        mAdWrap.loadAd();
    }

    public void showAd(Activity activity) {
        if (mAdWrap != null) {
            mAdWrap.showAd(activity);
        }
    }

    public void showAd(Activity activity, int x, int y) {
        if (mAdWrap != null) {
            mAdWrap.showAd(activity, x, y);
        }
    }

    public void destroy() {
        if (mAdWrap != null) {
            mAdWrap.destroy();
        }
    }
}
