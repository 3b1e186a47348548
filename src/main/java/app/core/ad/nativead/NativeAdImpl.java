package app.core.ad.nativead;

import app.core.ad.info.AdInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

/**
 * 原生广告
 * 
 */
public class NativeAdImpl extends NativeAdBase {
    public NativeAdImpl(Context context,AdInfo adData) {
        super(context,adData);
    }


    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setMediaBitmap(Bitmap mediaBitmap) {
        this.mediaBitmap = mediaBitmap;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public void setLayoutListener(AdViewGroupListener listener) {
        this.layoutListener = listener;
    }

    public void setViewLayoutListener(AdViewLayoutListener viewLayoutListener) {
        this.viewLayoutListener = viewLayoutListener;
    }

    public void addClickUrls(List<String> clickUrls) {
        this.clickUrls.addAll(clickUrls);
    }

    public AdVideoListener getVideoListener() {
        return videoListener;
    }

    @Override
    public String getCallToAction() {
        return callToAction;
    }

    public AdInfo getAdInfo() {
        return adData;
    }


    @Override
    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }



}
