/*
 * Loads native ads through the KsAdSDK load manager, turns each KsNativeAd into a
 * ThirdNativeResponse, and reports the list or an error through the base wrap's notify methods.
 * loadAd and handleBidResponse both end in loadAdWithBid, which builds a KsScene from the numeric
 * position id and adds the bid data only when some is present. Each load builds a new scene, and
 * the wrap stores nothing between loads.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.util.NativeStreamInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAdWrap extends ThirdNativeAdWrap {

    public KsNativeAdWrap(Activity activity, NativeAdParams nativeAdParams, NativeAdListener adListener) {
        super(activity, nativeAdParams, adListener);
        // Records KS as this wrap's media source.
        mediaSource = ParserField.MediaSource.KS;
    }

    @Override
    public void loadAd() {
        loadAdWithBid(null);
    }

    @Override
    public void handleBidResponse(ADItemData adItemData) {
        // A missing item or bidding info gives a null bid, so the load runs as a plain load
        // without bid data.
        loadAdWithBid(adItemData == null || adItemData.getIntegrationBiddingInfo() == null ? null
                : adItemData.getIntegrationBiddingInfo().getLoadParam());
    }

    private void loadAdWithBid(String bid) {
        KsScene.Builder builder;
        try {
            // KsScene.Builder needs the position id as a long, so a non-numeric id such as "abc"
            // throws NumberFormatException and ends the load with a failure before any request is
            // sent.
            builder = new KsScene.Builder(Long.parseLong(mNativeAdParams.getPositionId()));
        } catch (NumberFormatException e) {
            notifyAdFailure(new AdError(402130, "", null, null));
            return;
        }
        // Bid data is set only when non-empty, so a null bid from loadAd and an empty load
        // parameter both request without a bid.
        if (!TextUtils.isEmpty(bid)) {
            builder.setBidResponseV2(bid);
        }
        KsAdSDK.getLoadManager().loadNativeAd(builder.build(), new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                // kwaiCodeConvert maps the network's code into this SDK's codes, and the message
                // passes through unchanged.
                notifyAdFailure(new AdError(Error.kwaiCodeConvert(code), msg, null, null));
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> ads) {
                // An empty result is routed through onError, so its fixed code also passes through
                // kwaiCodeConvert like a network error.
                if (ads == null || ads.isEmpty()) {
                    onError(402130, "");
                    return;
                }
                List<NativeResponse> responses = new ArrayList<>();
                for (KsNativeAd ad : ads) {
                    // getAdDescription supplies both the title and the description of each
                    // response.
                    responses.add(new ThirdNativeResponse(KsNativeAdWrap.this, ad.getAdDescription(),
                            ad.getAdDescription(), NativeStreamInfoUtil.getMaterialModeByKs(ad)));
                }
                notifyAdSuccess(responses);
            }
        });
    }
}
