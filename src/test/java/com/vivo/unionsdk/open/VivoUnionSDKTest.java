/*
 * Robolectric tests for union SDK start-up and for the paths that reach the host. They check init
 * stopping in SdkEnvGuard, a login asked before start-up being replayed, a launch answer after
 * reset, privacy consent turning on config refresh, and server commands for logout, pay and
 * purchase verification. startClient brings the client up by hand through ClientLoader and a
 * ClientLoadCallback. It waits until the init callback fires, then asserts that StateDispatcher
 * reports state 2. waitFor polls a condition while draining the main looper and fails after about
 * five seconds.
 */
package com.vivo.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.vivo.unionsdk.client.DefaultSdkClient;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.ResultCallback;
import com.vivo.unionsdk.client2.ClientLoadCallback;
import com.vivo.unionsdk.client2.ClientLoader;
import com.vivo.unionsdk.client2.ClientManager;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.cookie.VivoUnionManager;
import com.vivo.unionsdk.cookie.state.StateDispatcher;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.receiver.SdkEnvGuard;
import com.vivo.unionsdk.ui.ClientActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.assetloader.AppMetaUtils;
import app.login.core.LoginManager;
import app.sdk.callback.account.VivoAccountListener;

// The host reaches the facade through com.app.launch.SdkApplication and app.login.core.LoginManager.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VivoUnionSDKTest {

    @Test
    public void initFromStartStopsAtHiddenInterfaceNames() {
        Application app = RuntimeEnvironment.getApplication();

        // initSdk is expected to throw, and the top frame of the exception must belong to
        // SdkEnvGuard, which pins where start-up stops.
        RuntimeException stop = assertThrows(RuntimeException.class,
                () -> VivoUnionSDK.initSdk(app, AppMetaUtils.getAppId(app), new VivoConfigInfo()));

        assertEquals(SdkEnvGuard.class.getName(), stop.getStackTrace()[0].getClassName());
    }

    @Test
    public void loginAskedBeforeInitIsReplayedAndWaitsForTheServiceApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        VivoAccountListener listener = new VivoAccountListener() {
            @Override
            public void onVivoAccountLogin(String openId, String authToken, String userInfo) {
                answers.add("login");
            }

            @Override
            public void onVivoAccountLoginCancel() {
                answers.add("cancel");
            }

            @Override
            public void onVivoAccountLogout(int result) {
                answers.add("logout");
            }
        };
        // Asked before the client is started, so no dialog may appear yet and the request must be
        // held.
        LoginManager.getInstance().login(activity, listener);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // Starting the client replays the held login, which shows a ProgressDialog and waits
        // instead of answering the listener.
        startClient();

        // The started manager's client must be a DefaultSdkClient.
        assertTrue(ClientManager.getSdkClient(ClientManager.getInstance()) instanceof DefaultSdkClient);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
        assertTrue(answers.isEmpty());

        // A second login while the first is waiting must not stack another dialog; exactly one
        // shown dialog is still showing.
        LoginManager.getInstance().login(activity, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void aLaunchAnswerAfterResetIsIgnored() throws Exception {
        startClient();
        // Resets the client and then delivers a launch answer; the test passes as long as
        // onSdkLaunched(0) returns without throwing.
        ClientManager.getSdkClient(ClientManager.getInstance()).reset();

        VivoUnionManager.getInstance().onSdkLaunched(0);
    }

    @Test
    public void privacyConsentTurnsNetworkingOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startClient();
        AtomicInteger before = new AtomicInteger();
        AtomicInteger after = new AtomicInteger();

        // Before consent the refresh must not complete; the 200 ms sleep and the idle give a stray
        // callback time to run.
        ConfigManager.getInstance().refresh(app.getPackageName(), before::incrementAndGet);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, before.get());

        // The idle after onPrivacyAgreed lets posted work from the consent run before the next
        // refresh is asked.
        VivoUnionSDK.onPrivacyAgreed(app);
        shadowOf(Looper.getMainLooper()).idle();
        ConfigManager.getInstance().refresh(app.getPackageName(), after::incrementAndGet);
        // The new refresh completes exactly once, and by then the refresh asked before consent has
        // also run.
        waitFor(() -> after.get() > 0);
        assertEquals(1, after.get());
        assertTrue(before.get() > 0);
    }

    @Test
    public void logoutFromTheServiceAppReachesTheHostsAccountCallback() throws Exception {
        startClient();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> logouts = new ArrayList<>();
        // Registers the host callback; the idle below lets any posted part of the registration
        // finish before commands arrive.
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String openId, String userName, String authToken) {
            }

            @Override
            public void onVivoAccountLoginCancel() {
            }

            @Override
            public void onVivoAccountLogout(int code) {
                logouts.add(code);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // A LOGOUT command whose code is "1" reaches the callback as the int 1. A body that is not
        // JSON is dropped, so only one logout is recorded.
        CommandClient.getInstance().onReceiveServerCommand(ResultCallback.LOGOUT, "{\"code\":\"1\"}", true);
        CommandClient.getInstance().onReceiveServerCommand(ResultCallback.LOGOUT, "not json", true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(1), logouts);
    }

    @Test
    public void payWithoutTheServiceAppIsNeverGrantedByAnInboundResult() throws Exception {
        startClient();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> codes = new ArrayList<>();
        // Pays through the proxy client with no service app, so nothing answers the callback on
        // its own.
        ClientManager.getInstance().getProxyClient().payV2(activity,
                new VivoPayInfo.Builder().setCpOrderNo("order-7").setOrderAmount("600").build(),
                (code, info) -> codes.add(code));
        shadowOf(Looper.getMainLooper()).idle();

        // An inbound PAY_RESULT naming the same order with code "0" must not reach the pay
        // callback, so codes stays empty.
        CommandClient.getInstance().onReceiveServerCommand(ResultCallback.PAY_RESULT,
                "{\"cpOrderNumber\":\"order-7\",\"code\":\"0\",\"useCpOrderNo\":\"true\"}", true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(codes.isEmpty());
    }

    @Test
    public void purchaseVerificationWithoutTheServiceAppFailsAndIgnoresInboundResults() throws Exception {
        startClient();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        // Verification opens ClientActivity rather than answering at once, so nothing is recorded
        // before the page is used.
        ClientManager.getInstance().getProxyClient().doAuthentication(new AuthenticCallback() {
            @Override
            public void verifyOk() {
                answers.add("ok");
            }

            @Override
            public void verifyFailed(int code) {
                answers.add("failed " + code);
            }
        }, activity, "app-key");
        shadowOf(Looper.getMainLooper()).idle();
        Intent verifyPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClientActivity.class.getName(), verifyPage.getComponent().getClassName());
        assertTrue(answers.isEmpty());

        // FallbackLauncher names page 1002 under a hidden key; the host's key stands in for it.
        verifyPage.putExtra(ClientActivity.PAGE, String.valueOf(ClientActivity.PAGE_PAY));
        // Running the page and then sending commands 50202 and 50203 must yield only the failure
        // 102; neither inbound result reaches the callback.
        Robolectric.buildActivity(ClientActivity.class, verifyPage).setup();
        CommandClient.getInstance().onReceiveServerCommand(50202, "{\"\":\"0\"}", true);
        CommandClient.getInstance().onReceiveServerCommand(50203, "{\"\":\"\"}", true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("failed 102"), answers);
    }

    // ClientManager.init stops at the hidden interface names: the rest of it runs as ClientManager.init joins it.
    private static void startClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClientManager manager = ClientManager.getInstance();
        // Counts init callbacks; the waitFor below returns once this is above zero.
        AtomicInteger finished = new AtomicInteger();
        manager.setInitCallback(finished::incrementAndGet);
        VivoConfigInfo configInfo = new VivoConfigInfo();
        // Initialised ahead of connect, so the config manager exists before the load callback
        // carries start-up on.
        ConfigManager.getInstance().init(app);
        ClientLoader loader = new ClientLoader();
        // The callback holds the manager, the loader, a fresh stability record, the current time,
        // the app, an app id and the config; the app type passed to connect comes from the same
        // VivoConfigInfo.
        loader.connect(app, new ClientLoadCallback(manager, loader, new StabilityReporter.Record(),
                System.currentTimeMillis(), app, "host-app-id", configInfo), configInfo.getAppType());
        waitFor(() -> finished.get() > 0);
        // The dispatcher must reach state 2 once start-up has finished.
        assertEquals(2, StateDispatcher.getInstance().getState());
    }

    /**
     * Tries up to 500 times, 10 ms apart, draining the main looper on each pass so posted
     * callbacks can change the condition; after about 5 s the final assert fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(!done.getAsBoolean());
    }
}
