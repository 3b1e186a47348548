/*
 * Keeps a network-corrected clock. syncTime queries the servers in turn with SntpClient on a
 * background task and stores an offset tied to SystemClock.elapsedRealtime. getCurrentDate then
 * adds the time elapsed since that point.
 */
package app.assetloader;

import app.sdk.task.TaskExecutor;
import app.text.bytes.StringDecoder;

import android.os.SystemClock;

import java.util.Date;

public class TimeSync {

    public static String LOG_TAG = "DNTimeUtils";

    /**
     * Empty by default, so syncTime queries nothing until this array is filled.
     */
    public String[] servers = {};

    public long timeOffset;

    public long baseElapsed;

    public static TimeSync instance;

    public boolean synced = false;

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static TimeSync getInstance() {
        if (instance == null)
            instance = new TimeSync();
        return instance;
    }

    public long elapsedRealtimeMs() {
        return SystemClock.elapsedRealtime();
    }

    public void syncTime() {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SntpClient client = new SntpClient();

                // Stops at the first server that answers
                for (String server : servers)
                    if (client.query(server, 30 * 1000)) {
                        // This seconds value is only logged.
                        long newTime = ((client.getNetTime() + SystemClock.elapsedRealtime() - client.getElapsedAtSync()) / 1000);
                        LogUtils.debugTagged(LOG_TAG, StringDecoder.decode(new byte[]{}, 172) + newTime);

                        // These anchor getCurrentDate, which tests baseElapsed rather than synced.
                        baseElapsed = SystemClock.elapsedRealtime();
                        timeOffset = System.currentTimeMillis() + client.getClockOffset();
                        synced = true;
                        break;
                    }
            }
        });

    }

    public Date getCurrentDate() {
        long elapsed = SystemClock.elapsedRealtime();

        // Without a completed sync the device clock is used
        if (baseElapsed == 0)
            return new Date(System.currentTimeMillis() - SystemClock.elapsedRealtime() + elapsed);
        else
            return new Date(elapsed - baseElapsed + timeOffset);
    }
}
