/*
 * Measures active play time with the monotonic elapsedRealtime clock. Start and resume open an
 * interval, pause adds it to playTime, and stop pauses, logs the total with the package and app
 * type, then clears it. The active flag turns repeated starts or pauses into no-ops, so no
 * interval is counted twice.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.os.SystemClock;

import com.vivo.unionsdk.utils.LOG;

public class SessionManager {

    private final Context context;
    private final int appType;
    private boolean active;
    private long startTime;
    private long playTime;

    public SessionManager(Context context, int appType) {
        this.context = context;
        this.appType = appType;
    }

    public boolean isActive() {
        return active;
    }

    public void initSession() {
        // Clears the total; if a session is already active, startSession keeps its original start
        // time.
        playTime = 0;
        startSession();
    }

    public void startSession() {
        if (!active) {
            active = true;
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public void pauseSession() {
        if (active) {
            active = false;
            // Example: a session started at 1000 ms and paused at 4000 ms adds 3000 ms.
            playTime += SystemClock.elapsedRealtime() - startTime;
        }
    }

    public void resumeSession() {
        startSession();
    }

    public void stopSession() {
        pauseSession();
        LOG.i("SessionManager", context.getPackageName() + " type " + appType + " played " + playTime + " ms");
        playTime = 0;
    }
}
