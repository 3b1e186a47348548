/*
 * Routes link navigation inside an ad WebView. http and https URLs stay in the WebView, and every
 * other scheme is handed to the system as an ACTION_VIEW intent. Page load errors are logged after
 * the default handling runs.
 */
package com.vivo.mobilead.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vivo.ad.model.ADItemData;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.util.VADLog;

public class HtmlWebViewClient extends WebViewClient {

    private static final String TAG = "HtmlWebViewClient";

    private final Context mContext;

    /**
     * Only the context is kept; the two views, the style and download flags and the ad item are
     * accepted but not stored.
     */
    public HtmlWebViewClient(Context context, CommonWebView webView, CommonWebView clickView, boolean h5Style,
                             boolean autoDownload, ADItemData adItemData) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // The scheme comparison ignores case, so "HTTPS:" also loads in place; a URL without a
        // scheme has a null scheme and takes the intent path.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the stored context start an activity even when it is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            VADLog.w(TAG, "no activity for " + scheme);
        }
        // Returning true tells the WebView the URL was handled, even when no activity could open
        // it, so the WebView never tries to load a non-web scheme itself.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        VADLog.w(TAG, "page error " + errorCode);
    }
}
