/*
 * Catches exceptions thrown while showing the base reward video ad, clears the shared playing flag
 * and reports failure code 402129 to the listener if one is set.
 */
package com.vivo.mobilead.unified.reward;

import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class RewardVideoAdWrap extends BaseRewardVideoAdWrap {

    public RewardVideoAdWrap(Context context, AdParams adParams, UnifiedVivoRewardVideoAdListener adListener) {
        super(context, adParams);
        this.rewardVideoAdListener = adListener;
    }

    @Override
    public void showAd(Activity activity) {
        try {
            // Only Exception is caught here, so an Error from the base show path still reaches the
            // caller.
            super.showAd(activity);
        }catch (Exception e){
            // Showing failed: release the playing lock and report the error
            RequestLimit.from().setPlaying(false);
            if(rewardVideoAdListener != null){
                rewardVideoAdListener.onAdFailed(new VivoAdError(402129,
                        StringDecoder.decode(new byte[]{}, 56)));
            }
        }
    }
}
