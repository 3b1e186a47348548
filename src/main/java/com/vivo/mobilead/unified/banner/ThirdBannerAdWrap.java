/*
 * Base for the per-network banner wraps. It owns the FrameLayout each network view is placed in,
 * the bidding flag and the ready timestamp. Subclasses report load outcomes through notifyExtend,
 * and the owner calls notifyAdReady once an ad is chosen.
 */
package com.vivo.mobilead.unified.banner;

import app.text.bytes.ByteXorDecoder;

import android.app.Activity;
import android.widget.FrameLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.ResponseBean;

public abstract class ThirdBannerAdWrap extends BaseBannerAdWrap {

    public Activity activity;
    public IExtendCallback extendCallback;
    public FrameLayout bannerView;
    public boolean isBidding = false;
    public long adReadyTime;


    public ThirdBannerAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
        this.activity = activity;
        this.bannerView = new FrameLayout(activity);
    }

    public abstract void handleBidResponse(ADItemData adItemData,long startRequestTime);

    /**
     * The timestamp taken here is what TT show reports measure their cost from. bannerView is
     * created in the constructor, so the 40218 branch is reached only if the field is later set to
     * null.
     */
    public void notifyAdReady(){
        adReadyTime = System.currentTimeMillis();
        if (bannerAdListener != null) {
            if (bannerView != null) {
                bannerAdListener.onAdReady(bannerView);
            } else {
                bannerAdListener.onAdFailed(new VivoAdError(40218,ByteXorDecoder.decode(new byte[]{}, 135)));
            }
        }
    }

    public void notifyExtend(ResponseBean responseBean){
        // With no extend callback set, outcomes are dropped; the union wrap clears it on the
        // winner once it is ready.
        if(extendCallback != null){
            extendCallback.onAdLoad(responseBean);
        }
    }

    @Override
    public void setExtendCallback(IExtendCallback extendCallback) {
        this.extendCallback = extendCallback;
    }

}
