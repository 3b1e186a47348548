// Stand-in for the maker's web view library (com.vivo.ic.webview): a WebView with JavaScript on, a progress callback and a record of whether the user touched it.
package com.vivo.ic.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CommonWebView extends WebView {

    private boolean mClick;

    public CommonWebView(Context context) {
        super(context);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public void setWebCallBack(final WebCallBack callBack) {
        setWebChromeClient(callBack == null ? null : new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                callBack.onProgressChanged(newProgress);
            }
        });
    }

    public boolean isClick() {
        return mClick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mClick = true;
        }
        return super.onTouchEvent(event);
    }
}
