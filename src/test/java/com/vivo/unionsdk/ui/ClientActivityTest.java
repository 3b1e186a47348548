/*
 * Robolectric tests for ClientActivity pages opened through JumpUtils. They cover a web page that
 * refuses other URLs, a web pay page whose back-out answers the pay callback with -1, and an
 * anti-addiction prompt that kills the process only from its button. openPage puts the page number
 * and one value under "" into the jump params, then lets jumpToClientActivity start the page from
 * the game activity. It returns a controller for the started intent, so each test picks its own
 * lifecycle steps.
 */
package com.vivo.unionsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vivo.sdkplugin.AntiAddictionManager;
import com.vivo.sdkplugin.dialog.CommonDialog;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.cookie.LoginManager;
import com.vivo.unionsdk.dynamic.client.internal.ClientPolicyImpl;
import com.vivo.unionsdk.open.VivoPayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Pages name their params by hidden keys, which read as "": the tests hand them under "" and the page
// number under the host's own key.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientActivityTest {

    @Test
    public void webPageOpensWithItsParamsAndRefusesAUrlOffTheWhitelist() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A login URL opened through LoginManager yields a ClientActivity intent, but that page
        // finishes as soon as it is created.
        LoginManager.getInstance().openWebUrl(game, "https://example.com/login", 0);
        Intent loginJump = shadowOf(game).getNextStartedActivity();
        assertEquals(ClientActivity.class.getName(), loginJump.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(ClientActivity.class, loginJump).create().get().isFinishing());

        // A web page given a URL as its param stays open and locks to portrait.
        ClientActivity host = openPage(game, ClientActivity.PAGE_WEB, "https://example.com/pay").setup().get();

        // The page's WebView is the first child of the first view under the content frame.
        ViewGroup root = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) root.getChildAt(0);
        assertFalse(host.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());
        // The page loads no URL into the WebView and registers no JavaScript interface under "".
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface(""));
        // Returning true means the WebView does not load another URL on the same host itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/other"));
    }

    @Test
    public void webPayPageClosedWithoutAResultAnswersUnpaid() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> codes = new ArrayList<>();
        // The degrade client's payV2 starts no activity and answers nothing at this point.
        new ClientPolicyImpl().createDegradeClient(game).payV2(game,
                new VivoPayInfo.Builder().setCpOrderNo("order-1").setOrderAmount("600").build(),
                (code, info) -> codes.add(code));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(codes.isEmpty());

        // Opens the web pay page with "1" as its param, backs out and runs the page through
        // destroy; the callback then gets a single -1.
        ActivityController<ClientActivity> payPage = openPage(game, ClientActivity.PAGE_WEB, "1").setup();
        payPage.get().onBackPressed();
        payPage.pause().stop().destroy();

        assertEquals(Collections.singletonList(-1), codes);
    }

    @Test
    public void antiAddictionForceExitPromptOnlyKillsTheGameFromItsButton() {
        Application app = RuntimeEnvironment.getApplication();
        // With the last argument true, starting anti-addiction for a minor launches nothing.
        AntiAddictionManager.getInstance().startAntiAddiction(app, "{\"minor\":true}", true);
        assertNull(shadowOf(app).getNextStartedActivity());

        // With false it starts ClientActivity, whose prompt becomes the latest dialog.
        AntiAddictionManager.getInstance().startAntiAddiction(app, "{\"minor\":true}", false);
        Robolectric.buildActivity(ClientActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Back neither dismisses the prompt nor kills the process.
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        ((CommonDialog) prompt).contentLayout.getRightButton().performClick();
        // Only the right button of the prompt's content layout kills the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Builds the controller without running any lifecycle step; callers choose create or setup.
     */
    private static ActivityController<ClientActivity> openPage(Activity game, int page, String hiddenKeyValue) {
        Map<String, String> params = new HashMap<>();
        params.put(ClientActivity.PAGE, String.valueOf(page));
        // The one value stored under "" is the page's parameter, a URL or "1" in these tests.
        params.put("", hiddenKeyValue);
        JumpUtils.jumpToClientActivity(game, "", game.getPackageName(), params);
        return Robolectric.buildActivity(ClientActivity.class, shadowOf(game).getNextStartedActivity());
    }
}
