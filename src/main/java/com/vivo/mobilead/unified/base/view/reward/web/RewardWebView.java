/*
 * Hosts a reward ad's web page and reports page events to one RewardWebViewCallback. setData
 * installs a page client that tracks whether the current load failed, then loads either the
 * interaction URL or the link URL. The flags from the setters only take effect if set before
 * setData is called or touches arrive. The interact flag picks the URL and makes a lifted finger
 * count as a click. The preload flag decides whether notifyPageDisplay retries a failed page.
 */
package com.vivo.mobilead.unified.base.view.reward.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.WebCallBack;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.web.HtmlWebViewClient;

public class RewardWebView extends CommonWebView {

    private RewardWebViewCallback mWebCallback;
    private boolean mSmartH5;
    private boolean mInteract;
    /**
     * Set by onReceivedError and cleared at each page start; it suppresses onFinish for a failed
     * load and is the condition notifyPageDisplay checks before reloading.
     */
    private boolean mLoadError;
    private int mFrom;
    /**
     * Defaults to 1, so notifyPageDisplay never reloads unless a caller sets 0.
     */
    private int mPreloadFlag = 1;

    public RewardWebView(Context context) {
        super(context);
        // Installed in the constructor, so progress is forwarded even before setData; only the
        // event is passed on, not the percentage, and it is dropped while no callback is set.
        setWebCallBack(new WebCallBack() {
            @Override
            public void onProgressChanged(int progress) {
                if (mWebCallback != null) {
                    mWebCallback.onProgress();
                }
            }
        });
    }

    public void setSmartH5(boolean smartH5) {
        mSmartH5 = smartH5;
    }

    public void setInteract(boolean interact) {
        mInteract = interact;
    }

    public void setFrom(int from) {
        mFrom = from;
    }

    public void setPreloadFlag(int preloadFlag) {
        mPreloadFlag = preloadFlag;
    }

    public void setWebCallback(RewardWebViewCallback webCallback) {
        mWebCallback = webCallback;
    }

    public void setData(ADItemData adItemData, String sourceAppend, BackUrlInfo backUrlInfo, int interfaceVersion,
                        int renderType) {
        if (adItemData == null) {
            return;
        }
        setWebViewClient(new HtmlWebViewClient(getContext(), this, this, adItemData.isH5Style(), false, adItemData) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clearing here keeps an error from an earlier load from suppressing onFinish of a
                // new one.
                mLoadError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // WebView still calls onPageFinished after a failed load, so the flag keeps the
                // owner from getting both onError and onFinish for the same load.
                if (!mLoadError && mWebCallback != null) {
                    mWebCallback.onFinish(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mLoadError = true;
                if (mWebCallback != null) {
                    mWebCallback.onError();
                }
            }
        });
        // The interaction URL is used only when the interact flag is set and interact info exists;
        // otherwise the link URL. If the chosen URL is empty nothing loads and no callback fires.
        String url = mInteract && adItemData.getInteractInfo() != null
                ? adItemData.getInteractInfo().getInteractUrl() : adItemData.getLinkUrl();
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    public void notifyPageDisplay() {
        // Retries only a failed load, and only when the preload flag is 0; with the default 1 this
        // does nothing.
        if (mLoadError && mPreloadFlag == 0) {
            reload();
        }
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In interact mode every finger lift is reported as a click on area 1; the event still
        // goes to super so the page receives the touch too.
        if (event.getAction() == MotionEvent.ACTION_UP && mInteract && mWebCallback != null) {
            mWebCallback.onClick(1, mSmartH5, Constants.TriggerAction.CLICK);
        }
        return super.onTouchEvent(event);
    }
}
