/*
 * FrameLayout base for express ads that reports exposure once and notifies a detach listener when
 * it leaves the window. Exposure fires on the first pre-draw while the view is shown and an
 * exposure listener is set. The class also carries a bidding wrapper and a slide-click flag for
 * other code to read back. It can report the on-screen rectangle it occupies.
 */
package com.vivo.mobilead.unified.base.view.nativeexpress;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.callback.ExposureListener;
import com.vivo.mobilead.util.appstore.DetachedListener;

public class BaseNativeExpressView extends FrameLayout {

    private BaseAdWrap mBiddingImpl;
    private boolean mSlideClick;
    private boolean mExposed;
    private ExposureListener mExposureListener;
    private DetachedListener mDetachedListener;

    public BaseNativeExpressView(Context context) {
        super(context);
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Until a listener is set and the view is shown, the hook stays registered and
                // rechecks on each draw. After firing it removes itself, and mExposed guards
                // against a second report.
                if (!mExposed && isShown() && mExposureListener != null) {
                    mExposed = true;
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    mExposureListener.onExposure();
                }
                return true;
            }
        });
    }

    public void setExposureListener(ExposureListener listener) {
        mExposureListener = listener;
    }

    public void setDetachedListener(DetachedListener listener) {
        mDetachedListener = listener;
    }

    public void setSlideClick(boolean slideClick) {
        mSlideClick = slideClick;
    }

    public boolean isSlideClick() {
        return mSlideClick;
    }

    public void setBiddingImpl(BaseAdWrap biddingImpl) {
        mBiddingImpl = biddingImpl;
    }

    public BaseAdWrap getBiddingImpl() {
        return mBiddingImpl;
    }

    /**
     * Fills the rectangle in root coordinates. The boolean from getGlobalVisibleRect, which says
     * whether any part is visible, is not passed on, so callers get only the rectangle.
     */
    public Rect getBounds() {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        return rect;
    }

    /**
     * Clears the children first, then detaches itself from its parent. If the view was attached,
     * that removal runs onDetachedFromWindow and therefore the detach listener.
     */
    public void destroy() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDetachedListener != null) {
            mDetachedListener.onDetach();
        }
    }

    public interface RenderCallcack {
        void onRender(BaseNativeExpressView view);
    }
}
