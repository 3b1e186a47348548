/*
 * A web view for ad light components that stays transparent and sits above its siblings, reports
 * page-load errors and exposes a JavaScript bridge once a listener is set. Each constructor fills
 * three string fields and then runs init. setData stores the ad item and installs an
 * HtmlWebViewClient whose error callback files a report. setLightComponentsListener registers a
 * LightComponentsJSInter bound to this view and the listener.
 */
package com.vivo.mobilead.unified.base.view.reward.web;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.nnative.viewcallback.S9View;
import com.vivo.mobilead.unified.base.callback.LightComponentsJSInter;
import com.vivo.mobilead.unified.base.callback.LightComponentsListener;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.web.HtmlWebViewClient;

public class LightComponentsWebView extends CommonWebView implements S9View {
    private ADItemData mAdItemData;
    private LightComponentsListener mLightComponentsListener;
    private String firstConstant;
    private String secondConstant;
    private String thirdConstant;

    public LightComponentsWebView(Context context) {
        super(context);
        // Each constructor sets these three fields before init, so they are assigned by the time
        // construction finishes.
        firstConstant = StringDecoder.decode(new byte[]{}, 11);
        secondConstant = ByteXorDecoder.decode(new byte[]{}, 103);
        thirdConstant = ByteXorDecoder.decode(new byte[]{}, 55);
        init();
    }

    public LightComponentsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstConstant = ByteXorDecoder.decode(new byte[]{}, 74);
        secondConstant = ByteXorDecoder.decode(new byte[]{}, 59);
        thirdConstant = ByteXorDecoder.decode(new byte[]{}, 220);
        init();
    }

    public LightComponentsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        firstConstant = StringDecoder.decode(new byte[]{}, 151);
        secondConstant = StringDecoder.decode(new byte[]{}, 194);
        thirdConstant = StringDecoder.decode(new byte[]{}, 208);
        init();
    }

    private void init() {
        // A transparent background lets whatever is behind the view show where the page draws
        // nothing, and bringToFront raises it above sibling views.
        setBackgroundColor(Color.TRANSPARENT);
        bringToFront();
    }

    public void setData(ADItemData itemData, final String sourceAppend) {
        mAdItemData = itemData;
        // A null item still overwrites mAdItemData but installs no client, so an earlier client
        // stays active.
        if (itemData == null) {
            return;
        }
        setWebViewClient(new HtmlWebViewClient(getContext(), this, this, mAdItemData.isH5Style(),
                false, itemData) {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String desc, String failUrl) {
                super.onReceivedError(webView, errorCode, desc, failUrl);
                // The item is read from the field when the error happens, so a later setData call
                // changes which item is reported.
                ReportUtil.reportLightComponentsError(LightComponentsWebView.this.mAdItemData, sourceAppend, 1);
            }
        });
    }

    public void setLightComponentsListener(LightComponentsListener lightComponentsListener) {
        mLightComponentsListener = lightComponentsListener;
        // A null listener adds no bridge and leaves any bridge added earlier in place.
        if (mLightComponentsListener != null) {
            addJavascriptInterface(new LightComponentsJSInter(getContext(), this, mLightComponentsListener), ByteXorDecoder.decode(new byte[]{}, 96));
        }
    }
}
