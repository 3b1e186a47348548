/*
 * Sends analytics events through the shared EventTracker held in AdHooks.tracker, each on a
 * short-lived background thread so the caller never waits on tracking. reportStartup always starts
 * a thread that posts a startup event carrying a cold/warm flag, a splash flag and the adapter's
 * x5_rate and x6_rate values. reportEvent first calls isReportEnabled, which reads a JSON config
 * through ConfigManager, and goes on only when its switch value is 1. Both methods write a debug
 * log on the calling thread right after starting the thread, so the log can appear before the
 * event is sent.
 */
package app.ad.report;

import app.ads.AdHooks;
import app.ads.track.EventTracker;
import app.assetloader.ConfigManager;
import app.assetloader.LogUtils;
import app.bootstrap.AdSdkHolder;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.text.TextUtils;

import com.ads.adapter.VivoAdapter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStatsReporter {
    /**
     * 上报次数
     */
    public static int reportCount = 0;
    public static HashMap<String, String> pendingParams = new HashMap<>();

    /**
     * The tracker null check runs inside the thread, so a tracker set after this call but before
     * the thread runs is still used; with no tracker, the event is dropped without any error.
     */
    public static void reportStartup(final boolean isColdStart, final boolean isSplashAd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (AdHooks.tracker != null) {
                    HashMap<String, String> params = new HashMap<>();
                    String flag = isColdStart ?ByteXorDecoder.decode(new byte[]{}, 4):
                            StringDecoder.decode(new byte[]{}, 162);
                    params.put(StringDecoder.decode(new byte[]{}, 4), flag);
                    params.put(StringDecoder.decode(new byte[]{}, 89), isSplashAd ?
                            StringDecoder.decode(new byte[]{72, 103, 61, 61, 10}, 47)
                            : StringDecoder.decode(new byte[]{71, 81, 61, 61, 10}, 41));
                    // Appending "" turns each rate into a string, because the params map holds
                    // only strings.
                    params.put(ByteXorDecoder.decode(new byte[]{}, 25), VivoAdapter.x5_rate + "");
                    params.put(StringDecoder.decode(new byte[]{}, 254), VivoAdapter.x6_rate + "");
                    AdHooks.tracker.track(AdSdkHolder.getInstance().getApplication(), StringDecoder.decode(new byte[]{}, 30), params);
                }
            }
        }).start();
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 178)
                        , StringDecoder.decode(new byte[]{}, 1) + isColdStart + ByteXorDecoder.decode(new byte[]{}, 230) + isSplashAd);
    }

    /**
     * Returns false when the config is empty or null, when parsing or getInt throws (the
     * JSONException is caught and printed), when the checked key is absent, or when the value is
     * anything but 1; for example, a value of 0 or 2 turns reporting off.
     */
    private static boolean isReportEnabled() {
        String config = ConfigManager.getInstance(AdSdkHolder.getInstance().getContext()).resolveAlias(StringDecoder.decode(new byte[]{}, 225));
        // 判断config是否为空
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                if (jsonObject.has(StringDecoder.decode(new byte[]{}, 105))) {
                    int is_open = jsonObject.getInt(StringDecoder.decode(new byte[]{}, 70));
                    LogUtils.debug(StringDecoder.decode(new byte[]{}, 236), ByteXorDecoder.decode(new byte[]{}, 191) + is_open);
                    if (is_open == 1) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // 没有日志上报配置
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 25),
                    StringDecoder.decode(new byte[]{}, 139));

        }
        return false;
    }
    /**
     * Unlike reportStartup, this starts no thread at all when reporting is off, and the config is
     * read again on the caller's thread on every call. The caller's map is passed by reference, so
     * changes the caller makes before the thread runs go out with the event.
     */
    public static void reportEvent(final HashMap params) {
        if (!isReportEnabled()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventTracker tracker = AdHooks.tracker;
                if (tracker != null) {

                    tracker.track(AdSdkHolder.getInstance().getApplication(), StringDecoder.decode(new byte[]{}, 192), params);
                }
            }
        }).start();
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 97)
                , ByteXorDecoder.decode(new byte[]{}, 141) + params.toString());
    }
}
