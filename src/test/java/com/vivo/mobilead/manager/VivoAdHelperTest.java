/*
 * Exercises VivoAdHelper.init under Robolectric, with the active network switched through the
 * shadow ConnectivityManager. Work that init queues on WorkerThread is flushed by capturing that
 * thread's Looper and idling it. The SDK's connectivity receiver is found among the application's
 * registered receivers. The tests cover the state init sets and an offline request that fails with
 * 40216, which leaves a ReporterNetChangerReceiver registered until the network comes back. They
 * also cover the Base64, gzipped JSON device id collected for anti-fraud.
 */
package com.vivo.mobilead.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.deviceid.DeviceIdCache;
import com.vivo.mobilead.db.DBManager;
import com.vivo.mobilead.installtoast.InstallToastHelper;
import com.vivo.mobilead.receiver.ReporterNetChangerReceiver;
import com.vivo.mobilead.util.ADRequestTask;
import com.vivo.mobilead.util.WorkerThread;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VivoAdHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Connected installs a connected Wi-Fi NetworkInfo as the active network, and false installs
     * null, which is how the offline tests make the SDK see no connection.
     */
    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Posts a task to WorkerThread that reads Looper.myLooper() on that thread, so the caller can
     * idle that Looper to run whatever init queued there. The latch waits up to five seconds, and
     * the assertion fails the test if the task never ran.
     */
    private static Looper workerLooper() throws InterruptedException {
        AtomicReference<Looper> looper = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        WorkerThread.runOnWorkerThread(() -> {
            looper.set(Looper.myLooper());
            latch.countDown();
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        return looper.get();
    }

    /**
     * Returns the first registered receiver that is a ReporterNetChangerReceiver, or null when
     * none is registered at the moment of the call.
     */
    private static BroadcastReceiver netReceiver() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof ReporterNetChangerReceiver) {
                return wrapper.broadcastReceiver;
            }
        }
        return null;
    }

    @Test
    public void initStartsTheSdkServices() throws Exception {
        // With the network up before init, the test expects no connectivity receiver to remain
        // once the worker queue has drained.
        setNetwork(true);

        VivoAdHelper.from().init(app, "media-app-id");

        assertTrue(VivoAdHelper.from().isInit());
        assertSame(app, VivoAdHelper.from().getContext());
        assertEquals("media-app-id", VivoAdHelper.from().getAppId());
        assertNotNull(VivoAntiFraud.option);
        // Starting an activity after init lets the test check that InstallToastHelper records it
        // as the top activity and does not treat the app as in the background.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(activity.getClass().getName(), InstallToastHelper.from().getTopActivityStr());
        assertFalse(InstallToastHelper.from().isBackground());
        // Idling the worker looper first runs the queued init work, so the receiver check sees its
        // effect.
        shadowOf(workerLooper()).idle();
        assertEquals(null, netReceiver());
    }

    // The report database has a hidden name (DBHelper), so a failed report can't be kept: the retry
    // runs up to reading it.
    @Test
    public void failedRequestOfflineWaitsForTheNetworkToRetryReports() throws Exception {
        // Offline before init, so the receiver is expected to be registered right after init
        // returns.
        setNetwork(false);
        VivoAdHelper.from().init(app, "media-app-id");
        BroadcastReceiver receiver = netReceiver();
        assertNotNull(receiver);

        AtomicReference<AdError> error = new AtomicReference<>();
        ADRequestTask.build().setPositionId("pos").setReqId("req").setAdType(3).setAdCount(1)
                .setCallback(new ADRequestTask.RequestCallback() {
                    @Override
                    public void onAdSuccess(List<ADItemData> adItemDatas) {
                    }

                    @Override
                    public void onAdError(AdError adError) {
                        error.set(adError);
                    }
                }).run();
        // The request is queued on the worker thread, and idling that thread starts it. The loop
        // then polls for up to five seconds (100 × 50 ms), idling the main looper, where the error
        // callback may be posted.
        shadowOf(workerLooper()).idle();
        for (int i = 0; i < 100 && error.get() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(40216, error.get().getErrorCode());

        setNetwork(true);
        // The connectivity intent is handed straight to the captured receiver, so the retry starts
        // now without relying on broadcast dispatch.
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Advancing the worker looper by 11 seconds runs any delayed work the receiver scheduled.
        // Afterwards the receiver is expected to be gone and no unsuccessful report requests to be
        // pending.
        shadowOf(workerLooper()).idleFor(Duration.ofSeconds(11));

        assertEquals(null, netReceiver());
        assertTrue(DBManager.getInstance().getUnSuccReporterRequests().isEmpty());
    }

    // The anti-fraud upload stops at the hidden charset name of its body, after the device id is collected.
    @Test
    public void initCollectsTheAntiFraudDeviceId() throws Exception {
        // No network state is set here. The loop only waits, for up to five seconds, until the
        // device id cache holds a value.
        VivoAdHelper.from().init(app, "media-app-id");
        for (int i = 0; i < 100 && DeviceIdCache.getInstance().getCachedId() == null; i++) {
            Thread.sleep(50);
        }

        // The cached id is Base64 text around gzip-compressed JSON, so both layers are undone
        // before the sensors and identity fields are checked.
        byte[] gzip = Base64.getDecoder().decode(DeviceIdCache.getInstance().getCachedId());
        JSONObject collected = new JSONObject(new String(new GZIPInputStream(new ByteArrayInputStream(gzip)).readAllBytes()));
        assertTrue(collected.has("sensors"));
        assertTrue(collected.getJSONObject("identity").has("packageId"));
        assertTrue(collected.getJSONObject("identity").has("firstId"));
    }
}
