/*
 * Opens WebViewActivity through Robolectric with a page URL in its intent and checks the behaviour
 * around its WebView. The tests cover loading the URL, answering the page's reward call with
 * result code 2, finishing when no URL is given, the download prompt, and an error on a
 * sub-resource. The WebView's shadow gives access to the loaded URL, the JavaScript interface, the
 * download listener and the WebViewClient. DownloadManager's static instance is cleared after each
 * test because the download test leaves one behind.
 */
package com.braratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;

import app.download.task.DownloadManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewActivityTest {
    /**
     * A local address; Robolectric's WebView records the URL without fetching it.
     */
    private static final String PAGE = "http://localhost/page.html";

    @After
    public void tearDown() {
        DownloadManager.instance = null;
    }

    /**
     * setup runs create through resume, so the URL is read and loaded before any test looks at the
     * view.
     */
    private WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheUrlItIsGiven() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity activity = open(new Intent(app, WebViewActivity.class).putExtra("", PAGE));

        // The URL is loaded exactly as given in the intent.
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void thePagesRewardCallAnswersResultTwo() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity activity = open(new Intent(app, WebViewActivity.class).putExtra("", PAGE));

        ((WebViewActivity.JsBridge) shadowOf(activity.webView).getJavascriptInterface("")).giveReward("30");

        // The reward call sets result code 2 and puts the value passed in, here 30, into the
        // result intent.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("30", shadowOf(activity).getResultIntent().getStringExtra(""));
    }

    @Test
    public void withoutUrlItCloses() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity activity = open(new Intent(app, WebViewActivity.class));

        // Without the URL extra the activity finishes itself during setup.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aConfirmedDownloadStopsAtTheHiddenFileNameSeparator() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity activity = open(new Intent(app, WebViewActivity.class).putExtra("", PAGE));

        // The arguments are URL, user agent, content disposition, MIME type and content length;
        // the MIME type is that of an Android package.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("http://localhost/game.apk", "", "", "application/vnd.android.package-archive", 10);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming leaves the download work to the main looper, so the idle below is where it
        // runs and throws.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StringIndexOutOfBoundsException stop = assertThrows(StringIndexOutOfBoundsException.class,
                () -> shadowOf(Looper.getMainLooper()).idle());

        // The failure must come from enqueueWork, and the manager must be left with no requests
        // queued.
        assertTrue(Arrays.stream(stop.getStackTrace()).anyMatch(f -> f.getMethodName().equals("enqueueWork")));
        assertTrue(DownloadManager.instance.requests.isEmpty());
    }

    @Test
    public void aDownloadPromptClosedWithBackLetsTheNextDownloadAskAgain() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity activity = open(new Intent(app, WebViewActivity.class).putExtra("", PAGE));

        shadowOf(activity.webView).getDownloadListener().onDownloadStart("http://localhost/a.apk", "", "", "", 10);
        AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // cancel is what the back key does to a dialog; idling runs anything the cancel posted.
        first.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("http://localhost/b.apk", "", "", "", 10);

        // A new prompt for the second download must be the one showing, so cancelling the first
        // must not block later prompts.
        assertTrue(ShadowAlertDialog.getLatestDialog() != first && ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedImageLeavesThePageShown() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity activity = open(new Intent(app, WebViewActivity.class).putExtra("", PAGE));

        // isForMainFrame is false, so the error belongs to a sub-resource such as an image, not to
        // the page itself.
        shadowOf(activity.webView).getWebViewClient().onReceivedError(activity.webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://localhost/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        }, null);

        // The error layout stays hidden and the page URL is not replaced by any reload.
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
    }
}
