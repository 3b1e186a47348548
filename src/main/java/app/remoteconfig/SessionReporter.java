/*
 * Keeps a device id, two version strings, an extra info string and a JSON array of records in
 * static fields. It mirrors them to the key-value store and sends them as one tracked event. load
 * reads them back from the store, while onEvent and handleRecordMap update them from incoming
 * event maps and store each non-empty value. report gathers them into a map, adds the upload
 * config's params and passes the map to the event pipeline. The records array is shared state:
 * handleRecordMap appends to it or edits it in place and writes the whole array back, and
 * removeExpiredRecords prunes it in memory.
 */
package app.remoteconfig;

import app.assetloader.TimeSync;
import app.assetloader.LogUtils;
import app.assetloader.KvStore;
import app.settings.store2.UploadConfig;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionReporter {
    public static SessionReporter instance;
    public static String deviceId = "";
    public static String appVersion = "";
    public static String sdkVersion = "";
    public static String extraInfo = "";
    /**
     * Null until load finds stored JSON text or handleRecordMap first needs the array. The loops
     * cast every element to JSONObject.
     */
    public static JSONArray records;
    /**
     * Set by the first removeExpiredRecords call that gets a non-zero time. After that, the method
     * returns at once for the rest of the process.
     */
    public static boolean cleanedOnce;

    public static SessionReporter getInstance() {
        if (instance == null) {
            instance = new SessionReporter();
        }
        return instance;
    }

    public void load() {
        // Each field falls back to the empty string when its key is absent, and report leaves
        // empty fields out of the payload.
        deviceId = KvStore.getString(StringDecoder.decode(new byte[]{}, 83), "");
        appVersion = KvStore.getString(ByteXorDecoder.decode(new byte[]{}, 144), "");
        sdkVersion = KvStore.getString(ByteXorDecoder.decode(new byte[]{}, 47), "");
        extraInfo = KvStore.getString(ByteXorDecoder.decode(new byte[]{}, 166), "");
        String string = KvStore.getString(StringDecoder.decode(new byte[]{}, 99), "");
        // Stored text that is not valid JSON only prints the stack trace and leaves records
        // unchanged, which is null on a fresh start.
        if (string.length() > 0) {
            try {
                records = new JSONArray(string);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty or null values are never written, so this method cannot clear a stored value; the
     * previous one stays in the store.
     */
    public static void putPref(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            KvStore.putString(key, value);
        }
    }

    /**
     * Runs two separate checks. The first tag updates and stores the device id when the payload
     * has its key. Either of two other tags hands the whole payload to handleRecordMap. A tag that
     * matches none of them does nothing.
     */
    public void onEvent(String eventTag, Map<String, Object> eventPayload) {
        if (TextUtils.equals(StringDecoder.decode(new byte[]{}, 227), eventTag) && eventPayload.containsKey(ByteXorDecoder.decode(new byte[]{}, 80))) {
            deviceId = (String) eventPayload.get(ByteXorDecoder.decode(new byte[]{}, 80));
            putPref(ByteXorDecoder.decode(new byte[]{}, 197), deviceId);
        }
        if (TextUtils.equals(ByteXorDecoder.decode(new byte[]{}, 122), eventTag) || TextUtils.equals(StringDecoder.decode(new byte[]{}, 131), eventTag)) {
            handleRecordMap(eventPayload);
        }
    }

    /**
     * Handles up to three independent sections of one payload, each only when its key is present:
     * the device id, a key/value pair routed to one of three fields, and an error record merged
     * into records. Any exception, such as a ClassCastException from a non-String value or a
     * JSONException, is printed and skips the sections that follow.
     */
    public static void handleRecordMap(Map<String, Object> payload) {
        try {
            if (payload.containsKey(StringDecoder.decode(new byte[]{}, 87))) {
                deviceId = (String) payload.get(ByteXorDecoder.decode(new byte[]{}, 90));
                putPref(ByteXorDecoder.decode(new byte[]{}, 252), deviceId);
            }
            if (payload.containsKey(ByteXorDecoder.decode(new byte[]{}, 209))) {
                String dataKey = (String) payload.get(StringDecoder.decode(new byte[]{}, 30));
                String dataValue = (String) payload.get(ByteXorDecoder.decode(new byte[]{}, 90));
                // dataKey picks which field takes dataValue. A dataKey that matches none of the
                // three changes nothing and stores nothing.
                if (TextUtils.equals(StringDecoder.decode(new byte[]{}, 219), dataKey)) {
                    appVersion = dataValue;
                    putPref(StringDecoder.decode(new byte[]{}, 178), appVersion);
                } else if (TextUtils.equals(ByteXorDecoder.decode(new byte[]{}, 30), dataKey)) {
                    sdkVersion = dataValue;
                    putPref(StringDecoder.decode(new byte[]{}, 90), sdkVersion);
                } else if (TextUtils.equals(StringDecoder.decode(new byte[]{}, 75), dataKey)) {
                    extraInfo = dataValue;
                    putPref(StringDecoder.decode(new byte[]{}, 221), extraInfo);
                }
            }
            if (payload.containsKey(ByteXorDecoder.decode(new byte[]{}, 200))) {
                String errorCode = (String) payload.get(StringDecoder.decode(new byte[]{}, 50));
                // The optional parts start as empty strings, so a part missing from the payload is
                // stored as an empty string instead of being left out.
                String placementId = "";
                String bidId = "";
                String errorMsg = "";
                if (payload.containsKey(ByteXorDecoder.decode(new byte[]{}, 15))) {
                    placementId = (String) payload.get(ByteXorDecoder.decode(new byte[]{}, 228));
                }
                if (payload.containsKey(StringDecoder.decode(new byte[]{}, 47))) {
                    errorMsg = (String) payload.get(ByteXorDecoder.decode(new byte[]{}, 202));
                }
                if (payload.containsKey(StringDecoder.decode(new byte[]{}, 102))) {
                    bidId = (String) payload.get(ByteXorDecoder.decode(new byte[]{}, 8));
                }
                // Records are matched by error code. The first match has its four fields
                // overwritten in place, and the scan stops there. For example, with stored codes A
                // and B, code B updates the second item and the length stays 2, while code C
                // appends a third item.
                boolean existing = false;
                if (records != null && records.length() > 0) {
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject item = (JSONObject) records.get(i);
                        if (item.has(StringDecoder.decode(new byte[]{}, 160))) {
                            String existingCode = item.getString(ByteXorDecoder.decode(new byte[]{}, 90));
                            if (TextUtils.equals(existingCode, errorCode)) {
                                existing = true;
                                item.put(ByteXorDecoder.decode(new byte[]{}, 37), errorCode);
                                item.put(StringDecoder.decode(new byte[]{}, 57), placementId);
                                item.put(ByteXorDecoder.decode(new byte[]{}, 198), errorMsg);
                                item.put(ByteXorDecoder.decode(new byte[]{}, 137), bidId);
                                break;
                            }
                        }
                    }
                } else if (records == null) {
                    records = new JSONArray();
                }
                if (!existing) {
                    JSONObject newRecord = new JSONObject();
                    newRecord.put(StringDecoder.decode(new byte[]{}, 1), errorCode);
                    newRecord.put(ByteXorDecoder.decode(new byte[]{}, 221), placementId);
                    newRecord.put(StringDecoder.decode(new byte[]{}, 125), errorMsg);
                    newRecord.put(StringDecoder.decode(new byte[]{}, 255), bidId);
                    records.put(newRecord);
                }
                // The whole array is written back, so after each error record the stored copy
                // matches the one in memory.
                putPref(StringDecoder.decode(new byte[]{}, 70), records.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a three-entry map under fixed keys: the int event type, the error code and the body.
     * The map is only returned, not stored.
     */
    public HashMap<String, Object> buildRecord(int eventType, String errorCode, String body) {
        HashMap<String, Object> record = new HashMap<>();
        record.put(ByteXorDecoder.decode(new byte[]{}, 234), eventType);
        record.put(ByteXorDecoder.decode(new byte[]{}, 8), errorCode);
        record.put(ByteXorDecoder.decode(new byte[]{}, 202), body);
        return record;
    }

    /**
     * Builds the tracked event's payload in this order: the event type as a string, each non-empty
     * stored field, the records JSON if any records remain after pruning, and then every
     * upload-config param. The params are added last with putAll, so a param whose key equals a
     * built-in key replaces that entry.
     */
    public void report(int eventType) {
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 203), ByteXorDecoder.decode(new byte[]{}, 71));
        HashMap<String, Object> payload = new HashMap<>();
        payload.put(ByteXorDecoder.decode(new byte[]{}, 80), String.valueOf(eventType));
        if (!TextUtils.isEmpty(deviceId)) {
            payload.put(ByteXorDecoder.decode(new byte[]{}, 89), deviceId);
        }
        if (!TextUtils.isEmpty(appVersion)) {
            payload.put(ByteXorDecoder.decode(new byte[]{}, 134), appVersion);
        }
        if (!TextUtils.isEmpty(sdkVersion)) {
            payload.put(ByteXorDecoder.decode(new byte[]{}, 25), sdkVersion);
        }
        if (!TextUtils.isEmpty(extraInfo)) {
            payload.put(StringDecoder.decode(new byte[]{}, 245), extraInfo);
        }
        // Pruning runs before the text is taken. The second length check leaves the entry out when
        // pruning emptied the array.
        if (records != null && records.length() > 0) {
            removeExpiredRecords();
            if (records.length() > 0) {
                payload.put(ByteXorDecoder.decode(new byte[]{}, 201), records.toString());
            }
        }
        HashMap<String, Object> configParams = UploadConfig.getInstance().params;
        if (configParams != null && configParams.size() > 0) {
            payload.putAll(configParams);
            LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 186), ByteXorDecoder.decode(new byte[]{}, 189) + configParams.size());
        }
        EventPipeline.getInstance().trackEvent(ByteXorDecoder.decode(new byte[]{}, 44), payload);
    }

    // Removes stored records whose date lies before the current date; runs only once.
    public static void removeExpiredRecords() {
        Date currDate = TimeSync.getInstance().getCurrentDate();
        // A zero time returns before cleanedOnce is set, so a later call with a non-zero time can
        // still prune.
        if (currDate.getTime() == 0L) {
            return;
        }
        if (cleanedOnce) {
            return;
        }
        // Set before the loop, so a run that fails partway through still counts as the one run.
        // Pruned items leave only the in-memory array; the store changes only when handleRecordMap
        // next saves.
        cleanedOnce = true;
        if (records != null && records.length() > 0) {
            for (int i = 0; i < records.length(); i++) {
                try {
                    JSONObject item = (JSONObject) records.get(i);
                    if (item.has(StringDecoder.decode(new byte[]{}, 235))) {
                        String dateString = item.getString(StringDecoder.decode(new byte[]{}, 78));
                        // The record's date string and the formatted current date are each split
                        // into pieces. The pieces are compared as integers in order: index 0
                        // first, then 1, then 2.
                        String[] datePieces = dateString.split(StringDecoder.decode(new byte[]{}, 43));
                        Date past = new Date(TimeSync.getInstance().getCurrentDate().getTime());
                        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, 15));
                        String dateStr = sdf.format(past);
                        String[] nowPieces = dateStr.split(StringDecoder.decode(new byte[]{}, 197));
                        // True when the current date is not after the record's date. For example,
                        // now 5,3,10 against record 5,3,12 keeps the item, while now 5,4,1 against
                        // 5,3,12 removes it. Below SDK level KITKAT, no item is ever removed.
                        if ((Integer.parseInt(nowPieces[0]) <= Integer.parseInt(datePieces[0]) && (Integer.parseInt(nowPieces[0]) != Integer.parseInt(datePieces[0]) || Integer.parseInt(nowPieces[1]) <= Integer.parseInt(datePieces[1])) && (Integer.parseInt(nowPieces[0]) != Integer.parseInt(datePieces[0]) || Integer.parseInt(nowPieces[1]) != Integer.parseInt(datePieces[1]) || Integer.parseInt(nowPieces[2]) <= Integer.parseInt(datePieces[2])))
                                || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            continue;
                        }
                        records.remove(i);
                        // Stepping i back after the removal makes the next pass read the item that
                        // slid into this index. Without it, the item right after each removed one
                        // would be skipped.
                        i--;
                    }
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
        }

    }
}
