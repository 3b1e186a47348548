/*
 * Keeps reporting state in KvStore: a launch counter, a user id, extra parameters persisted as a
 * JSON object, and event records persisted as a JSON array. Each in-memory field mirrors a stored
 * key, and the load methods restore it. Events go to EventPipeline; records are appended by
 * addRecord and handed off in one batch by takeRecords.
 */
package app.config;

import android.text.TextUtils;

import app.assetloader.KvStore;
import app.remoteconfig.EventPipeline;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportStateStore {
    private static final String LAUNCH_COUNT = "report_launch_count";
    private static final String USER_ID = "report_user_id";
    private static final String EXTRAS = "report_extras";
    private static final String RECORDS = "report_records";
    private static ReportStateStore instance;
    public HashMap<String, Object> extras = new HashMap<>();
    public JSONArray records = new JSONArray();

    /**
     * Lazily created without locking.
     */
    public static ReportStateStore getInstance() {
        if (instance == null) {
            instance = new ReportStateStore();
        }
        return instance;
    }

    /**
     * Increments the stored launch count by one, e.g. 4 becomes 5.
     */
    public void markTimestamp() {
        KvStore.putInt(LAUNCH_COUNT, getLaunchCount() + 1);
    }

    public int getLaunchCount() {
        return KvStore.getInt(LAUNCH_COUNT, 0);
    }

    public void putInt(String key, int value) {
        KvStore.putInt(key, value);
    }

    public int incrementInt(String key, int step) {
        // A missing key counts as 0, so a first call with step 2 stores and returns 2.
        int value = KvStore.getInt(key, 0) + step;
        KvStore.putInt(key, value);
        return value;
    }

    public void updateParams(String userId) {
        KvStore.putString(USER_ID, userId);
        extras.put(USER_ID, userId);
    }

    public void loadParams() {
        // An empty stored id leaves extras untouched.
        String userId = KvStore.getString(USER_ID, "");
        if (!TextUtils.isEmpty(userId)) {
            extras.put(USER_ID, userId);
        }
    }

    public void setExtras(Map<String, Object> params) {
        if (params != null) {
            extras.putAll(params);
        }
        // The whole merged map is written even when params is null.
        KvStore.putString(EXTRAS, new JSONObject(extras).toString());
    }

    public void loadExtras() {
        try {
            // On a parse failure nothing is merged; otherwise stored keys override same-named
            // in-memory entries.
            JSONObject stored = new JSONObject(KvStore.getString(EXTRAS, "{}"));
            Iterator<String> keys = stored.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extras.put(key, stored.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackEvent(String eventType, HashMap<String, String> props) {
        // Props are copied into an Object-valued map; null is passed on as null.
        EventPipeline.getInstance().trackEvent(eventType, props == null ? null : new HashMap<String, Object>(props));
    }

    public Map<String, Object> buildReportParams(String eventType, int duration) {
        // eventType is not used; the map holds only the launch count and duration.
        HashMap<String, Object> params = new HashMap<>();
        params.put(LAUNCH_COUNT, getLaunchCount());
        params.put("duration", duration);
        return params;
    }

    public synchronized void addRecord(String eventType, Map<String, Object> props) {
        try {
            records.put(new JSONObject().put("event", eventType).put("props", new JSONObject(props)));
            KvStore.putString(RECORDS, records.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public synchronized JSONArray takeRecords() {
        // The old array is returned and storage cleared, so each record is handed out by one call
        // only.
        JSONArray taken = records;
        records = new JSONArray();
        KvStore.remove(RECORDS);
        return taken;
    }

    public synchronized void loadRecords() {
        try {
            // On a parse failure the in-memory records are kept.
            records = new JSONArray(KvStore.getString(RECORDS, "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
