/*
 * Adds setters for the content fields declared in NativeAdBase, plus three fields of its own: an
 * icon URL, a raw response object and a material type, so a loader can fill in one ad before a
 * host lays it out. The getters overridden here return the same fields the base versions return.
 */
package app.core.ad.nativead;

import ad.manager.AdInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

/**
 * 原生广告
 * 
 */
public class NativeAdImpl extends NativeAdBase {
    public String iconUrl;
    /**
     * Typed as Object, so callers must cast it to whatever the loader stored; nothing here checks
     * its type.
     */
    public Object response;
    public String materialType;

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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    /**
     * Stores the caller's list reference instead of copying it, so later changes to that list show
     * up here; passing null makes getImageUrls return null.
     */
    public void setImageList(List<String> imageUrls) {
        this.imageUrls = imageUrls;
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

    /**
     * Replaces any earlier listener; this listener is called only from applyLayout in the base
     * class.
     */
    public void setLayoutListener(AdViewGroupListener listener) {
        this.layoutListener = listener;
    }

    public void setViewLayoutListener(AdViewLayoutListener viewLayoutListener) {
        this.viewLayoutListener = viewLayoutListener;
    }

    /**
     * Appends rather than replaces, and duplicates are kept, e.g. adding [a] twice gives [a, a].
     * Throws NullPointerException if the argument is null or after destroy has set clickUrls to
     * null.
     */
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


    @Override
    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }



}
