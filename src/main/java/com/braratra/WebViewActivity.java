/*
 * Shows a web page in a full-screen WebView and reports outcomes back to the caller through
 * activity results. The page is either text loaded from bundled resources, chosen by an intent
 * flag, or a URL passed in the intent. onCreate configures the WebView, picks the content and
 * wires the error and retry views; only when no bundled page is used does it attach PageClient,
 * ChromeClient, DownloadHandler and JsBridge. PageClient and the retry button share errorState and
 * the progress and error views to move between the loading, failed and retried states.
 * ChromeClient's file chooser leaves a pending callback in fileCallback, which onActivityResult
 * completes and clears, and downloads pass through a confirmation dialog before DownloadManager
 * queues them.
 */
package com.braratra;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;
import app.download.task.DownloadManager;
import app.update.nav.NavigationParams;
import app.assetloader.AssetConfigLoader;
import app.assetloader.ConfigManager;
import app.assetloader.LogUtils;
import app.assetloader.StringCodec;
import app.bootstrap.AdSdkHolder;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yh.emkp.vivo.R;

import java.math.BigDecimal;
import java.util.List;

public class WebViewActivity extends Activity {
    /**
     * Request code for the file picker; onActivityResult only hands a picked file to fileCallback
     * when the returning code equals this value.
     */
    private static final int FILE_REQUEST_CODE = 36865;
    public WebView webView;
    public RelativeLayout errorLayout;
    /**
     * Optional loading indicator; every use checks it for null, so the layout may leave it out.
     */
    public View progressView = null;
    /**
     * Latest load progress reported by ChromeClient, in the WebView range 0 to 100.
     */
    public int progress;
    public TextView retryView;
    /**
     * 1 after a main-frame load error, 0 otherwise; onPageFinished reads it to keep the error
     * layout shown, and the retry button resets it.
     */
    public int errorState = 0;
    /**
     * Bundled page text; when it is non-empty after onCreate, it is shown instead of the URL and
     * no clients or JS bridge are attached.
     */
    public String htmlContent = "";
    /**
     * Pending callback from onShowFileChooser; it must receive exactly one value, which
     * onActivityResult delivers before clearing the field.
     */
    public ValueCallback<Uri[]> fileCallback;

    public WebViewActivity() {
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPackageName();
        setContentView(R.layout.z6g);
        this.progressView = findViewById(R.id.hbh);
        this.errorLayout = (RelativeLayout) findViewById(R.id.i85);
        this.retryView = (TextView) findViewById(R.id.cf6);
        this.errorLayout.setVisibility(View.GONE);
        TextView closeText = (TextView) findViewById(R.id.r5d);
        // Replaces the close label with a decoded text unless the device language matches a
        // decoded language code; a missing view is skipped.
        if (!(closeText == null || getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 213)))) {
            closeText.setText(ByteXorDecoder.decode(new byte[]{}, 89));
        }
        this.webView = (WebView) findViewById(R.id.d5x);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so http subresources load inside
            // https pages.
            settings.setMixedContentMode(0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(true);
        }
        Intent intent = getIntent();
        // Three intent extras drive the setup: url is the page to open, flag selects the
        // orientation lock, bundled page and close-button layout, and layoutFlag controls zoom and
        // the title text.
        String url = intent.getStringExtra(StringDecoder.decode(new byte[]{}, 219));
        String flag = intent.getStringExtra(StringDecoder.decode(new byte[]{}, 81));
        String layoutFlag = intent.getStringExtra(StringDecoder.decode(new byte[]{}, 122));
        if (ByteXorDecoder.decode(new byte[]{}, 181).equals(flag)) {
            try {
                // The orientation request is wrapped so that a platform refusal does not abort
                // onCreate.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {
            }
        }
        // Built-in zoom is enabled only when layoutFlag equals one of two decoded values; a null
        // or empty flag leaves zoom off.
        if (!TextUtils.isEmpty(layoutFlag) && (layoutFlag.equals(StringDecoder.decode(new byte[]{}, 20)) || layoutFlag.equals(StringDecoder.decode(new byte[]{}, 226)))) {
            settings.setBuiltInZoomControls(true);
        } else {
            settings.setBuiltInZoomControls(false);
        }
        int orientation = getResources().getConfiguration().orientation;
        // Applies only in portrait orientation when layoutFlag matches a decoded value. For
        // example, a 720 px width gives 720/860 = 0.837, rounded half-up to 0.84, and 230 × 0.84 =
        // 193.2, cast to 193; a 1080 px width gives 1.26, which min() cuts to 1.0, so the zoom is
        // 230.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE && orientation == Configuration.ORIENTATION_PORTRAIT && !TextUtils.isEmpty(layoutFlag) && layoutFlag.equals(ByteXorDecoder.decode(new byte[]{}, 12))) {
            // Text zoom follows the screen width, capped at 230%
            float scale = ((float) getResources().getDisplayMetrics().widthPixels) / 860.0f;
            // setScale(2, 4) rounds to two decimals with BigDecimal.ROUND_HALF_UP before the scale
            // is capped at 1.0.
            settings.setTextZoom((int) (230.0d * Math.min(new BigDecimal((double) scale).setScale(2, 4).doubleValue(), 1.0d)));
        }
        // Cleared before the lookup so that a failure early in the try block leaves the content
        // empty and the URL path is used instead.
        this.htmlContent = "";
        // Known flags map to a bundled page whose content replaces the URL
        try {
            String assetKey;
            // Two decoded flag values each select their own asset key; any other flag, including
            // null, yields an empty key and skips the resource load.
            if (TextUtils.equals(ByteXorDecoder.decode(new byte[]{}, 50), flag)) {
                assetKey = StringDecoder.decode(new byte[]{}, 131);
            } else {
                byte[] bArr = new byte[9];
                bArr[0] = 54;
                bArr[1] = 100;
                bArr[2] = 68;
                bArr[3] = 112;
                bArr[4] = 48;
                bArr[5] = 79;
                bArr[6] = 110;
                bArr[7] = 101;
                bArr[8] = 10;
                if (TextUtils.equals(StringDecoder.decode(bArr, 208), flag)) {
                    assetKey = StringDecoder.decode(new byte[]{}, 162);
                } else {
                    assetKey = "";
                }
            }
            String keyTag = StringDecoder.decode(new byte[]{}, 218);
            LogUtils.debugTagged(keyTag, StringDecoder.decode(new byte[]{}, 14) + assetKey);
            if (!TextUtils.isEmpty(assetKey)) {
                // The key is resolved to a resource path through ConfigManager, and
                // AssetConfigLoader reads it with the ad SDK context; only the first returned
                // entry is used.
                String path = ConfigManager.getInstance(this).resolveAlias(assetKey);
                String pathTag = StringDecoder.decode(new byte[]{}, 200);
                LogUtils.debugTagged(pathTag, ByteXorDecoder.decode(new byte[]{}, 223) + path);
                List<String> jsonList = AssetConfigLoader.loadResources(AdSdkHolder.getInstance().getContext(), "", path);
                if (jsonList != null && jsonList.size() > 0) {
                    this.htmlContent = jsonList.get(0);
                    // In loader mode 3 the entry is kept as read; in any other mode it is passed
                    // through StringCodec.decode twice. If that decoding throws, the raw text
                    // assigned just above stays in htmlContent.
                    if (AssetConfigLoader.getMode() != 3) {
                        this.htmlContent = StringCodec.decode(StringCodec.decode(jsonList.get(0)));
                    }
                }
            }
        } catch (Throwable th) {
            // Any failure in the lookup is only printed; the activity continues with whatever
            // htmlContent holds at that point.
            th.printStackTrace();
        }
        String contentTag = ByteXorDecoder.decode(new byte[]{}, 199);
        LogUtils.debugTagged(contentTag, StringDecoder.decode(new byte[]{}, 108) + this.htmlContent.length());
        // Bundled text takes priority over the URL. With neither available, a localized toast is
        // shown and finish() is called, but finish() does not return from onCreate, so the rest of
        // the setup still runs.
        if (!TextUtils.isEmpty(this.htmlContent)) {
            if (this.progressView != null) {
                this.progressView.setVisibility(View.GONE);
            }
            // An empty base URL is passed, and the MIME type and encoding come from decoded
            // strings.
            this.webView.loadDataWithBaseURL("", this.htmlContent, ByteXorDecoder.decode(new byte[]{}, 169), ByteXorDecoder.decode(new byte[]{}, 22), null);
        } else if (url != null) {
            this.webView.loadUrl(url);
        } else {
            // The toast language is chosen by comparing the device language with a decoded code;
            // duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this, getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 2)) ? StringDecoder.decode(new byte[]{}, 82) : ByteXorDecoder.decode(new byte[]{}, 19), 0).show();
            finish();
        }
        String urlTag = StringDecoder.decode(new byte[]{}, 0);
        LogUtils.debugDetail(urlTag, ByteXorDecoder.decode(new byte[]{}, 39) + url);
        this.retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fades the tapped view in over 300 ms as tap feedback.
                ObjectAnimator.ofFloat(v, View.ALPHA, 0.0f, 1.0f).setDuration(300L).start();
                if (WebViewActivity.this.webView != null) {
                    WebViewActivity.this.errorLayout.setVisibility(View.GONE);
                    // Uses the intent URL captured from onCreate; with no URL, the tap only hides
                    // the error layout and loads nothing.
                    if (!TextUtils.isEmpty(url)) {
                        if (WebViewActivity.this.progressView != null) {
                            WebViewActivity.this.progressView.setVisibility(View.VISIBLE);
                        }
                        // Reset before reloading so that onPageFinished does not bring the error
                        // layout back for the new load.
                        WebViewActivity.this.errorState = 0;
                        WebViewActivity.this.webView.loadUrl(url);
                    }
                }
            }
        });
        // Bundled pages run without the page client, chrome client, download handler or JS bridge,
        // so errors, titles, downloads, file choosers and reward calls are handled only for URL
        // loads.
        if (TextUtils.isEmpty(this.htmlContent)) {
            this.webView.setWebViewClient(new PageClient());
            this.webView.setWebChromeClient(new ChromeClient());
            this.webView.setDownloadListener(new DownloadHandler());
            this.webView.addJavascriptInterface(new JsBridge(), StringDecoder.decode(new byte[]{}, 124));
        }
        if (layoutFlag != null) {
            ((TextView) findViewById(R.id.ree)).setText(layoutFlag);
        }
        // Any non-null flag removes the close button and stretches the WebView to fill its parent
        // below the view with id uho; if the button is missing, the layout is left unchanged.
        if (flag != null) {
            ImageButton closeButton = (ImageButton) findViewById(R.id.abf);
            if (closeButton != null) {
                ViewGroup parent = (ViewGroup) closeButton.getParent();
                if (parent != null) {
                    parent.removeView(closeButton);
                }
                // -1 is MATCH_PARENT for both width and height, and rule 3 is
                // RelativeLayout.BELOW.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                params.addRule(3, R.id.uho);
                params.setMargins(0, 0, 0, 0);
                this.webView.setLayoutParams(params);
            }
        }
    }

    /**
     * Asks the user to confirm each WebView download and then queues it with DownloadManager.
     */
    public class DownloadHandler implements DownloadListener {
        /**
         * Non-null while a confirmation dialog is showing; each button and cancel path resets it
         * to null so that the next download opens a new dialog.
         */
        public Dialog dialog;
        /**
         * URL to download on confirm; it is overwritten by each new download request, even while a
         * dialog is already open.
         */
        public String pendingUrl;

        public DownloadHandler() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            promptDownload(url);
        }

        /**
         * While a dialog is open, a further call only replaces pendingUrl, so confirming downloads
         * the most recent URL. Dialog texts switch to a second decoded set when the device
         * language does not match a decoded code.
         */
        public final void promptDownload(String url) {
            this.pendingUrl = url;
            if (this.dialog == null) {
                String title = ByteXorDecoder.decode(new byte[]{}, 126);
                String message = StringDecoder.decode(new byte[]{}, 239);
                String positive = ByteXorDecoder.decode(new byte[]{}, 88);
                String negative = StringDecoder.decode(new byte[]{}, 109);
                if (!WebViewActivity.this.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(ByteXorDecoder.decode(new byte[]{}, 157))) {
                    title = ByteXorDecoder.decode(new byte[]{}, 69);
                    message = ByteXorDecoder.decode(new byte[]{}, 11);
                    positive = StringDecoder.decode(new byte[]{}, 194);
                    negative = ByteXorDecoder.decode(new byte[]{}, 173);
                }
                this.dialog = new AlertDialog.Builder(WebViewActivity.this).setTitle(title).setMessage(message).setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadHandler.this.startDownload(DownloadHandler.this.pendingUrl);
                        DownloadHandler.this.dialog = null;
                    }
                }).setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadHandler.this.dialog = null;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        DownloadHandler.this.dialog = null;
                    }
                }).show();
                // Set after show(), so tapping outside does not dismiss the dialog, while the back
                // key still cancels it through the cancel listener.
                this.dialog.setCanceledOnTouchOutside(false);
            }
        }

        /**
         * Builds the download request from cfg.title, which holds the URL, with a
         * language-dependent decoded key. The extra data is a decoded prefix followed by the
         * current time in milliseconds.
         */
        public final void startDownload(String url) {
            NavigationParams cfg = new NavigationParams();
            cfg.showFlag = 0;
            cfg.retryCount = 0;
            cfg.priority = 1;
            cfg.content = WebViewActivity.this.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 99)) ? StringDecoder.decode(new byte[]{}, 72) : StringDecoder.decode(new byte[]{}, 217);
            cfg.title = url;
            cfg.sortOrder = 0;
            DownloadManager downloadManager = DownloadManager.getInstance(WebViewActivity.this);
            DownloadManager.DownloadRequest dr = new DownloadManager.DownloadRequest(cfg.title);
            dr.setKey(cfg.content);
            dr.setExtraData(StringDecoder.decode(new byte[]{}, 188) + System.currentTimeMillis());
            downloadManager.enqueue(dr);
        }
    }

    /**
     * Returns result code 2 with no data and closes the activity.
     */
    public void onFreegetButtonClick(View view) {
        setResult(2);
        finish();
    }

    public void onCloseButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Methods the page's JavaScript can call by the decoded interface name registered in onCreate.
     * setResult only records the result the caller receives when the activity finishes, and the
     * last call before finishing wins.
     */
    public final class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        public void giveReward(String moneyNum) {
            Intent reward = new Intent();
            reward.putExtra(StringDecoder.decode(new byte[]{}, 202), moneyNum);
            WebViewActivity.this.setResult(2, reward);
        }

        @JavascriptInterface
        public void goback() {
            WebViewActivity.this.onBackPressed();
        }

        @JavascriptInterface
        public void jumpTo(String moneyNum) {
            Intent reward = new Intent();
            reward.putExtra(StringDecoder.decode(new byte[]{}, 150), moneyNum);
            WebViewActivity.this.setResult(3, reward);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. The back key always closes the activity through
        // onBackPressed instead of moving back through WebView history.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        onBackPressed();
        return true;
    }

    /**
     * Drives the progress and error views from page load events and decides which links stay in
     * the WebView.
     */
    public class PageClient extends WebViewClient {
        public PageClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 49));
            // Each new load hides the error layout, including the load that onReceivedError
            // starts; onPageFinished shows the layout again while errorState is 1.
            WebViewActivity.this.errorLayout.setVisibility(View.GONE);
            if (WebViewActivity.this.progressView != null) {
                WebViewActivity.this.progressView.setVisibility(View.VISIBLE);
            }
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 197), ByteXorDecoder.decode(new byte[]{}, 233) + error);
            // Failures of subresources such as images or frames are logged only; just main-frame
            // failures switch to the error state.
            if (!request.isForMainFrame()) {
                return;
            }
            WebViewActivity.this.errorState = 1;
            if (WebViewActivity.this.progressView != null) {
                WebViewActivity.this.progressView.setVisibility(View.GONE);
            }
            if (view != null) {
                // Replaces the failed page by loading a decoded address and then another address
                // built from two decoded parts, before showing the error layout over it.
                view.loadUrl(ByteXorDecoder.decode(new byte[]{}, 176));
                WebViewActivity.this.webView.loadUrl(StringDecoder.decode(new byte[]{}, 50) + StringDecoder.decode(new byte[]{}, 145));
            }
            if (WebViewActivity.this.errorLayout != null) {
                WebViewActivity.this.errorLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errCode, String description, String failingUrl) {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 254), ByteXorDecoder.decode(new byte[]{}, 30) + description);
            WebViewActivity.this.errorState = 1;
            if (WebViewActivity.this.progressView != null) {
                WebViewActivity.this.progressView.setVisibility(View.GONE);
            }
            if (view != null) {
                view.loadUrl(ByteXorDecoder.decode(new byte[]{}, 8));
                WebViewActivity.this.webView.loadUrl(StringDecoder.decode(new byte[]{}, 72) + StringDecoder.decode(new byte[]{}, 215));
            }
            if (WebViewActivity.this.errorLayout != null) {
                WebViewActivity.this.errorLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 99), ByteXorDecoder.decode(new byte[]{}, 52));
            if (WebViewActivity.this.progressView != null) {
                WebViewActivity.this.progressView.setVisibility(View.GONE);
            }
            // Shows the error layout again after the replacement page finishes, because
            // onPageStarted hid it; the layout stays up until a retry resets errorState.
            if (WebViewActivity.this.errorState == 1 && WebViewActivity.this.errorLayout != null) {
                WebViewActivity.this.errorLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 16), StringDecoder.decode(new byte[]{}, 110));
            WebViewActivity.this.errorLayout.setVisibility(View.GONE);
            // URLs starting with either of two decoded prefixes return false and load in this
            // WebView; any other URL is handed to another app.
            if (url.startsWith(StringDecoder.decode(new byte[]{}, 248)) || url.startsWith(ByteXorDecoder.decode(new byte[]{}, 179))) {
                return false;
            }
            try {
                Uri uri = Uri.parse(url);
                // Opens the URL through an intent with a decoded action. If no activity can handle
                // it and startActivity throws, false is returned so the WebView tries to load the
                // URL itself.
                Intent intent = new Intent(ByteXorDecoder.decode(new byte[]{}, 194), uri);
                WebViewActivity.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Handles file choosers, progress, page titles and JavaScript alerts for URL-loaded pages.
     */
    public class ChromeClient extends WebChromeClient {
        public ChromeClient() {
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 123), StringDecoder.decode(new byte[]{}, 232));
            WebViewActivity.this.fileCallback = filePathCallback;
            WebViewActivity.this.openFileChooser();
            // Returning true means this activity owns the callback and must complete it, which
            // onActivityResult does.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 117), StringDecoder.decode(new byte[]{}, 147) + newProgress);
            WebViewActivity.this.progress = newProgress;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String titleMessage = ByteXorDecoder.decode(new byte[]{}, 51) + title;
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 210), titleMessage);
            String titleExtra = WebViewActivity.this.getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, 168));
            TextView titleView = (TextView) WebViewActivity.this.findViewById(R.id.ree);
            // The page title replaces the title text only when a decoded intent extra is absent or
            // empty; otherwise the title set in onCreate stays.
            if (titleExtra == null || titleExtra.length() == 0) {
                titleView.setText(title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 39), ByteXorDecoder.decode(new byte[]{}, 33) + message);
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            String title = StringDecoder.decode(new byte[]{}, 163);
            String ok = ByteXorDecoder.decode(new byte[]{}, 3);
            // The alert title and button text switch to a second decoded set when the device
            // language does not match a decoded code.
            if (!WebViewActivity.this.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(ByteXorDecoder.decode(new byte[]{}, 29))) {
                title = ByteXorDecoder.decode(new byte[]{}, 212);
                ok = ByteXorDecoder.decode(new byte[]{}, 109);
            }
            builder.setTitle(title).setMessage(message).setPositiveButton(ok, (DialogInterface.OnClickListener) null);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    LogUtils.verbose(ByteXorDecoder.decode(new byte[]{}, 48), ByteXorDecoder.decode(new byte[]{}, 24) + keyCode + StringDecoder.decode(new byte[]{}, 157) + keyEvent);
                    // Every key, including back, is consumed, and the dialog is not cancelable, so
                    // only the button closes it.
                    return true;
                }
            });
            builder.setCancelable(false);
            builder.create().show();
            // Confirmed right away, before the user taps the button, so the page's alert() returns
            // without waiting for the dialog.
            result.confirm();
            return true;
        }
    }

    /**
     * Opens the system chooser for an intent whose action, category and MIME type come from
     * decoded strings; the result arrives in onActivityResult with FILE_REQUEST_CODE.
     */
    public final void openFileChooser() {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, 192));
        intent.addCategory(StringDecoder.decode(new byte[]{}, 26));
        intent.setType(ByteXorDecoder.decode(new byte[]{}, 120));
        startActivityForResult(Intent.createChooser(intent, ByteXorDecoder.decode(new byte[]{}, 239)), FILE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String tag = StringDecoder.decode(new byte[]{}, 5);
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 74), tag + requestCode + ByteXorDecoder.decode(new byte[]{}, 173));
        // -1 is RESULT_OK: a matching request delivers a one-element array, whose element is null
        // when no data came back. A result for another request code returns early and keeps the
        // pending callback.
        if (resultCode == -1) {
            if (requestCode != FILE_REQUEST_CODE || this.fileCallback == null) {
                return;
            }
            Uri uri = data == null ? null : data.getData();
            this.fileCallback.onReceiveValue(new Uri[]{uri});
        } else {
            // 0 is RESULT_CANCELED: any pending callback receives null, whatever the request code,
            // which tells the WebView that no file was picked. Other result codes return without
            // touching the callback.
            if (resultCode != 0 || this.fileCallback == null) {
                return;
            }
            this.fileCallback.onReceiveValue(null);
        }
        // Cleared after delivery because the WebView callback may only be invoked once.
        this.fileCallback = null;
    }

    @Override
    public void onBackPressed() {
        // Back always closes the activity; the WebView never navigates back through its own
        // history here.
        finish();
    }
}
