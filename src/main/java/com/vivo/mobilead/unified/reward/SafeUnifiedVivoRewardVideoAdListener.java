/*
 * Wraps a reward video listener so that each callback is passed to it, and any Throwable that
 * callback throws is caught and logged as a warning with its message. onAdClose also clears the
 * shared RequestLimit playing flag, the same flag RewardVideoAdWrap clears when showing fails.
 */
package com.vivo.mobilead.unified.reward;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.VOpenLog;

public class SafeUnifiedVivoRewardVideoAdListener implements UnifiedVivoRewardVideoAdListener{

    public static final String TAG = null;
    private UnifiedVivoRewardVideoAdListener mListener;

    public SafeUnifiedVivoRewardVideoAdListener(UnifiedVivoRewardVideoAdListener listener) {
        // A null listener is accepted; each callback then throws NullPointerException inside its
        // try block, which is caught and logged instead of crashing.
        this.mListener = listener;
    }


    @Override
    public void onAdClick() {
        try {
            mListener.onAdClick();
        }catch (Throwable t){
            // Concatenating with "" turns a null message into the text "null" instead of failing.
            VOpenLog.w(ByteXorDecoder.decode(new byte[]{}, 233), "" + t.getMessage());
        }
    }

    @Override
    public void onAdShow() {
        try {
            mListener.onAdShow();
        }catch (Throwable t){
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 13), "" + t.getMessage());
        }
    }

    @Override
    public void onAdClose() {

        // The flag is cleared before the call is passed on, so it is reset even when the wrapped
        // onAdClose throws.
        RequestLimit.from().setPlaying(false);

        try {
            mListener.onAdClose();
        }catch (Throwable t){
            VOpenLog.w(ByteXorDecoder.decode(new byte[]{}, 34), "" + t.getMessage());
        }
    }

    @Override
    public void onAdFailed(VivoAdError error) {
        try {
            mListener.onAdFailed(error);
        }catch (Throwable t){
            VOpenLog.w(ByteXorDecoder.decode(new byte[]{}, 131), "" + t.getMessage());
        }
    }

    @Override
    public void onAdReady() {
        try {
            mListener.onAdReady();
        }catch (Throwable t){
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 191), "" + t.getMessage());
        }
    }

    @Override
    public void onRewardVerify() {
        try {
            mListener.onRewardVerify();
        }catch (Throwable t){
            VOpenLog.w(ByteXorDecoder.decode(new byte[]{}, 40), "" + t.getMessage());
        }
    }


}
