/*
 * Lazily created singleton holding one public long timestamp, starting at 0, which callers read
 * and write directly.
 */
package app.state;

/**
 * - Holder cho time stamp.
 *
 */
public class TimestampHolder {
    public static TimestampHolder instance;
    public long lastTTTimestamp = 0;

    public static TimestampHolder getInstance(){
        if (instance == null){
            instance = new TimestampHolder();
        }
        return instance;
    }

}
