/*
 * Keeps a singleton registry of UsageTracker objects keyed by integer and relays lifecycle signals
 * to them, while events and listeners go straight to TrackingDispatcher. init must run first: it
 * registers the one tracker under key 0 and starts a dispatcher session. Until then every notify
 * method and onActivityClosed loops over nothing.
 */
package app.analytics;

import app.assetloader.KvStore;
import app.assetloader.LogUtils;
import app.listener.OnTextListener;
import app.remote.config.NoticeManager;
import app.sdk.singleton.SingletonBase;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;
import app.tracking.dispatch.TrackingDispatcher;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;

public class TrackingManager extends SingletonBase {
    /**
     * Filled only by init; a second put under key 0 would replace that tracker rather than add
     * one.
     */
    public final HashMap<Integer, UsageTracker> handlers = new HashMap<>();
    private HashMap<Integer, Long> __current_time_Map = new HashMap<>();
    private HashMap<Integer, Long> updata_time = new HashMap<>();


    public static TrackingManager getInstance() {
        return (TrackingManager) SingletonBase.getInstance(TrackingManager.class);
    }


    public void saveInt(int i) {
        // The key is decoded on each call, so every call writes to the same KvStore entry and
        // overwrites the previous int.
        KvStore.putInt(ByteXorDecoder.decode(new byte[]{}, 63), i);
    }

    public void onActivityClosed(Activity activity) {
        // Trackers are signalled only when the closed activity's local class name equals the
        // content string held by NoticeManager; a null activity is ignored.
        if (activity != null && TextUtils.equals(activity.getLocalClassName(), NoticeManager.getInstance().getContent())) {
            if (handlers.size() > 0) {
                LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 176), ByteXorDecoder.decode(new byte[]{}, 94));
                for (UsageTracker usaget : handlers.values()) {
                    usaget.onStart();
                }
            }
        }
    }

    public void event(String str, HashMap<String, String> exampleEventHashMap) {
        TrackingDispatcher.getInstance().sendEvent(str, exampleEventHashMap);
    }

    /**
     * 所有埋点的初始化映射
     */
    public void init() {
        handlers.put(0, new UsageTracker());
        TrackingDispatcher.getInstance().startSession();
    }

    public void notifyStart() {
        if (handlers.size() > 0) {
            for (UsageTracker usaget : handlers.values()) {

                usaget.onStop();
            }
        }
    }

    public void notifyStop() {
        if (handlers.size() > 0) {
            for (UsageTracker usaget : handlers.values()) {
                usaget.pause();
            }
        }
    }

    public void notifyForeground() {
        if (handlers.size() > 0) {
            for (UsageTracker usaget : handlers.values()) {
                usaget.resume();
            }
        }
    }

    public void registerListener(OnTextListener listener) {
        TrackingDispatcher.getInstance().addListener(listener);
    }
}
