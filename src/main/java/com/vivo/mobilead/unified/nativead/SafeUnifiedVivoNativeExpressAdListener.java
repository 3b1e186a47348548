/*
 * Wraps another UnifiedVivoNativeExpressAdListener so that any Throwable thrown by one of its
 * callbacks is caught and logged as a warning with its message, instead of reaching the caller.
 * Each of the five callbacks passes its argument on unchanged.
 */
package com.vivo.mobilead.unified.nativead;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.VOpenLog;

public class SafeUnifiedVivoNativeExpressAdListener implements UnifiedVivoNativeExpressAdListener {

    public static final String TAG = null;

    /**
     * Never checked for null; with a null delegate every call throws a NullPointerException, which
     * is caught and logged.
     */
    private UnifiedVivoNativeExpressAdListener mListener;


    public SafeUnifiedVivoNativeExpressAdListener(UnifiedVivoNativeExpressAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onAdReady(VivoNativeExpressView adView) {
        try {
            mListener.onAdReady(adView);
        } catch (Throwable e) {
            // Appending "" turns a null exception message into the text "null" for the log.
            VOpenLog.w(ByteXorDecoder.decode(new byte[]{}, 51), e.getMessage() + "");
        }
    }

    @Override
    public void onAdClick(VivoNativeExpressView adView) {
        try {
            mListener.onAdClick(adView);
        } catch (Throwable e) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 71), e.getMessage() + "");
        }
    }

    @Override
    public void onAdShow(VivoNativeExpressView adView) {
        try {
            mListener.onAdShow(adView);
        } catch (Throwable e) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 22), e.getMessage() + "");
        }
    }


    @Override
    public void onAdClose(VivoNativeExpressView adView) {
        try {
            mListener.onAdClose(adView);
        } catch (Throwable e) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 121), e.getMessage() + "");
        }
    }

    @Override
    public void onAdFailed(VivoAdError adError) {
        try {
            mListener.onAdFailed(adError);
        } catch (Throwable e) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 136), e.getMessage() + "");
        }
    }

}
