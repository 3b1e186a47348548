/*
 * Keeps three in-memory lists of event names loaded from JSON arrays in KvStore under three
 * ConfigKeys keys, and answers membership queries for EventPipeline. refresh reloads all three
 * under the instance lock, and the queries take the same lock, so a query never sees a list
 * halfway through reloading. recordAttempt saves an event's items as JSON through EventReporter.
 */
package app.remoteconfig;

import app.analytics.cache.EventReporter;
import app.assetloader.ConfigKeys;
import app.assetloader.KvStore;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventFilter {
    private static EventFilter instance;
    private final ArrayList<String> greyList = new ArrayList<>();
    private final ArrayList<String> primaryList = new ArrayList<>();
    private final ArrayList<String> storedList = new ArrayList<>();

    public static EventFilter getInstance() {
        if (instance == null) {
            instance = new EventFilter();
        }
        return instance;
    }

    public synchronized void refresh() {
        readList(ConfigKeys.sixthKey, greyList);
        readList(ConfigKeys.fifthKey, primaryList);
        readList(ConfigKeys.seventhKey, storedList);
    }

    public void loadParams() {
        refresh();
    }

    private static void readList(String key, ArrayList<String> list) {
        // Clearing first means a missing key (read as "[]") or unparsable JSON leaves the list
        // empty. A failure partway through the array keeps the names read before it. Example:
        // ["a","b"] gives [a, b].
        list.clear();
        try {
            JSONArray names = new JSONArray(KvStore.getString(key, "[]"));
            for (int i = 0; i < names.length(); i++) {
                list.add(names.getString(i));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean isInGreyList(String eventType) {
        return greyList.contains(eventType);
    }

    public synchronized boolean checkPrimary(String eventType) {
        return primaryList.contains(eventType);
    }

    public synchronized int listTypeOf(String eventType) {
        // Returns 0 for events in the stored list and -1 otherwise; EventPipeline treats any value
        // other than -1 as handled.
        return storedList.contains(eventType) ? 0 : -1;
    }

    public void recordAttempt(int listType, String eventType, Map<String, Object> itemsMap) {
        // listType is not used. itemsMap is serialised with JSONObject and saved under eventType.
        EventReporter.getInstance().saveKeyValue(eventType, new JSONObject(itemsMap).toString());
    }
}
