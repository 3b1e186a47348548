/*
 * Wraps another NativeAdListener and forwards each of the four callbacks to it inside a try/catch.
 * Any Throwable the wrapped listener throws is logged as a warning with its message and never
 * reaches the caller that fired the callback.
 */
package com.vivo.ad.nativead;

import app.text.bytes.codec.strings.StringCipher;
import app.text.bytes.StringDecoder;

import com.vivo.ad.model.AdError;
import com.vivo.mobilead.util.VOpenLog;

import java.util.List;

public class SafeNativeAdListener implements NativeAdListener {
    /**
     * Not null-checked, so a null listener makes each callback throw a NullPointerException, which
     * the catch then logs.
     */
    private NativeAdListener mListener;
    public static final String TAG = null;

    public SafeNativeAdListener(NativeAdListener listener) {
        mListener = listener;
    }

    @Override
    public void onADLoaded(List<NativeResponse> data) {
        try {
            // To avoid error of external listener onADLoaded
            mListener.onADLoaded(data);
        } catch (Throwable e) {
            // Catching Throwable also stops Errors from the listener. Appending to "" turns a null
            // message into "null".
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 74), "" + e.getMessage());
        }
    }

    @Override
    public void onNoAD(AdError error) {
        try {
            // To avoid error of external listener onNoAD
            mListener.onNoAD(error);
        } catch (Throwable e) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 40), "" + e.getMessage());
        }
    }

    @Override
    public void onClick(NativeResponse response) {
        try {
            // To avoid error of external listener onClick
            mListener.onClick(response);
        } catch (Throwable e) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 76), "" + e.getMessage());
        }
    }

    @Override
    public void onAdShow(NativeResponse response) {
        try {
            // To avoid error of external listener onAdShow
            mListener.onAdShow(response);
        } catch (Throwable e) {
            VOpenLog.w(StringCipher.decode(new byte[]{}, 141), "" + e.getMessage());
        }
    }
}
