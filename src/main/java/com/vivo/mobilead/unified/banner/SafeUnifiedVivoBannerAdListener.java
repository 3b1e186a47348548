/*
 * Decorator that forwards each banner callback to a wrapped listener and catches anything that
 * listener throws. The message is logged as a warning, so a failing caller listener does not break
 * the ad flow that invoked it. All five callbacks follow the same forward-then-catch pattern.
 */
package com.vivo.mobilead.unified.banner;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.view.View;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.VOpenLog;

public class SafeUnifiedVivoBannerAdListener implements UnifiedVivoBannerAdListener {

    public static final String TAG = null;
    /**
     * If this is null, each callback throws NullPointerException, which is then caught and logged
     * instead of reaching the caller.
     */
    private UnifiedVivoBannerAdListener mListener;

    public SafeUnifiedVivoBannerAdListener(UnifiedVivoBannerAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onAdReady(@NonNull View bannerView) {
        try {
            // Catching Throwable also swallows Errors, not only exceptions.
            mListener.onAdReady(bannerView);
        } catch (Throwable e) {
            // Concatenating with "" turns a null message into the text "null" instead of passing
            // null to the logger.
            VOpenLog.w(ByteXorDecoder.decode(new byte[]{}, 121), "" + e.getMessage());
        }
    }

    @Override
    public void onAdFailed(@NonNull VivoAdError adError) {
        try {
            mListener.onAdFailed(adError);
        } catch (Throwable e) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 77), "" + e.getMessage());
        }
    }

    @Override
    public void onAdShow() {
        try {
            mListener.onAdShow();
        } catch (Throwable e) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 35), "" + e.getMessage());
        }
    }

    @Override
    public void onAdClick() {
        try {
            mListener.onAdClick();
        } catch (Throwable e) {
            VOpenLog.w(ByteXorDecoder.decode(new byte[]{}, 229), "" + e.getMessage());
        }
    }

    @Override
    public void onAdClose() {
        try {
            mListener.onAdClose();
        } catch (Throwable e) {
            VOpenLog.w(ByteXorDecoder.decode(new byte[]{}, 64), "" + e.getMessage());
        }
    }
}
