/*
 * Puts a reward web view into a virtual-view node and forwards every call to it: data binding, the
 * web callback, display flags, the page-display notice, and the pause, resume and destroy
 * lifecycle. It holds no state of its own beyond the wrapped view.
 */
package com.vivo.mobilead.unified.base.dynamic.view;

import com.vivo.ad.model.ADItemData;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.view.reward.web.RewardWebView;
import com.vivo.mobilead.unified.base.view.reward.web.RewardWebViewCallback;

public class NWeb extends NativeViewBase {

    private final RewardWebView mWebView;

    public NWeb(VafContext context, ViewCache cache) {
        super(context, cache);
        mWebView = new RewardWebView(context.forViewConstruction());
        __mNative = mWebView;
    }

    public void setData(ADItemData adItemData, String sourceAppend, BackUrlInfo backUrlInfo, int interfaceVersion,
                        int renderType) {
        // The five arguments reach the web view unchanged and in the same order.
        mWebView.setData(adItemData, sourceAppend, backUrlInfo, interfaceVersion, renderType);
    }

    public void setWebCallback(RewardWebViewCallback callback) {
        mWebView.setWebCallback(callback);
    }

    public void setMute(boolean mute) {
        // Maps mute onto the WebView media-gesture setting. True makes media wait for a user
        // gesture before it plays. False lets media start without a gesture.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(mute);
    }

    public void setFrom(int from) {
        mWebView.setFrom(from);
    }

    public void setInteract(boolean interact) {
        mWebView.setInteract(interact);
    }

    public void setSmartH5(boolean smartH5) {
        mWebView.setSmartH5(smartH5);
    }

    public void setPreloadFlag(int preloadFlag) {
        mWebView.setPreloadFlag(preloadFlag);
    }

    public void notifyPageDisplay() {
        mWebView.notifyPageDisplay();
    }

    public void pause() {
        mWebView.pause();
    }

    public void resume() {
        mWebView.resume();
    }

    public void destroy() {
        mWebView.destroy();
    }
}
