/*
 * Singleton analytics pipeline. trackEvent first runs the event through tryReportEvent's filters,
 * which may drop it or divert it. Surviving events get a trimmed name, optional extra params for
 * two event types, and a set of common params. Before init completes they are buffered in
 * ReportStateStore; afterwards SessionReporter sees each one, and it is either reported straight
 * away (grey list) or inserted into EventReporter's store, which is flushed at 30 cached events.
 * Resume and pause of IBase activities measure foreground time and pass it to SessionReporter.
 */
package app.remoteconfig;

import app.assetloader.KvStore;
import app.assetloader.LogUtils;
import app.assetloader.TimeSync;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;
import app.config.ReportStateStore;
import app.bootstrap2.DeviceIdManager;
import app.analytics.cache.EventReporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.base.IBase;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class EventPipeline {
    public static EventPipeline instance;

    /**
     * Start of the current foreground span, in TimeSync milliseconds; 0 means no span is open.
     * onActivityResume and updateLastActive set it only when it is 0, and onActivityPause clears
     * it.
     */
    public long resumeTime = 0;
    public long lastActiveTime = 0;
    public Context context;
    /**
     * Becomes true only after every step of init finishes without throwing; until then trackEvent
     * buffers events instead of reporting them.
     */
    public boolean initialized = false;

    public static EventPipeline getInstance() {
        if (instance == null) {
            instance = new EventPipeline();
        }
        return instance;
    }

    public void onActivityPause(Activity activity) {
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 143), ByteXorDecoder.decode(new byte[]{}, 210)+ activity.getLocalClassName());
        // Only activities implementing IBase are timed; other activities just produce a log line.
        if (activity instanceof IBase) {
            LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 22), ByteXorDecoder.decode(new byte[]{}, 27)+ resumeTime);
            // Reading and clearing resumeTime happen under the instance lock, so two pauses that
            // both lock cannot report the same span twice.
            synchronized (this) {
                if (resumeTime > 0L) {
                    // Example: resume at 1,000,000 and pause at 1,045,000 gives 45,000 ms. A zero
                    // or negative difference, such as after a clock change, is cleared without
                    // being reported.
                    int timeDiff = (int) (TimeSync.getInstance().getCurrentDate().getTime() - resumeTime);
                    resumeTime = 0L;
                    if (timeDiff > 0) {
                        SessionReporter.getInstance().report(timeDiff);
                    }
                }
            }
            // The cache is flushed on every IBase pause, even when no duration was reported.
            EventReporter.getInstance().flushCache();
        }
    }

    public void reportEvent(String eventType, HashMap<String, Object> itemsMap) {
        EventReporter.getInstance().reportEvent(eventType, itemsMap);
    }

    public String getDayTypeFlag() {
        // Time elapsed since a stored timestamp; an absent value reads as 0, so the elapsed time
        // is then the whole current time.
        long timeDiff = TimeSync.getInstance().getCurrentDate().getTime() - KvStore.getLong(StringDecoder.decode(new byte[]{}, 42), 0L);
        // 24 * 3600 * 1000 is 86,400,000 ms, which fits in an int. At one day or more one flag is
        // returned, below that the other.
        return timeDiff >= 24 * 3600 * 1000
                ? StringDecoder.decode(new byte[]{}, 21)
                : ByteXorDecoder.decode(new byte[]{}, 71);
    }

    public void uploadEvents() {
        // Only asks ReportStateStore to mark a timestamp.
        ReportStateStore.getInstance().markTimestamp();
    }

    public void onActivityResume(Activity activity) {
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 86), ByteXorDecoder.decode(new byte[]{}, 49)+ activity.getLocalClassName());
        if (activity instanceof IBase) {
            // If several resumes come without a pause between them, the earliest is kept, so the
            // span runs from the first one.
            if (resumeTime == 0) {
                resumeTime = TimeSync.getInstance().getCurrentDate().getTime();
            }
        }
    }

    public void reportJsonEvent(String eventType, HashMap<String, Object> itemsMap) {
        // Saved and flushed at once, without going through tryReportEvent or addCommonParams.
        EventReporter.getInstance().saveKeyValue(eventType, (new JSONObject(itemsMap)).toString());
        EventReporter.getInstance().flushStoredEvents();
    }

    public void trackFromParams(int placementId, String eventName, String promotionStrategy) {
        // The record from SessionReporter goes through trackEvent under a fixed event name, so it
        // passes the same filters and gets the same common params.
        HashMap<String, Object> itemsMap = SessionReporter.getInstance().buildRecord(placementId, eventName, promotionStrategy);
        trackEvent(StringDecoder.decode(new byte[]{}, 8), itemsMap);
    }

    public final boolean reportIfAllowed(String eventType, Map<String, Object> itemsMap) {
        // Grey-listed events go straight to EventReporter.reportEvent. The return value tells
        // trackEvent whether to skip inserting the event into the local store.
        boolean allowed = EventFilter.getInstance().isInGreyList(eventType);
        if (allowed) {
            EventReporter.getInstance().reportEvent(eventType, itemsMap);
        }
        return allowed;
    }

    public void onAppBackground() {
        // Only stops ReportScheduler; resumeTime is left as it is.
        ReportScheduler.getInstance().stop();
    }

    /**
     * Changes itemsMap in place. Each call raises two persistent ReportStateStore counters by 1,
     * so every event that reaches this point advances them.
     */
    public void addCommonParams(String eventType, Map<String, Object> itemsMap) {
        itemsMap.put(StringDecoder.decode(new byte[]{}, 80), eventType);
        itemsMap.put(StringDecoder.decode(new byte[]{}, 154), TimeSync.getInstance().getCurrentDate().getTime());
        // A fresh random UUID per event gives each record its own id.
        itemsMap.put(StringDecoder.decode(new byte[]{}, 185), UUID.randomUUID().toString());
        itemsMap.put(StringDecoder.decode(new byte[]{}, 64), ReportStateStore.getInstance().incrementInt(ByteXorDecoder.decode(new byte[]{}, 58), 1));
        itemsMap.put(StringDecoder.decode(new byte[]{}, 158), ReportStateStore.getInstance().incrementInt(ByteXorDecoder.decode(new byte[]{}, 102), 1));
        itemsMap.put(StringDecoder.decode(new byte[]{}, 75), TimeSync.getInstance().synced ? 1 : 0);
        itemsMap.put(ByteXorDecoder.decode(new byte[]{}, 74), KvStore.getString(StringDecoder.decode(new byte[]{}, 52), ""));
        itemsMap.put(ByteXorDecoder.decode(new byte[]{}, 117), getDayTypeFlag());
        // Extras are added last, so an extra whose key matches a common param overwrites it.
        HashMap extraParams = ReportStateStore.getInstance().extras;
        if (extraParams != null && extraParams.size() > 0) {
            LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 58), ByteXorDecoder.decode(new byte[]{}, 31) + extraParams);
            itemsMap.putAll(extraParams);
        }
    }

    public void saveInstallTime() {
        // Writes only while the stored value reads 0, so the first recorded time is kept.
        if (KvStore.getLong(StringDecoder.decode(new byte[]{}, 111), 0L) == 0) {
            KvStore.putLong(ByteXorDecoder.decode(new byte[]{}, 52), TimeSync.getInstance().getCurrentDate().getTime());
        }
    }

    public void onAppCreate(Application application) {
        // Refreshes the filter lists and loads records but does not set initialized, so events
        // keep buffering until init succeeds.
        EventFilter.getInstance().refresh();
        ReportStateStore.getInstance().loadRecords();

    }

    public void setUserId(String userId) {
        ReportStateStore.getInstance().updateParams(userId);
    }

    public void cacheUserId(String userId) {
        // Stores the id in KvStore, whereas setUserId hands it to ReportStateStore.
        KvStore.putString(StringDecoder.decode(new byte[]{}, 58), userId);
    }

    /**
     * Returns the text with surrounding whitespace removed; null or empty text comes back
     * unchanged.
     */
    public final String trimString(String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                text = text.trim();
                LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 102), StringDecoder.decode(new byte[]{}, 221)+ text);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return text;
    }

    /**
     * Returns true when trackEvent must stop. The checks run in order: no launch counted yet; a
     * particular test-environment value in KvStore with an event outside the primary list; or an
     * event in the stored list, which is saved through recordAttempt instead. False lets normal
     * processing go on.
     */
    public boolean tryReportEvent(String eventType, Map<String, Object> itemsMap) {
        // While the launch count is 0, every tracked event is discarded.
        if (ReportStateStore.getInstance().getLaunchCount() == 0) {
            LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 30), ByteXorDecoder.decode(new byte[]{}, 187));
            return true;
        }
        String testEnv = KvStore.getString(ByteXorDecoder.decode(new byte[]{}, 52), "");
        // In that environment only events on the primary list go on.
        if (ByteXorDecoder.decode(new byte[]{}, 202).equals(testEnv) && !EventFilter.getInstance().checkPrimary(eventType)) {
            LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 158), eventType + StringDecoder.decode(new byte[]{}, 49) + testEnv + StringDecoder.decode(new byte[]{}, 246));
            return true;
        }
        int listType = EventFilter.getInstance().listTypeOf(eventType);
        if (listType != -1) {
            LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 104), ByteXorDecoder.decode(new byte[]{}, 13)+ eventType +StringDecoder.decode( new byte[]{}, 203)+ itemsMap);
            EventFilter.getInstance().recordAttempt(listType, eventType, itemsMap);
            return true;
        }
        return false;
    }

    public void reportExtraParams(Map<String, Object> paramsMap) {
        ReportStateStore.getInstance().setExtras(paramsMap);
    }

    public void reportStringProps(String eventType, HashMap<String, String> stringMap) {
        ReportStateStore.getInstance().trackEvent(eventType, stringMap);
    }

    public void updateLastActive() {
        lastActiveTime = TimeSync.getInstance().getCurrentDate().getTime();
        if (resumeTime == 0) {
            resumeTime = TimeSync.getInstance().getCurrentDate().getTime();
        }
    }

    /**
     * Synchronized so counters, buffering and cache checks handle one event at a time. Any
     * exception is caught and logged, so callers never see a failure and that event is lost.
     */
    public synchronized void trackEvent(String eventType, Map<String, Object> itemsMap) {
        try {
            if (tryReportEvent(eventType, itemsMap)){
                return;
            }
            // The filters above saw the untrimmed name. Example: " x " is checked as " x " but
            // stored as "x".
            eventType = trimString(eventType);
            if (itemsMap == null) {
                // A null map is replaced, so callers may pass null.
                itemsMap = new HashMap<>();
            }
            // Only two particular event types get ReportStateStore's report params merged in,
            // before the common params are added.
            if (StringDecoder.decode(new byte[]{}, 26).equals(eventType) || ByteXorDecoder.decode(new byte[]{}, 65).equals(eventType)) {
                itemsMap.putAll(ReportStateStore.getInstance().buildReportParams(eventType, 0));
            }
            addCommonParams(eventType, itemsMap);
            // Before init, events are kept in ReportStateStore rather than reported.
            if (!initialized) {
                ReportStateStore.getInstance().addRecord(eventType, itemsMap);
            } else {
                SessionReporter.getInstance().onEvent(eventType, itemsMap);
                // A false result means the event is not grey-listed, so it goes into
                // EventReporter's local store instead.
                if (!reportIfAllowed(eventType, itemsMap)) {
                    EventReporter.getInstance().insertEvent(eventType, new JSONObject(itemsMap).toString());
                }
                // At 30 or more cached events the cache is flushed at once instead of waiting.
                if (EventReporter.getInstance().getCachedCount() >= 30) {
                    EventReporter.getInstance().flushCache();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 236), ByteXorDecoder.decode(new byte[]{}, 116)+ throwable);
        }
    }

    public void init(Context context) {
        // Returns at once after a successful init. After a failed one, initialized stays false and
        // the next call runs every step again from the start.
        if (initialized) {
            return;
        }
        LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 180), StringDecoder.decode(new byte[]{}, 196));
        this.context = context;
        try {
            uploadEvents();
            // Resets one ReportStateStore int to 0 before the other setup steps.
            ReportStateStore.getInstance().putInt(StringDecoder.decode(new byte[]{}, 65), 0);
            EventFilter.getInstance().loadParams();
            TimeSync.getInstance().syncTime();
            EventReporter.getInstance().initDatabases(context);

            DeviceIdManager.getInstance().refreshIds();
            SessionReporter.getInstance().load();
            ReportScheduler.getInstance().start();
            ReportStateStore.getInstance().loadParams();
            ReportStateStore.getInstance().loadExtras();
            // Stored events are flushed after the databases, ids, session, scheduler and params
            // have been set up above.
            EventReporter.getInstance().flushStoredEvents();
            // Set last, so an exception in any earlier step leaves the pipeline buffering events.
            initialized = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 68), StringDecoder.decode(new byte[]{}, 14)+ throwable);
        }
    }
}
