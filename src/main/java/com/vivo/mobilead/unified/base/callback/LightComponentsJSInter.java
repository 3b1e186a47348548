/*
 * Bridges a web page's JavaScript to native ad callbacks: the page calls commonClick, onClose or
 * onLoadFinish, and each forwards to the LightComponentsListener given at construction when it is
 * not null, then writes a VADLog debug line. Only commonClick carries data, pairing the page's
 * integer with an Analysis tied to the hosting LightComponentsWebView.
 */
package com.vivo.mobilead.unified.base.callback;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.unified.base.view.reward.web.LightComponentsWebView;
import com.vivo.mobilead.util.VADLog;

public class LightComponentsJSInter {
    private static final String TAG = null;
    private Context mContext;
    private LightComponentsListener mLightComponentsListener;
    private LightComponentsWebView lightComponentsWebView;

    public LightComponentsJSInter(Context context, LightComponentsWebView lightComponentsWebView, LightComponentsListener lightComponentsListener) {
        this.mContext = context;
        this.lightComponentsWebView = lightComponentsWebView;
        this.mLightComponentsListener = lightComponentsListener;
    }

    @JavascriptInterface
    public void commonClick(int i) {
        if (this.mLightComponentsListener != null) {
            // A fresh Analysis is built per click, and whatever setNative returns is what the
            // listener receives next to the unchanged integer.
            this.mLightComponentsListener.commonClick(i, new Analysis().setNative(this.lightComponentsWebView));
        }
        // The log line is written whether or not a listener is set.
        VADLog.d(ByteXorDecoder.decode(new byte[]{}, 238), ByteXorDecoder.decode(new byte[]{}, 162) + i);
    }

    @JavascriptInterface
    public void onClose() {
        if (this.mLightComponentsListener != null) {
            this.mLightComponentsListener.onClose();
        }
        VADLog.d(StringDecoder.decode(new byte[]{}, 163), ByteXorDecoder.decode(new byte[]{}, 227));
    }

    @JavascriptInterface
    public void onLoadFinish() {
        if (this.mLightComponentsListener != null) {
            this.mLightComponentsListener.onLoadFinish();
        }
        VADLog.d(StringDecoder.decode(new byte[]{}, 243), StringDecoder.decode(new byte[]{}, 235));
    }
}
