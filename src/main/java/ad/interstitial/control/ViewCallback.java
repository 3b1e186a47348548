/*
 * Once the ad's views are laid out, passes the holder's root view, the clickable views and the
 * layout parameters, along with the request and its NativeAdImpl, to the agent's registerView.
 */
package ad.interstitial.control;

import app.core.ad.nativead.AdViewHolder;
import app.core.ad.nativead.NativeAdBase;
import app.core.ad.nativead.NativeAdImpl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 *  广告View准备好后注册到原生广告
 */
public class ViewCallback implements NativeAdBase.AdViewLayoutListener {

    public final AdListener adListener;
    public final NativeAdImpl nativeAd;

    public ViewCallback(AdListener adListener, NativeAdImpl nativeAd) {
        this.adListener = adListener;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onLayout(AdViewHolder adViewHolder, List<View> list, FrameLayout.LayoutParams layoutParams) {
        // The holder's view must be a ViewGroup, since it is cast to one before registration.
        adListener.appInfo.registerView((ViewGroup) adViewHolder.getView(), list, adListener.adInfo, layoutParams, nativeAd);
    }
}
