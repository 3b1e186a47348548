/*
 * Counts foreground seconds between resume() and pause() and writes running totals to KvStore.
 * resume() stamps the tick time, and accumulate() turns the whole seconds elapsed since then into
 * additions to the counters. The today and recent counters grow only when a stored date matches
 * today or a stored timestamp lies within the last day.
 */
package app.analytics;

import app.assetloader.KvStore;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.timing.Clock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UsageTracker {
    /**
     * Kept only in memory; unlike the other counters it is never written to KvStore.
     */
    public long totalSeconds = 0;
    public long todaySeconds = 0;
    public long recentSeconds = 0;
    public long foregroundSeconds = 0;
    /**
     * Zero until resume() runs, which makes accumulate() do nothing before the first resume.
     */
    public long lastTickMillis = 0;

    /**
     * Both hooks are empty, so only pause and resume affect the counters.
     */
    public void onStart() {}

    public void onStop() {}

    public void pause() {
        accumulate();
    }

    public void resume() {
        lastTickMillis = Clock.nowMillis();
    }

    // Adds the seconds elapsed since the last tick to the counters and stores them.
    public void accumulate() {
        if (lastTickMillis > 0) {
            // Integer division drops the remainder: 2500 ms adds 2 seconds, and 900 ms adds
            // nothing.
            long seconds = (Clock.nowMillis() - lastTickMillis) / 1000L;
            if (seconds > 0) {
                totalSeconds += seconds;
                foregroundSeconds += seconds;
                KvStore.putLong(StringDecoder.decodeString(new byte[]{}, 44), foregroundSeconds);
                if (isToday()) {
                    todaySeconds += seconds;
                    KvStore.putLong(StringDecoder.decodeString(new byte[]{}, 65), todaySeconds);
                }
                if (isWithinLastDay()) {
                    recentSeconds += seconds;
                    KvStore.putLong(ByteXorDecoder.decode(new byte[]{}, 50), recentSeconds);
                }
            }
            // The tick resets even when seconds is 0, discarding the sub-second part, so repeated
            // 900 ms intervals never add up.
            lastTickMillis = Clock.nowMillis();
        }
    }

    public boolean isToday() {
        String saved = KvStore.getString(StringDecoder.decodeString(new byte[]{}, 25), "");
        String today = todayDate();
        return saved.equals(today);
    }

    public final String todayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decodeString(new byte[]{}, 143), Locale.CHINA);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public boolean isWithinLastDay() {
        long now = System.currentTimeMillis();
        long last = KvStore.getLong(StringDecoder.decodeString(new byte[]{}, 64), 0L);
        long diff = now - last;
        // True only when the stored timestamp lies in the past by at most 86400000 ms, one day; a
        // stored 0 makes diff the whole current time, so the result is false.
        return diff > 0L && diff <= 86400000L;
    }
}
