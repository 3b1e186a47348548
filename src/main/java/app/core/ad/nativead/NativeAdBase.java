/*
 * Holds the content of one native ad (text, bitmaps, image and click URLs, the ad View) along with
 * an AdInfo record and a set of optional listeners. A host places the ad through applyLayout or
 * applyViewHolderLayout. Each first hands the views to the matching listener, then, when the
 * AdInfo exists and its id is not -1, records one of two events chosen by isVideo and calls
 * notifyShown. destroy releases the AdInfo, recycles the icon bitmap and drops references. The
 * fields are public, and NativeAdImpl fills them through setters.
 */
package app.core.ad.nativead;

import ad.manager.AdInfo;

import app.assetloader.LogUtils;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告基类
 */
public class NativeAdBase {
    /**
     * The getters return these objects themselves, not copies, so a caller that changes a returned
     * list or bitmap changes this ad.
     */
    public String title;
    public String descriptionText;
    public Bitmap mediaBitmap;
    public Bitmap iconBitmap;
    public String imageUrl;
    /**
     * Both lists start empty rather than null, so an ad with no images or clicks gives an empty
     * list, until destroy sets clickUrls to null.
     */
    public List<String> imageUrls = new ArrayList<String>();
    public String callToAction;
    public List<String> clickUrls = new ArrayList<String>();
    public View adView;
    public AdExtras extras;
    public AdViewGroupListener layoutListener;
    public AdViewLayoutListener viewLayoutListener;
    public AdVideoListener videoListener;
    public AdClickHandler clickHandler;
    public String buttonText;
    public Object tag;
    public String brandName;
    public AdInfo adData;

    public String getBrandName() {
        return this.brandName;
    }

    public NativeAdBase() {
    }

    /**
     * Only the AdInfo is kept; the Context argument is not stored.
     */
    public NativeAdBase(Context context,AdInfo adData) {
        this.adData = adData;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /**
     * The listener runs before the event is recorded, so an exception it throws stops the
     * recording. With no listener set, the event is still recorded and notifyShown is still
     * called.
     */
    public void applyLayout(ViewGroup parentView, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        if (null != layoutListener) {
            layoutListener.onLayout(parentView, clickViews, layoutParams);
        }
        // 通知监听器后，记录广告事件并上报
        if (adData != null) {
            // An AdInfo whose id is -1 gets neither an event nor a shown notice; any other id,
            // including 0, gets both.
            if (adData.getId() != -1) {
                if (adData.isVideo()) {
                    adData.recordEvent(ByteXorDecoder.decode(new byte[]{}, 240), StringDecoder.decode(new byte[]{}, 139));
                } else {
                    adData.recordEvent(StringDecoder.decode(new byte[]{}, 17), ByteXorDecoder.decode(new byte[]{}, 143));
                }
                adData.notifyShown();
            }
        }
    }
    /**
     * Follows the same steps as applyLayout, but delivers to viewLayoutListener with an
     * AdViewHolder and passes its own arguments to recordEvent, so which method a host calls
     * decides what gets recorded.
     */
    public void applyViewHolderLayout(AdViewHolder holder, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        if (null != viewLayoutListener) {
            viewLayoutListener.onLayout(holder, clickViews, layoutParams);
        }
        // 通知监听器后，记录广告事件并上报
        if (adData != null) {
            if (adData.getId() != -1) {
                if (adData.isVideo()) {
                    adData.recordEvent(ByteXorDecoder.decode(new byte[]{}, 42), ByteXorDecoder.decode(new byte[]{}, 58));
                } else {
                    adData.recordEvent(StringDecoder.decode(new byte[]{}, 230), ByteXorDecoder.decode(new byte[]{}, 192));
                }
                adData.notifyShown();
            }
        }
    }

    /**
     * 将布局参数转为 FrameLayout.LayoutParams 后调用 applyLayout
     */
    public void applyLayoutParams(ViewGroup parentView, List<View> clickViews, ViewGroup.LayoutParams layoutParams) {
        // The cast throws ClassCastException unless the params are FrameLayout.LayoutParams or a
        // subclass; a null value passes through the cast.
        applyLayout(parentView, clickViews, (FrameLayout.LayoutParams) layoutParams);
    }


    public Bitmap getMediaBitmap() {
        return mediaBitmap;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    public String getDescriptionText() {
        return descriptionText;
    }


    /**
     * Each field is checked before it is cleared, so a second call does not fail on null fields.
     * adData itself is never set to null, though, so a second call runs release and reset on it
     * again.
     */
    public void destroy() {
        if (adData != null) {
            adData.release();
        }
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 88), StringDecoder.decode(new byte[]{}, 174));
        // Only the icon bitmap is recycled; mediaBitmap is just dropped, so its memory is freed
        // only once nothing else refers to it.
        if (iconBitmap != null && (!iconBitmap.isRecycled())) {
            iconBitmap.recycle();
        }
        iconBitmap = null;
        mediaBitmap = null;


        if (tag != null) {
            tag = null;
        }
        // After this, clickUrls is null, so getClickUrls returns null and
        // NativeAdImpl.addClickUrls throws NullPointerException on a destroyed ad.
        if (clickUrls != null) {
            clickUrls.clear();
            clickUrls = null;
        }

        if (extras != null) {
            extras = null;
        }
        if (layoutListener != null) {
            layoutListener = null;
        }
        if (clickHandler != null) {
            clickHandler = null;
        }
        if (videoListener != null) {
            videoListener = null;
        }

        if (adData != null) {
            adData.reset();
        }
        if (adView != null) {
            adView = null;
        }
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public void setClickHandler(AdClickHandler handler) {
        this.clickHandler = handler;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public interface AdVideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, String errorMsg);

        void onVideoAdStartPlay();

        void onVideoAdContinuePlay();

        void onVideoAdPaused();

        void onVideoAdComplete();
    }

    public interface AdClickHandler {
    }

    public interface AdExtras {
    }

    public interface AdViewGroupListener {
        public void onLayout(ViewGroup reactiveView, List<View> clickViews, FrameLayout.LayoutParams layoutParams);
    }

    public interface AdViewLayoutListener {
        public void onLayout(AdViewHolder holder, List<View> clickViews, FrameLayout.LayoutParams layoutParams);
    }

    /**
     * getAdData and getAdInfo return the same field.
     */
    public AdInfo getAdData() {
        return adData;
    }

    public AdInfo getAdInfo() {
        return adData;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public AdExtras getExtras() {
        return extras;
    }

    public AdViewLayoutListener getViewLayoutListener() {
        return viewLayoutListener;
    }

    public AdClickHandler getClickHandler() {
        return clickHandler;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getIconBitmap(){
        return iconBitmap;
    }

    public View getAdView(){
        return adView;
    }
}
