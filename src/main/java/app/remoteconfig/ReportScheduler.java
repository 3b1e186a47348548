/*
 * Replays the records taken from the report state store into the event reporter. It then flushes
 * the reporter's cache every 60 seconds through a runnable that posts itself again. Calling start
 * again first runs stop, which removes any pending flush from the main handler, and only then
 * posts a new one.
 */
package app.remoteconfig;

import app.analytics.cache.EventReporter;
import app.assetloader.HandlerUtils;
import app.config.ReportStateStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportScheduler {
    private static final long INTERVAL_MILLIS = 60 * 1000L;
    private static ReportScheduler instance;
    private final Runnable flush = new Runnable() {
        @Override
        public void run() {
            EventReporter.getInstance().flushCache();
            // Posting itself again after each flush keeps the 60 000 ms cycle running until stop
            // removes it.
            HandlerUtils.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public static ReportScheduler getInstance() {
        if (instance == null) {
            instance = new ReportScheduler();
        }
        return instance;
    }

    public void start() {
        JSONArray records = ReportStateStore.getInstance().takeRecords();
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record != null) {
                EventReporter.getInstance().insertEvent(record.optString("event"), record.optJSONObject("props").toString());
            }
        }
        stop();
        HandlerUtils.postDelayed(flush, INTERVAL_MILLIS);
    }

    public void stop() {
        HandlerUtils.getMainHandler().removeCallbacks(flush);
    }
}
