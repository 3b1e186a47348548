/*
 * Collects app analytics: init sets up the analytics and game agents once and records a start
 * time, then the track methods build a parameter map and pass it to sendEvent, which forwards it
 * to MobclickAgent only when the ad config supplies a Context. Every parameter map starts from
 * AppInfo values, two of them added only when non-empty, and caller entries are copied in
 * afterwards. buildDurationParams adds the time since init and a duration in seconds.
 * reportMessage goes to TrackerHolder instead of MobclickAgent.
 */
package app.analytics2;

import app.assetloader.DeviceUtils;
import app.assetloader.LogUtils;
import app.bootstrap.AdSdkHolder;
import app.bootstrap.StatsReporter;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;
import app.util.messages.clicks.TrackerHolder;
import crash.report.CrashClientImpl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appinfo.AppInfo;
import com.uc.crashsdk.export.ICrashClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AnalyticsReporter {
    /**
     * Set on the first init call and never cleared, so later calls return at once and startTime
     * keeps its first value.
     */
    private static boolean initialized;
    /**
     * Wall-clock milliseconds at init; buildDurationParams measures elapsed time from it.
     */
    private static long startTime;
    /**
     * Replaced only by trackPage for one key and not read anywhere else in this class.
     */
    private static String currentPage;
    public static final String tag;

    static {
        tag = StringDecoder.decode(new byte[] {}, 112);
        currentPage = "";
    }

    /**
     * Base entries go in first and caller entries after them, so a caller key equal to a base key
     * replaces its value; a null map gives only the base entries.
     */
    public static HashMap<String, Object> buildParams(Map<String, Object> in) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(StringDecoder.decode(new byte[] {}, 193), AppInfo.getPrimaryParam());
        if(!TextUtils.isEmpty(AppInfo.getOptionalParam())) {
            map.put(StringDecoder.decode(new byte[] {}, 0xD8), AppInfo.getOptionalParam());
        }
        if(!TextUtils.isEmpty(AppInfo.getExtraOptionalParam())) {
            map.put(ByteXorDecoder.decode(new byte[] {}, 0xDE), AppInfo.getExtraOptionalParam());
        }
        map.put(ByteXorDecoder.decode(new byte[] {}, 150), AppInfo.getTrailingParam());
        if(in != null) {
            Iterator<String> iterator = in.keySet().iterator();
            while(iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, in.get(key));
            }
        }
        return map;
    }

    public static void sendEvent(String event, Map<String, Object> map) {
        // The log call comes before the Context check, so an event is logged even when it is then
        // dropped for a missing Context.
        Log.i(ByteXorDecoder.decode(new byte[] {}, 93), ByteXorDecoder.decode(new byte[] {}, 181) + event + ByteXorDecoder.decode(new byte[] {}, 26) + map);
        Context context = AdSdkHolder.getAdConfig().getContext();
        if(context != null) {
            // A null map sends the bare event; otherwise buildParams wraps the map again, adding
            // its base entries, with the caller's entries winning on matching keys.
            if(map != null) {
                MobclickAgent.onEventObject(context, event, AnalyticsReporter.buildParams(map));
            }
            else {
                MobclickAgent.onEvent(context, event);
            }
        }
    }

    public static void init(Context context) {
        if(AnalyticsReporter.initialized) {
            return;
        }
        // The flag is set before any SDK call, so if one throws, later calls still return early
        // and setup is not retried.
        AnalyticsReporter.initialized = true;
        AnalyticsReporter.startTime = System.currentTimeMillis();
        UMGameAgent.init(context);
        String appKey = DeviceUtils.getMetaData(context, ByteXorDecoder.decode(new byte[] {}, 84));
        String pushSecret = DeviceUtils.getMetaData(context, StringDecoder.decode(new byte[] {}, 42));
        String channel = AppInfo.getChannel();
        LogUtils.debugTagged(StringDecoder.decode(new byte[] {}, 229), ByteXorDecoder.decode(new byte[] {}, 49) + channel);
        // appKey and pushSecret come from manifest meta-data and the channel from AppInfo; the
        // literal 1 fills the device-type argument.
        UMConfigure.init(context, appKey, channel, 1, pushSecret);
        UMConfigure.setLogEnabled(true);
        UMConfigure.setProcessEvent(true);
        // Manual page mode means page views are recorded only where code reports them.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        // Runs last, and it catches its own failures, so they never undo the setup above.
        AnalyticsReporter.initCrashReporter();
    }

    public static void trackPage(String key) {
        // Only for this one key is the current page refreshed from AppInfo; every key is sent with
        // a duration of 0, which buildDurationParams replaces with seconds since the StatsReporter
        // start time.
        if(StringDecoder.decode(new byte[] {}, 198).equals(key)) {
            AnalyticsReporter.currentPage = AppInfo.getCurrentPage();
        }
        AnalyticsReporter.sendEvent(key, AnalyticsReporter.buildDurationParams(key, 0));
    }

    public static void trackTimedEvent(String key, int seconds) {
        Log.i(StringDecoder.decode(new byte[] {}, 25), ByteXorDecoder.decode(new byte[] {}, 186) + key);
        AnalyticsReporter.sendEvent(key, AnalyticsReporter.buildDurationParams(key, seconds));
    }

    public static void trackEventWithParams(String key, Map<String, Object> map) {
        // The caller's entries are added after the duration entries, so they override keys of the
        // same name.
        HashMap<String, Object> params = AnalyticsReporter.buildDurationParams(key, 0);
        if(map != null) {
            params.putAll(map);
        }
        AnalyticsReporter.sendEvent(key, params);
    }

    // Registers the crash client through a reflectively looked-up static method.
    private static void initCrashReporter() {
        try {
            CrashClientImpl clientImpl = new CrashClientImpl();
            // A missing class or method, or any error from the call itself, is caught below as a
            // Throwable and only logged, so init still completes.
            Class.forName(ByteXorDecoder.decode(new byte[] {}, 0xF5)).getMethod(ByteXorDecoder.decode(new byte[] {}, 0x97), new Class[]{ICrashClient.class}).invoke(null, clientImpl);
            LogUtils.debugTagged(ByteXorDecoder.decode(new byte[] {}, 197), ByteXorDecoder.decode(new byte[] {}, 5));
        }
        catch(Throwable e) {
            e.printStackTrace();
            LogUtils.debugTagged(StringDecoder.decode(new byte[] {}, 76), StringDecoder.decode(new byte[] {}, 110) + e);
        }
    }

    public static void reportMessage(String messageText) {
        Log.d(StringDecoder.decode(new byte[] {}, 225), StringDecoder.decode(new byte[] {}, 57) + messageText);
        // Without a TrackerHolder instance the message is only logged and nothing is tracked.
        if(TrackerHolder.instance != null) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(StringDecoder.decode(new byte[] {}, 96), messageText);
            map.put(ByteXorDecoder.decode(new byte[] {}, 0xAC), ByteXorDecoder.decode(new byte[] {}, 178));
            TrackerHolder.instance.track(ByteXorDecoder.decode(new byte[] {}, 4), map);
        }
    }

    /**
     * Same layout as buildParams but takes String values; buildDurationParams uses it with null as
     * its base map.
     */
    public static HashMap<String, Object> buildStringParams(Map<String, String> map) {
        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put(StringDecoder.decode(new byte[] {}, 97), AppInfo.getPrimaryParam());
        if(!TextUtils.isEmpty(AppInfo.getOptionalParam())) {
            map2.put(StringDecoder.decode(new byte[] {}, 43), AppInfo.getOptionalParam());
        }
        if(!TextUtils.isEmpty(AppInfo.getExtraOptionalParam())) {
            map2.put(StringDecoder.decode(new byte[] {}, 95), AppInfo.getExtraOptionalParam());
        }
        map2.put(ByteXorDecoder.decode(new byte[] {}, 0x87), AppInfo.getTrailingParam());
        if(map != null) {
            Iterator<String> iterator = map.keySet().iterator();
            while(iterator.hasNext()) {
                String key = iterator.next();
                map2.put(key, map.get(key));
            }
        }
        return map2;
    }

    // Duration values are capped at 40 seconds.
    private static HashMap<String, Object> buildDurationParams(String key, int durationSeconds) {
        HashMap<String, Object> map = AnalyticsReporter.buildStringParams(null);
        // Milliseconds since init; a negative difference, as after the clock moves back, is
        // clamped to 0.
        int elapsed = ((int)(System.currentTimeMillis() - AnalyticsReporter.startTime));
        if(elapsed < 0) {
            elapsed = 0;
        }
        map.put(ByteXorDecoder.decode(new byte[] {}, 3), Integer.valueOf(elapsed));
        // Zero means derive the duration, e.g. 95000 ms since the StatsReporter start gives 95,
        // which then takes the capped branch.
        if(durationSeconds == 0) {
            durationSeconds = ((int)(System.currentTimeMillis() - StatsReporter.getStartTime())) / 1000;
        }
        // Above 40, the Integer and String entries both hold 40 and a third entry marks the cap;
        // exactly 40 takes the else branch and gets no marker.
        if(durationSeconds > 40) {
            map.put(StringDecoder.decode(new byte[] {}, 65), Integer.valueOf(40));
            map.put(StringDecoder.decode(new byte[] {}, 32), "" + 40);
            map.put(StringDecoder.decode(new byte[] {}, 116), StringDecoder.decode(new byte[] {}, 252));
        }
        else {
            // Uncapped durations are stored twice, as an Integer and as a String, under separate
            // keys.
            map.put(StringDecoder.decode(new byte[] {}, 31), Integer.valueOf(durationSeconds));
            map.put(ByteXorDecoder.decode(new byte[] {}, 16), "" + durationSeconds);
        }
        return map;
    }
}
