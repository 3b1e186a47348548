/*
 * Forwards content-change notifications to a ProviderValueCache. Each observer keeps the id and
 * key it was built with, and onChange passes both to the cache's request method, or logs an error
 * when no cache is set.
 */
package app.config.cache;

import android.database.ContentObserver;
import android.util.Log;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

/**
 * 变更监听
 */
public class ConfigObserver extends ContentObserver {

    public String key;
    public int observerId;
    public ProviderValueCache listener;

    /**
     * Creates a content observer.
     */
    public ConfigObserver(ProviderValueCache listener, int observerId, String key) {
        // With a null Handler, onChange runs on the thread that delivers the notification instead
        // of being posted to a looper.
        super(null);
        this.listener = listener;
        this.observerId = observerId;
        this.key = key;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (listener != null) {
            listener.request(observerId, key);
        } else {
            Log.e(StringDecoder.decode(new byte[]{}, 7),
                    ByteXorDecoder.decode(new byte[]{}, 217));
        }
    }
}
