/*
 * Base for third-party native express wrappers. Subclasses load from a bid response and build
 * mNativeExpressView in updateView. notifyAdReady then reports the result to the native express
 * listener.
 */
package com.vivo.mobilead.unified.nativead;

import android.content.Context;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.ThirdBaseAdWrap;
import com.vivo.mobilead.unified.base.VivoAdError;

public abstract class ThirdNativeExpressAdWrap extends ThirdBaseAdWrap {

    public VivoNativeExpressView mNativeExpressView;

    public ThirdNativeExpressAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
    }

    public abstract void handleBidResponse(ADItemData adItemData, long startTime);

    public abstract void updateView();

    public void setAdListener(UnifiedVivoNativeExpressAdListener listener) {
        mAdListener = listener;
    }

    /**
     * Calls updateView first so the subclass can build the view; if the view is still null
     * afterwards, the listener gets onAdFailed instead of onAdReady. The stored listener is cast,
     * so it must be a native express listener.
     */
    public void notifyAdReady() {
        updateView();
        UnifiedVivoNativeExpressAdListener listener = (UnifiedVivoNativeExpressAdListener) mAdListener;
        if (listener == null) {
            return;
        }
        if (mNativeExpressView != null) {
            listener.onAdReady(mNativeExpressView);
        } else {
            listener.onAdFailed(new VivoAdError(40218, ""));
        }
    }

    /**
     * Positive widths pass through, while zero or a negative width becomes -1, e.g. 0 gives -1.
     */
    public int getWidth(Context context, int width) {
        return width > 0 ? width : -1;
    }
}
