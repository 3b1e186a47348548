/*
 * Abstract banner ad container that subclasses fill through render and size through the default
 * width and height methods. It keeps the screen and view coordinates of the last finger lift in
 * protected fields for subclasses to read. It builds a feedback view from the source append string
 * set beforehand. Background, button and close clicks go out through the BannerClickListener.
 */
package com.vivo.mobilead.unified.base.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.ad.feedback.UnifiedFeedBackView;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdMaterial;
import com.vivo.mobilead.model.Analysis;

public abstract class BaseBannerAdView extends FrameLayout {

    protected BannerClickListener mBannerClickListener;
    protected View feedBackView;
    protected String mSourceAppend;
    protected int rawX;
    protected int rawY;
    protected int x;
    protected int y;

    public BaseBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract int getDefaultHeight();

    public abstract int getDefaultWidth();

    public abstract void render(ADItemData adItemData, int firstLayer);

    public void setBannerClickListener(BannerClickListener listener) {
        mBannerClickListener = listener;
    }

    public void setSourceAppend(String sourceAppend) {
        mSourceAppend = sourceAppend;
    }

    /**
     * Does nothing when either argument is null. Otherwise it builds the feedback view with the
     * current mSourceAppend, so setSourceAppend must be called first for its value to be used. The
     * view keeps its own size and is pinned to the parent's bottom end corner.
     */
    protected void setFeedBackView(ViewGroup parent, ADItemData adItemData) {
        if (parent == null || adItemData == null) {
            return;
        }
        feedBackView = new UnifiedFeedBackView.BuilderNewFeedBack(getContext(), adItemData, mSourceAppend).getView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.END);
        parent.addView(feedBackView, params);
    }

    /**
     * Returns an empty string rather than null when the item or its material is missing; otherwise
     * it returns whatever the material's getSummary gives.
     */
    protected String getSummary(ADItemData adItemData) {
        AdMaterial material = adItemData == null ? null : adItemData.getAdMaterial();
        return material == null ? "" : material.getSummary();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_UP is captured, so the fields hold the lift point of the last completed
        // touch. Raw values are screen coordinates and x and y are relative to this view,
        // truncated to int. The event always reaches super afterwards, so children still receive
        // it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawX = (int) event.getRawX();
            rawY = (int) event.getRawY();
            x = (int) event.getX();
            y = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    public interface BannerClickListener {
        void onBgClick(ADItemData adItemData, Analysis analysis);

        void onBtnClick(ADItemData adItemData, Analysis analysis);

        void onCloseClick();
    }
}
