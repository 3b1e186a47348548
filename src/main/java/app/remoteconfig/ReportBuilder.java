/*
 * Lazily creates one shared ReportBuilder. Its only payload is a new JSON object that holds an
 * empty "events" array.
 */
package app.remoteconfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportBuilder {
    private static ReportBuilder instance;

    public static ReportBuilder getInstance() {
        if (instance == null) {
            instance = new ReportBuilder();
        }
        return instance;
    }

    public JSONObject buildPayload() throws JSONException {
        return new JSONObject().put("events", new JSONArray());
    }
}
