/*
 * Loads native ads through NativeUnifiedAD, turns each returned NativeUnifiedADData into a
 * ThirdNativeResponse, and reports the list or an error through the base wrap's notify methods.
 * loadAd and handleBidResponse both end in loadAdWithBid: a plain load passes a null token, and a
 * bid response passes the load parameter from its bidding info. A new NativeUnifiedAD is built for
 * each load, and the wrap keeps no loader between calls.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.util.NativeStreamInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class GDTNativeAdWrap extends ThirdNativeAdWrap {

    public GDTNativeAdWrap(Activity activity, NativeAdParams nativeAdParams, NativeAdListener adListener) {
        super(activity, nativeAdParams, adListener);
        // Records GDT as this wrap's media source.
        mediaSource = ParserField.MediaSource.GDT;
    }

    @Override
    public void loadAd() {
        loadAdWithBid(null);
    }

    @Override
    public void handleBidResponse(ADItemData adItemData) {
        // A missing item or bidding info falls back to a null token, the same as loadAd, so an
        // incomplete bid response still runs a load without a token.
        loadAdWithBid(adItemData == null || adItemData.getIntegrationBiddingInfo() == null ? null
                : adItemData.getIntegrationBiddingInfo().getLoadParam());
    }

    private void loadAdWithBid(String token) {
        // The loadData call below asks for at least one ad, because Math.max turns an ad count of
        // 0 or below into 1.
        new NativeUnifiedAD(mActivity, mNativeAdParams.getPositionId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                // A null or empty list is treated as a failure rather than an empty success, so
                // notifyAdSuccess only ever gets a non-empty list here.
                if (ads == null || ads.isEmpty()) {
                    notifyAdFailure(new AdError(402116, "", null, null));
                    return;
                }
                List<NativeResponse> responses = new ArrayList<>();
                for (NativeUnifiedADData ad : ads) {
                    // Only the title, description and material mode are copied, and the response
                    // keeps this wrap so its click and show events come back here.
                    responses.add(new ThirdNativeResponse(GDTNativeAdWrap.this, ad.getTitle(), ad.getDesc(),
                            NativeStreamInfoUtil.getMaterialModeByGDT(ad)));
                }
                notifyAdSuccess(responses);
            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                // gdtCodeConvert maps the network's error code into this SDK's codes, and the
                // message passes through unchanged.
                notifyAdFailure(new AdError(Error.gdtCodeConvert(adError.getErrorCode()), adError.getErrorMsg(), null, null));
            }
        }, token).loadData(Math.max(1, mNativeAdParams.getAdCount()));
    }
}
