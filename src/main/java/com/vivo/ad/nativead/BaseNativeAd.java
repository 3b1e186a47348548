/*
 * Abstract base for native feed ads: it keeps the listener given at construction, overrides
 * getAdType to return 5 and leaves loading to subclasses.
 */
package com.vivo.ad.nativead;

import app.text.bytes.StringDecoder;

import android.content.Context;

import com.vivo.ad.BaseAd;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.nativead.NativeAdParams;

import java.util.List;

/**
 * 信息流的基类
 */
public abstract class BaseNativeAd extends BaseAd {
    public NativeAdListener mAdListener;

    public BaseNativeAd(Context context, NativeAdParams nativeAdParams, NativeAdListener adListener) {
        super(context, nativeAdParams);
        this.mAdListener = adListener;
    }

    @Override
    public String getReportAdType() {
        return StringDecoder.decode(new byte[]{}, 60);
    }

    @Override
    public int getAdType() {
        return 5;
    }

    public abstract void loadAd();

    /**
     * Empty hook, so response items are dropped unless a subclass overrides it.
     */
    public void handleVivoResponse(List<ADItemData> adItemDataList) {
    }

}
