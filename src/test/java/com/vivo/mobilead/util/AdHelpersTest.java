/*
 * Robolectric tests for small ad helpers at xhdpi density. They check that density conversions
 * round to the nearest pixel and that missing assets or a null context give null. They check that
 * a bad colour string falls back to transparent. They also check that WorkerThread runs tasks on
 * its own looper, drops a delayed task removed before its delay, and survives a task that throws.
 */
package com.vivo.mobilead.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;

import com.vivo.mobilead.util.thread.SafeRunnable;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xhdpi")
public class AdHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void densityConversionsRoundToNearestPixel() {
        // At density 2.0, 10 dp is 20 px and 11.3 dp is 22.6 px, which rounds to 23. 21 px is 10.5
        // dp, which rounds up to 11, so none of the three conversions truncates.
        assertEquals(20, DensityUtils.dip2px(context, 10));
        assertEquals(23, DensityUtils.dp2px(context, 11.3f));
        assertEquals(11, DensityUtils.px2dip(context, 21));
    }

    @Test
    public void missingAssetGivesNull() {
        assertNull(AssetsTool.getBitmap(context, "missing.png"));
        // An empty asset name gives null just as a missing file does.
        assertNull(AssetsTool.getDrawable(context, ""));
        // A null context must also give null rather than throw.
        assertNull(AssetsTool.getBitmap(null, "missing.png"));
    }

    @Test
    public void badColorFallsBackToTransparent() {
        assertEquals(Color.RED, ColorUtil.parseColor("#FF0000"));
        // An empty string is not a colour and must give Color.TRANSPARENT instead of an exception.
        assertEquals(Color.TRANSPARENT, ColorUtil.parseColor(""));
    }

    @Test
    public void workerTaskRemovedBeforeItsDelayNeverRuns() throws Exception {
        AtomicBoolean cancelledRan = new AtomicBoolean();
        AtomicReference<Looper> worker = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        Runnable cancelled = () -> cancelledRan.set(true);
        // Scheduled 200 ms ahead and removed straight away, so it must never run, even once the
        // worker clock passes the delay.
        WorkerThread.runOnWorkerThread(cancelled, 200);
        WorkerThread.removeCallbacks(cancelled);
        WorkerThread.runOnWorkerThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // Records the looper the task ran on, and releases the latch before throwing, so
                // the await below succeeds whatever becomes of the exception.
                worker.set(Looper.myLooper());
                done.countDown();
                throw new IllegalStateException("swallowed");
            }
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Advances the worker looper by one second, past the 200 ms delay, so the removed task
        // would have run by now if removal had not taken effect.
        shadowOf(worker.get()).idleFor(Duration.ofSeconds(1));
        // runOnWorkerThread must use a looper of its own, not the main one.
        assertFalse(worker.get() == Looper.getMainLooper());
        assertFalse(cancelledRan.get());
    }
}
