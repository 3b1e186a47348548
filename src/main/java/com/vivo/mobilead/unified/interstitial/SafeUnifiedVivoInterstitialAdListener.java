/*
 * Wraps another interstitial ad listener and forwards each of its five callbacks to it, catching
 * any Throwable the wrapped listener throws and logging it as a warning, so a failing callback
 * never reaches the code that fired the event.
 */
package com.vivo.mobilead.unified.interstitial;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.VOpenLog;

public class SafeUnifiedVivoInterstitialAdListener implements UnifiedVivoInterstitialAdListener{

    public static final String TAG = null;

    /**
     * Set only by the constructor and may be null; a null listener makes every callback throw
     * NullPointerException, which is caught and logged.
     */
    private UnifiedVivoInterstitialAdListener mListener;

    public SafeUnifiedVivoInterstitialAdListener(UnifiedVivoInterstitialAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onAdReady() {
        try {
            mListener.onAdReady();
        }catch (Throwable t) {
            // Appending an empty string turns a null exception message into the text null, so the
            // logger gets a non-null string.
            VOpenLog.w(ByteXorDecoder.decode(new byte[]{}, 234), t.getMessage() + "");
        }

    }

    @Override
    public void onAdClick() {
        try {
            mListener.onAdClick();
        }catch (Throwable t) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 131), t.getMessage() + "");
        }
    }

    @Override
    public void onAdClose() {
        try {
            mListener.onAdClose();
        }catch (Throwable t) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 75), t.getMessage() + "");
        }
    }

    @Override
    public void onAdFailed(VivoAdError error) {
        try {
            // The error is passed through unchanged.
            mListener.onAdFailed(error);
        }catch (Throwable t) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 33), t.getMessage() + "");
        }
    }

    @Override
    public void onAdShow() {
        try {
            mListener.onAdShow();
        }catch (Throwable t) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 206), t.getMessage() + "");
        }
    }
}
