/*
 * Tracks the first-ever launch time and the current launch time in milliseconds, persists them in
 * KvStore and reports the time elapsed since each. init must run before the getters; until then
 * both fields are 0, so elapsed values are measured from the epoch.
 */
package app.assetloader;

import app.sdk.singleton.SingletonBase;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

public class LaunchTimer extends SingletonBase {
    public long firstLaunchTime;
    public long lastLaunchTime;

    public static LaunchTimer getShared() {
        return (LaunchTimer) SingletonBase.getInstance(LaunchTimer.class);
    }

    public int getSecondsSinceLaunch() {
        long currentTime = System.currentTimeMillis();
        // Whole seconds, truncated: 2,999 ms gives 2. A clock set back before lastLaunchTime gives
        // 0 rather than a negative value.
        if (currentTime > this.lastLaunchTime) {
            return (int) ((currentTime - this.lastLaunchTime) / 1000);
        }
        return 0;
    }

    public void init() {
        long t = System.currentTimeMillis();
        this.firstLaunchTime = KvStore.getLong(StringDecoder.decode(new byte[]{}, 173), 0);
        // Zero means no stored value, so the current time becomes the first launch time and is
        // saved.
        if (0 == this.firstLaunchTime) {
            this.firstLaunchTime = t;
            KvStore.putLong(StringDecoder.decode(new byte[]{}, 34), t);
        }
        int tst = Long.compare(0, KvStore.getLong(ByteXorDecoder.decode(new byte[]{}, 196),
                        0));

        KvStore.putLong(ByteXorDecoder.decode(new byte[]{}, 186), t);
        this.lastLaunchTime = t;
    }

    public long getMillisSinceFirst() {
        long currentTime = System.currentTimeMillis();
        // Like getSecondsSinceLaunch, this clamps to 0 when the clock is behind the stored time.
        if (currentTime > this.firstLaunchTime) {
            return currentTime - this.firstLaunchTime;
        }
        return 0;
    }
}
