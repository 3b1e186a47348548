/*
 * Loads feed ads through TTAdManagerHolder, turns each TTFeedAd into a ThirdNativeResponse, and
 * reports the list or an error through the base wrap's notify methods. loadAd and
 * handleBidResponse both end in loadAdWithBid: a plain load passes a null bid to withBid, and a
 * bid response passes the load parameter from its bidding info. The manager must already be
 * initialised, or the load fails at once without a request.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.util.NativeStreamInfoUtil;
import com.vivo.mobilead.util.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

public class TTNativeAdWrap extends ThirdNativeAdWrap {

    public TTNativeAdWrap(Activity activity, NativeAdParams nativeAdParams, NativeAdListener adListener) {
        super(activity, nativeAdParams, adListener);
        // Records TT as this wrap's media source.
        mediaSource = ParserField.MediaSource.TT;
    }

    @Override
    public void loadAd() {
        loadAdWithBid(null);
    }

    @Override
    public void handleBidResponse(ADItemData adItemData) {
        // A missing item or bidding info gives a null bid, which is the same as calling loadAd.
        loadAdWithBid(adItemData == null || adItemData.getIntegrationBiddingInfo() == null ? null
                : adItemData.getIntegrationBiddingInfo().getLoadParam());
    }

    private void loadAdWithBid(String bid) {
        // Fails at once with a fixed code when the holder is not initialised, so createAdNative is
        // only reached on an initialised manager.
        if (!TTAdManagerHolder.isInit()) {
            notifyAdFailure(new AdError(402116, "", null, null));
            return;
        }
        // Deep links are enabled and the count is raised to at least 1, so an ad count of 0
        // requests one ad.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(mNativeAdParams.getPositionId()).setSupportDeepLink(true)
                .setAdCount(Math.max(1, mNativeAdParams.getAdCount())).withBid(bid).build();
        TTAdManagerHolder.get().createAdNative(mActivity).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // ttCodeConvert maps the network's code into this SDK's codes, and the message
                // passes through unchanged.
                notifyAdFailure(new AdError(Error.ttCodeConvert(code), message, null, null));
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // An empty result goes through onError, so its fixed code is also converted by
                // ttCodeConvert like a network error.
                if (ads == null || ads.isEmpty()) {
                    onError(402116, "");
                    return;
                }
                List<NativeResponse> responses = new ArrayList<>();
                for (TTFeedAd ad : ads) {
                    responses.add(new ThirdNativeResponse(TTNativeAdWrap.this, ad.getTitle(), ad.getDescription(),
                            NativeStreamInfoUtil.getMaterialModeByTT(ad)));
                }
                notifyAdSuccess(responses);
            }
        });
    }
}
