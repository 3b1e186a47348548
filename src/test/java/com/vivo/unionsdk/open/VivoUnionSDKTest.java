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
import android.os.Looper;

import com.vivo.unionsdk.client.DefaultSdkClient;
import com.vivo.unionsdk.client2.ClientLoadCallback;
import com.vivo.unionsdk.client2.ClientLoader;
import com.vivo.unionsdk.client2.ClientManager;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.cookie.state.StateDispatcher;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.receiver.SdkEnvGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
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

        RuntimeException stop = assertThrows(RuntimeException.class,
                () -> VivoUnionSDK.initSdk(app, AppMetaUtils.getAppId(app), new VivoConfigInfo()));

        assertEquals(SdkEnvGuard.class.getName(), stop.getStackTrace()[0].getClassName());
    }

    @Test
    public void loginAskedBeforeInitIsReplayedAndWaitsForTheServiceApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        LoginManager.getInstance().login(activity, new VivoAccountListener() {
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
        });
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        startClient();

        assertTrue(ClientManager.getSdkClient(ClientManager.getInstance()) instanceof DefaultSdkClient);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void privacyConsentTurnsNetworkingOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startClient();
        AtomicInteger before = new AtomicInteger();
        AtomicInteger after = new AtomicInteger();

        ConfigManager.getInstance().refresh(app.getPackageName(), before::incrementAndGet);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, before.get());

        VivoUnionSDK.onPrivacyAgreed(app);
        shadowOf(Looper.getMainLooper()).idle();
        ConfigManager.getInstance().refresh(app.getPackageName(), after::incrementAndGet);
        waitFor(() -> after.get() > 0);
        assertEquals(1, after.get());
        assertTrue(before.get() > 0);
    }

    // ClientManager.init stops at the hidden interface names: the rest of it runs as ClientManager.init joins it.
    private static void startClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClientManager manager = ClientManager.getInstance();
        AtomicInteger finished = new AtomicInteger();
        manager.setInitCallback(finished::incrementAndGet);
        VivoConfigInfo configInfo = new VivoConfigInfo();
        ConfigManager.getInstance().init(app);
        ClientLoader loader = new ClientLoader();
        loader.connect(app, new ClientLoadCallback(manager, loader, new StabilityReporter.Record(),
                System.currentTimeMillis(), app, "host-app-id", configInfo), configInfo.getAppType());
        waitFor(() -> finished.get() > 0);
        assertEquals(2, StateDispatcher.getInstance().getState());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(!done.getAsBoolean());
    }
}
