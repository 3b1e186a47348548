/*
 * Hosts a full-screen WebView page for account and payment web flows, and gives the loaded page a
 * JavaScript bridge that reports login, logout, payment results and other events back to native
 * managers. onCreate builds the layout, configures the WebView clients, reads the close type,
 * start URL and kill-on-exit flag from the params map, then calls loadUrl, which attaches the
 * bridge only when the start URL passes isAllowedUrl. Each bridge method except close re-checks
 * currentUrl before acting; loadUrl and shouldOverrideUrlLoading keep that field up to date. The
 * static accessors let the anonymous clients and JsBridge read and write the page's private state.
 * On destroy, handleCloseType reports the session outcome according to closeType before the
 * WebView is torn down.
 */
package com.vivo.unionsdk.cookie2;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.sdkplugin.AntiAddictionManager;
import com.vivo.sdkplugin.plugin.PluginDetail;
import com.vivo.sdkplugin.plugin.PluginRegistry;
import com.vivo.unionsdk.cookie.AccountCookieManager;
import com.vivo.unionsdk.cookie.LoginManager;
import com.vivo.unionsdk.cookie.VivoUnionManager;
import com.vivo.unionsdk.dynamic.stability.ExceptionReporter;
import com.vivo.unionsdk.payment.PayManager;
import com.vivo.unionsdk.u.UrlWhitelist;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.utils.DensityUtil;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

public class WebPage extends BasePage {
    private WebView webView;
    private TextView hintView;
    private ProgressBar progressBar;
    /**
     * -1 matches neither case in handleCloseType, so closing the page reports nothing unless the
     * params supply 0 or 1.
     */
    private int closeType = -1;
    /**
     * The start URL after loadUrl has appended its parameter; onVivoAccountLogout uses it again to
     * re-sync cookies.
     */
    private String url;
    /**
     * Set by the bridge's clearHistory when given a nonzero delay, and consumed by the next
     * doUpdateVisitedHistory callback.
     */
    private boolean historyClearPending;
    private boolean killProcessOnExit = false;
    /**
     * Volatile because it is written on the UI thread by shouldOverrideUrlLoading and loadUrl, but
     * read by JavascriptInterface methods, which WebView calls on a background thread.
     */
    private volatile String currentUrl;
    /**
     * Set by the login bridge call; when it is still false at destroy with closeType 0, login
     * state 1 is dispatched.
     */
    private boolean loggedIn;

    public WebPage(Activity activity, Map<String, String> params) {
        super(activity, params);
    }

    @SuppressWarnings("deprecation")
    private void setupLayout() {
        // ADJUST_RESIZE shrinks the layout when the soft keyboard opens, so form fields in the
        // page stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        RelativeLayout rootLayout = new RelativeLayout(activity);
        webView = new WebView(activity);
        rootLayout.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        // The hint fills the whole page and stays hidden until onReceivedError shows it over the
        // failed content.
        hintView = new TextView(activity);
        RelativeLayout.LayoutParams hint1LP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        hint1LP.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(hintView, hint1LP);
        hintView.setText(ByteXorDecoder.decode(new byte[]{}, 41));
        hintView.setBackgroundColor(Color.WHITE);
        hintView.setGravity(Gravity.CENTER);
        hintView.setVisibility(View.GONE);
        // While the hint is visible this listener consumes every touch, so the page underneath
        // cannot be tapped; on finger-up it hides the hint and reloads. When the hint is hidden it
        // returns false and the WebView handles touches as usual.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (WebPage.getHintView(WebPage.this).getVisibility() != View.VISIBLE) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    WebPage.getHintView(WebPage.this).setVisibility(View.GONE);
                    if (WebPage.getWebView(WebPage.this) != null) {
                        WebPage.getWebView(WebPage.this).reload();
                    }
                }
                return true;
            }

        });
        // A 2dp horizontal bar with no layout rules sits at the top edge, and because it is added
        // after the WebView it is drawn above it; onProgressChanged drives it.
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        rootLayout.addView(progressBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 2.0F)));
        // setContentView runs here, so onCreate must call requestWindowFeature before setupLayout.
        activity.setContentView(rootLayout);
    }

    @SuppressWarnings("deprecation")
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the JsBridge that loadUrl adds to be callable.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName(StringDecoder.decode(new byte[]{}, 220));
        webSettings.setAppCachePath(activity.getCacheDir().getAbsolutePath());
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAppCacheEnabled(true);
        // The last setCacheMode call wins, so the mode in effect is LOAD_NO_CACHE.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Three interface names are removed before any page loads, so pages cannot reach objects
        // registered under them.
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, 212));
        webView.removeJavascriptInterface(ByteXorDecoder.decode(new byte[]{}, 117));
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, 181));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (WebPage.isHistoryClearPending(WebPage.this) && WebPage.getWebView(WebPage.this) != null) {
                    WebPage.setHistoryClearPending(WebPage.this, false);
                    WebPage.getWebView(WebPage.this).clearHistory();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LOG.d(StringDecoder.decode(new byte[]{}, 43), ByteXorDecoder.decode(new byte[]{}, 102) + url);
                // Started and finished callbacks toggle the bar, so it shows only while a page is
                // loading.
                WebPage.getProgressBar(WebPage.this).setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebPage.getProgressBar(WebPage.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The failed page is replaced by a fixed URL and the hint overlay is shown; a tap
                // on the hint hides it and reloads.
                view.loadUrl(ByteXorDecoder.decode(new byte[]{}, 249));
                WebPage.getHintView(WebPage.this).setVisibility(View.VISIBLE);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false for a null URL leaves it to the WebView's default handling.
                if (url == null) {
                    return false;
                }
                LOG.d(StringDecoder.decode(new byte[]{}, 79), ByteXorDecoder.decode(new byte[]{}, 231) + url);
                if (URLUtil.isNetworkUrl(url)) {
                    // A network URL that fails the whitelist is consumed without loading, so the
                    // view stays on its current page.
                    if (!UrlWhitelist.isUrlAllowed(url)) {
                        LOG.e(ByteXorDecoder.decode(new byte[]{}, 192), ByteXorDecoder.decode(new byte[]{}, 61));
                        return true;
                    }
                    // currentUrl is set before the load starts, so bridge checks made from the new
                    // page are made against its URL.
                    WebPage.setCurrentUrl(WebPage.this, url);
                    String currentUrl1 = view.getUrl();
                    LOG.d(ByteXorDecoder.decode(new byte[]{}, 47), ByteXorDecoder.decode(new byte[]{}, 11) + currentUrl1);
                    // On the first navigation there is no current page URL, so the load goes out
                    // with no extra header.
                    if (TextUtils.isEmpty(currentUrl1)) {
                        view.loadUrl(url);
                    } else {
                        Map<String, String> headers = new HashMap<String, String>();
                        try {
                            String currentUrl = UrlHelpers.getPureUrl(view.getUrl());
                            // The header value is the current page URL passed through
                            // UrlHelpers.getPureUrl; if that throws, the catch below falls back to
                            // a plain load.
                            headers.put(ByteXorDecoder.decode(new byte[]{}, 196), currentUrl);
                            view.loadUrl(url, headers);
                        } catch (Exception e) {
                            LOG.d(StringDecoder.decode(new byte[]{}, 44), ByteXorDecoder.decode(new byte[]{}, 53), e);
                            view.loadUrl(url);
                        }
                    }
                    return true;
                }
                // A URL that is not http or https is handed to another app as an Intent with a
                // fixed action; if no app takes it, startActivity throws and the error is only
                // logged. Returning true in both cases keeps the WebView from trying to load that
                // scheme itself.
                String action = StringDecoder.decode(new byte[]{}, 70);
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(action, uri);
                    WebPage.getActivityForIntent(WebPage.this).startActivity(intent);
                } catch (Exception e) {
                    String message = e.getMessage();
                    LOG.d(ByteXorDecoder.decode(new byte[]{}, 200), message);
                }
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, which matches the bar's default maximum.
                WebPage.getProgressBar(WebPage.this).setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

        });
        webView.setDownloadListener(new DownloadListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Downloads are passed to the external browser; when the download URL is the
                // page's own current URL, the view goes back so it does not stay on that entry.
                Helpers.openByBrowser(WebPage.getActivityForDownload(WebPage.this), url);
                if (TextUtils.equals(url, WebPage.getWebView(WebPage.this).getUrl())) {
                    WebPage.getWebView(WebPage.this).goBack();
                }
            }

        });
    }

    @SuppressWarnings("deprecation")
    private void handleCloseType() {
        if (closeType == 0) {
            if (!loggedIn) {
                LoginManager.getInstance().dispatchLoginState(1, null, -1);
            }
        } else if (closeType == 1) {
            if (PayManager.getInstance().isPaying()) {
                PayManager.getInstance().notifyPayResult(activity);
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void loadUrl(String currentUrl2) {
        // An empty URL loads nothing and leaves the bridge unattached.
        if (TextUtils.isEmpty(currentUrl2)) {
            return;
        }
        // A URL that fails isAllowedUrl is never loaded, and an interface name is removed from the
        // view so no bridge is left attached to it.
        if (!isAllowedUrl(currentUrl2)) {
            if (webView != null) {
                webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, 9));
            }
            return;
        }
        if (webView != null) {
            // The bridge is added before loadUrl so the first page can call it. Every method also
            // re-checks currentUrl, because later navigation keeps the same bridge.
            webView.addJavascriptInterface(new JsBridge(), ByteXorDecoder.decode(new byte[]{}, 10));
            Map<String, String> headers = new HashMap<String, String>();
            headers.put(ByteXorDecoder.decode(new byte[]{}, 85), StringDecoder.decode(new byte[]{}, 141));
            url = UrlHelpers.appendParams(currentUrl2, headers);
            // Cookies are written for the final URL before the request is made, so the first
            // request carries them.
            CookieHelper.updateCookies(activity, url);
            // currentUrl is set from the same final URL, so bridge calls from the start page pass
            // their URL check.
            currentUrl = url;
            webView.loadUrl(url);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupLayout();
        setupWebView();
        setCloseType(params.get(ByteXorDecoder.decode(new byte[]{}, 6)));
        String url3 = params.get(StringDecoder.decode(new byte[]{}, 58));
        loadUrl(url3);
        String tmpKillProcess = params.get(ByteXorDecoder.decode(new byte[]{}, 121));
        if (!TextUtils.isEmpty(tmpKillProcess)) {
            // Boolean.parseBoolean yields true only for "true" in any case; any other text leaves
            // the flag false.
            killProcessOnExit = Boolean.parseBoolean(tmpKillProcess);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first walks the WebView history; only when there is none can the process be killed
        // or the page closed by BasePage.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (killProcessOnExit) {
            Helpers.killCurrentProcess();
        }
        return super.onBackPressed();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {
        // handleCloseType runs first, while loggedIn and PayManager still reflect this session.
        handleCloseType();
        if (webView != null) {
            webView.clearHistory();
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setOrientation() {
        try {
            // Portrait is requested only when it is not already set, so no redundant orientation
            // request is made; any exception is only logged.
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            String errLog = ByteXorDecoder.decode(new byte[]{}, 242) + e.getMessage();
            LOG.e(StringDecoder.decode(new byte[]{}, 94), errLog);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9527 && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    private void setCloseType(String tmpCloseType) {
        // An empty value leaves closeType at -1, and non-numeric text is logged and leaves the
        // previous value in place.
        try {
            if (!TextUtils.isEmpty(tmpCloseType)) {
                closeType = Integer.valueOf(tmpCloseType);
            }
        } catch (NumberFormatException e) {
            String message = e.toString();
            LOG.i(StringDecoder.decode(new byte[]{}, 121), message);
        }
    }

    /**
     * Page JavaScript calls these methods on a WebView background thread. Each method except close
     * checks the live currentUrl with isAllowedUrl and catches Throwable, reporting it to
     * ExceptionReporter, so no error reaches the page script.
     */
    public class JsBridge {

        @JavascriptInterface
        public void addAccountSecretParam(String param) {
            try {
                String currentUrl = WebPage.getCurrentUrl(WebPage.this);
                if (!WebPage.isAllowedUrl(WebPage.this, currentUrl)) {
                    return;
                }
                CookieHelper.addAccountSecretParam(WebPage.getActivityForSecret(WebPage.this), param);
            } catch (Throwable ex) {
                ExceptionReporter.getInstance().report(ex, true);
            }
        }

        @JavascriptInterface
        public void onVivoAccountLogin(final String cookies) {
            try {
                String currentUrl = WebPage.getCurrentUrl(WebPage.this);
                if (!WebPage.isAllowedUrl(WebPage.this, currentUrl)) {
                    return;
                }
                WebPage.setLoggedIn(WebPage.this, true);
                final String cookie2 = CookieHelper.getCookie(cookies);
                final PluginDetail detail = CookieHelper.parseCookieInfo(cookies);
                LoginManager.getInstance().setLoginInfo(detail);
                PluginRegistry.getInstance().register(WebPage.getActivityForLogin(WebPage.this).getPackageName(), detail, null);
                ThreadUtils.runOnUiThread(new SafetyTask() {

                    @Override
                    public void doTask() {
                        LoginManager.getInstance().dispatchLoginState(0, detail, -1);
                        PayManager.getInstance().applyPayParams(cookies);
                        WebPage.this.closeWindow();
                    }

                });
                ThreadUtils.runOnWorkerThread(new SafetyTask() {

                    @Override
                    public void doTask() {
                        AccountCookieManager.getInstance(WebPage.getActivityForLogin(WebPage.this)).saveAccount(detail, cookie2);
                    }

                });
            } catch (Throwable ex) {
                ExceptionReporter.getInstance().report(ex, true);
            }
        }

        @JavascriptInterface
        public void onVivoAccountLogout(final int resultStatus) {
            try {
                String currentUrl = WebPage.getCurrentUrl(WebPage.this);
                if (!WebPage.isAllowedUrl(WebPage.this, currentUrl)) {
                    return;
                }
                if (resultStatus == 1) {
                    clearAllCookie();
                    if (WebPage.getWebView(WebPage.this) != null) {
                        CookieHelper.updateCookies(WebPage.getActivityForLogout(WebPage.this), WebPage.getUrl(WebPage.this));
                    }
                }
            } catch (Throwable ex) {
                ExceptionReporter.getInstance().report(ex, true);
            }
        }

        @JavascriptInterface
        public void clearAllCookie() {
            try {
                LOG.e(ByteXorDecoder.decode(new byte[]{}, 213), StringDecoder.decode(new byte[]{}, 191));
                String currentUrl = WebPage.getCurrentUrl(WebPage.this);
                if (!WebPage.isAllowedUrl(WebPage.this, currentUrl)) {
                    return;
                }
                CookieHelper.clearAllCookies();
            } catch (Throwable ex) {
                ExceptionReporter.getInstance().report(ex, true);
            }
        }

        @JavascriptInterface
        public void doAntiAddiction(String data, boolean toServer) {
            LOG.i(ByteXorDecoder.decode(new byte[]{}, 114), ByteXorDecoder.decode(new byte[]{}, 240));
            try {
                String currentUrl = WebPage.getCurrentUrl(WebPage.this);
                if (!WebPage.isAllowedUrl(WebPage.this, currentUrl)) {
                    return;
                }
                AntiAddictionManager.getInstance().startAntiAddiction(WebPage.getActivityForAntiAddiction(WebPage.this).getApplicationContext(), data, toServer);
            } catch (Throwable ex) {
                ExceptionReporter.getInstance().report(ex, true);
            }
        }

        @JavascriptInterface
        public void onPayResult(final int errorCode, final String token, final String orderAmount) {
            try {
                String currentUrl = WebPage.getCurrentUrl(WebPage.this);
                if (!WebPage.isAllowedUrl(WebPage.this, currentUrl)) {
                    return;
                }
                PayManager.getInstance().setPayResult(errorCode, token, orderAmount);
            } catch (Throwable ex) {
                ExceptionReporter.getInstance().report(ex, true);
            }
        }

        @JavascriptInterface
        public void close() {
            // No URL check or try block here, so any page holding the bridge can close the window.
            WebPage.this.closeWindow();
        }

        @JavascriptInterface
        public void clearHistory(int delayTime) {
            try {
                String currentUrl = WebPage.getCurrentUrl(WebPage.this);
                if (!WebPage.isAllowedUrl(WebPage.this, currentUrl)) {
                    return;
                }
                // A delay of 0 clears history now, posted to the view's UI thread because this
                // method runs on a background thread. Any other value, such as 500, only sets the
                // pending flag, and doUpdateVisitedHistory clears history on the next history
                // update; the delay value itself is never used as a time.
                if (delayTime == 0) {
                    if (WebPage.getWebView(WebPage.this) != null) {
                        WebPage.getWebView(WebPage.this).post(new Runnable() {

                            @Override
                            public void run() {
                                WebPage.getWebView(WebPage.this).clearHistory();
                            }

                        });
                    }
                } else {
                    WebPage.setHistoryClearPending(WebPage.this, true);
                }
            } catch (Throwable ex) {
                ExceptionReporter.getInstance().report(ex, true);
            }
        }

        @JavascriptInterface
        public void forceKillGame() {
            try {
                String currentUrl = WebPage.getCurrentUrl(WebPage.this);
                if (!WebPage.isAllowedUrl(WebPage.this, currentUrl)) {
                    return;
                }
                Helpers.killCurrentProcess();
            } catch (Throwable ex) {
                ExceptionReporter.getInstance().report(ex, true);
            }
        }

        @JavascriptInterface
        public String getFingerCode() {
            try {
                String currentUrl = WebPage.getCurrentUrl(WebPage.this);
                if (!WebPage.isAllowedUrl(WebPage.this, currentUrl)) {
                    return "";
                }
                return VivoUnionManager.getInstance().getCurrentOpenId();
            } catch (Throwable ex) {
                ExceptionReporter.getInstance().report(ex, true);
            }
            return "";
        }

        @JavascriptInterface
        public void restartPay(final String token, final String orderAmount) {
            try {
                String currentUrl = WebPage.getCurrentUrl(WebPage.this);
                if (!WebPage.isAllowedUrl(WebPage.this, currentUrl)) {
                    return;
                }
                // The token and amount are only logged; reopenPayPage receives just the Activity.
                LOG.d(StringDecoder.decode(new byte[]{}, 59), StringDecoder.decode(new byte[]{}, 72) + token + StringDecoder.decode(new byte[]{}, 115) + orderAmount);
                PayManager.getInstance().reopenPayPage(WebPage.getActivityForPay(WebPage.this));
            } catch (Throwable ex) {
                ExceptionReporter.getInstance().report(ex, true);
            }
        }

    }

    /**
     * These static accessors let the anonymous clients and JsBridge read and write the page's
     * private fields.
     */
    public static ProgressBar getProgressBar(WebPage webPage) {
        return webPage.progressBar;
    }

    public static TextView getHintView(WebPage webPage) {
        return webPage.hintView;
    }

    public static WebView getWebView(WebPage webPage) {
        return webPage.webView;
    }

    // Only network URLs without user info on trusted hosts may use the JS bridge
    private boolean isAllowedUrl(String currentUrl) {
        if (TextUtils.isEmpty(currentUrl)) {
            return false;
        }
        if (!URLUtil.isNetworkUrl(currentUrl)) {
            return false;
        }
        Uri uri = Uri.parse(currentUrl);
        if (uri.getUserInfo() != null) {
            return false;
        }
        String host = uri.getHost();
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 152), ByteXorDecoder.decode(new byte[]{}, 126) + host);
        // A host containing a fixed marker string is rejected outright; for any other host the
        // whitelist decides on the full URL. uri.getHost() is dereferenced here with no null
        // check.
        if (!host.contains(StringDecoder.decode(new byte[]{}, 104))) {
            return UrlWhitelist.isUrlAllowed(currentUrl);
        }
        return false;
    }

    public static Activity getActivityForLogin(WebPage webPage) {
        return webPage.activity;
    }

    public static Activity getActivityForLogout(WebPage webPage) {
        return webPage.activity;
    }

    public static Activity getActivityForIntent(WebPage webPage) {
        return webPage.activity;
    }

    public static Activity getActivityForPay(WebPage webPage) {
        return webPage.activity;
    }

    public static Activity getActivityForSecret(WebPage webPage) {
        return webPage.activity;
    }

    public static Activity getActivityForAntiAddiction(WebPage webPage) {
        return webPage.activity;
    }

    public static Activity getActivityForDownload(WebPage webPage) {
        return webPage.activity;
    }

    public static String getUrl(WebPage webPage) {
        return webPage.url;
    }

    /**
     * The setters return the value they store, so a call can also be used as an expression.
     */
    public static String setCurrentUrl(WebPage webPage, String currentUrl) {
        webPage.currentUrl = currentUrl;
        return currentUrl;
    }

    /**
     * Static wrapper so JsBridge and the clients can call the private check.
     */
    public static boolean isAllowedUrl(WebPage webPage, String currentUrl) {
        return webPage.isAllowedUrl(currentUrl);
    }

    public static String getCurrentUrl(WebPage webPage) {
        return webPage.currentUrl;
    }

    public static boolean setHistoryClearPending(WebPage webPage, boolean historyClearPending) {
        webPage.historyClearPending = historyClearPending;
        return historyClearPending;
    }

    public static boolean setLoggedIn(WebPage webPage, boolean loggedIn) {
        webPage.loggedIn = loggedIn;
        return loggedIn;
    }

    public static boolean isHistoryClearPending(WebPage webPage) {
        return webPage.historyClearPending;
    }

    public static String getAppId(WebPage webPage) {
        return webPage.appId;
    }

}
