/*
 * Click listener that drops clicks arriving within 500 ms of the last accepted one and forwards
 * the rest to onThreadholdClick.
 */
package com.vivo.mobilead.listener;

import android.os.SystemClock;
import android.view.View;

public abstract class ThresholdClickListener implements View.OnClickListener {

    private static final long THRESHOLD = 500L;
    private long mLastClickTime;

    @Override
    public final void onClick(View v) {
        // elapsedRealtime is monotonic, so wall-clock changes cannot block or release clicks. With
        // the last time starting at 0, the first click effectively always passes.
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < THRESHOLD) {
            return;
        }
        mLastClickTime = now;
        onThreadholdClick(v);
    }

    public abstract void onThreadholdClick(View v);
}
