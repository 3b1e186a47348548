/*
 * Wraps a caller's UnifiedVivoFloatIconAdListener so each callback runs inside try/catch and any
 * Throwable it throws is logged as a warning instead of reaching the ad code that called it.
 */
package com.vivo.mobilead.unified.icon;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.VOpenLog;

public class SafeUnifiedVivoFloatIconAdListener implements UnifiedVivoFloatIconAdListener{
    public static final String TAG = null;
    /**
     * A null listener makes every call throw, which is caught and logged, so all callbacks become
     * no-ops.
     */
    private UnifiedVivoFloatIconAdListener mListener;
    public SafeUnifiedVivoFloatIconAdListener(UnifiedVivoFloatIconAdListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onAdClick() {
        try {
            mListener.onAdClick();
        } catch (Throwable e) {
            // Concatenating with an empty string gives text even when getMessage returns null.
            VOpenLog.w(ByteXorDecoder.decode(new byte[]{},190), "" + e.getMessage());
        }
    }

    @Override
    public void onAdClose() {
        try {
            mListener.onAdClose();
        } catch (Throwable e) {
            VOpenLog.w(StringDecoder.decode(new byte[]{},56), "" + e.getMessage());
        }
    }

    @Override
    public void onAdFailed(@NonNull VivoAdError vivoAdError) {
        try {
            mListener.onAdFailed(vivoAdError);
        } catch (Throwable e) {
            VOpenLog.w(ByteXorDecoder.decode(new byte[]{},207), "" + e.getMessage());
        }
    }

    @Override
    public void onAdReady() {
        try {
            mListener.onAdReady();
        } catch (Throwable e) {
            VOpenLog.w(ByteXorDecoder.decode(new byte[]{},45), "" + e.getMessage());
        }
    }

    @Override
    public void onAdShow() {
        try {
            mListener.onAdShow();
        } catch (Throwable e) {
            VOpenLog.w(StringDecoder.decode(new byte[]{},87), "" + e.getMessage());
        }
    }
}
