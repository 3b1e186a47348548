/*
 * Stores analytics events in two SQLite databases, a cache database and an event database, and
 * uploads each database's rows as one gzipped JSON payload on a background pool. For each
 * database, rows are read up to a number taken from UploadConfig, their ids are deleted before the
 * post, and the events are written back when the upload fails. A cache-database failure goes
 * through uploadBatch or insertEvents, and an event-database failure goes through sendEvents. The
 * cache upload is guarded by checkUploadBlocked and the shared uploadState flag, while
 * flushStoredEvents has no such guard. initDatabases must run first, because most writers only log
 * and return while their helper is null. A successful cache upload feeds the response to
 * applyServerConfig.
 */
package app.analytics.cache;

import app.bootstrap.AdSdkHolder;
import app.assetloader.ConfigKeys;
import app.assetloader.KvStore;
import app.assetloader.LogUtils;
import app.assetloader.TimeSync;
import net.jalvovia.client.HttpClientManager;
import net.jalvovia.client.HttpResult;
import app.bootstrap2.DeviceIdManager;
import app.remoteconfig.EventPipeline;
import app.remoteconfig.ReportBuilder;
import app.sdk.task.TaskExecutor;
import app.settings.store2.UploadConfig;
import app.state.TimestampHolder;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Caches analytics events in two SQLite databases and uploads them.
 */
public class EventReporter {
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    public static EventReporter instance;
    // 1 while an upload of the cache database is running
    public int uploadState = 0;

    /**
     * Returns the shared reporter and creates it lazily when it is still null.
     */
    public static EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    /**
     * Copies server-sent values into KvStore, and each value is written only once. The first
     * non-empty value for a key wins, and later responses cannot replace it. A missing or empty
     * field leaves the key empty, so a later response can still fill it.
     */
    public void applyServerConfig(JSONObject json) {
        LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 148), ByteXorDecoder.decode(new byte[]{}, 167));

        // Each value is saved only while its key is still empty.
        if (TextUtils.isEmpty(KvStore.getString(ConfigKeys.sixthKey, ""))) {
            String value = json.optString(StringDecoder.decode(new byte[]{}, 7));
            if (!TextUtils.isEmpty(value)) {
                KvStore.putString(ConfigKeys.sixthKey, value);
                LogUtils.debug(StringDecoder.decode(new byte[]{}, 4), ByteXorDecoder.decode(new byte[]{}, 216) + value);
            }
        }

        if (TextUtils.isEmpty(KvStore.getString(ConfigKeys.fifthKey, ""))) {
            String value = json.optString(StringDecoder.decode(new byte[]{}, 97));
            if (!TextUtils.isEmpty(value)) {
                KvStore.putString(ConfigKeys.fifthKey, value);
                LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 209), ByteXorDecoder.decode(new byte[]{}, 241) + value);
            }
        }

        if (TextUtils.isEmpty(KvStore.getString(ConfigKeys.seventhKey, ""))) {
            String value = json.optString(StringDecoder.decode(new byte[]{}, 124));
            if (!TextUtils.isEmpty(value)) {
                KvStore.putString(ConfigKeys.seventhKey, value);
                LogUtils.debug(StringDecoder.decode(new byte[]{}, 207), ByteXorDecoder.decode(new byte[]{}, 8) + value);
            }
        }
        // This step runs only while the upload flag is not set, and both ids must be non-empty.
        // With one id missing, nothing is stored and the ad SDK is not configured.
        if (!UploadConfig.getInstance().isFlagSet()) {
            String appId = json.optString(ByteXorDecoder.decode(new byte[]{}, 158));
            String unitId = json.optString(StringDecoder.decode(new byte[]{}, 131));
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(unitId)) {
                // The marker int and boolean are written before and after handing the ids to the
                // ad SDK, with 0 as its third argument.
                KvStore.putInt(StringDecoder.decode(new byte[]{}, 180), 1);
                AdSdkHolder.getInstance().setConfig(appId, unitId, 0);
                KvStore.putBoolean(ByteXorDecoder.decode(new byte[]{}, 185), true);
                LogUtils.debug(StringDecoder.decode(new byte[]{}, 219), ByteXorDecoder.decode(new byte[]{}, 198) + unitId + ByteXorDecoder.decode(new byte[]{}, 102) + appId);
            }
        }
    }

    /**
     * Writes every event of the array into the event database under one fixed key. A non-object
     * element throws inside the loop and ends it, so the elements before it stay stored and the
     * ones after it are lost. flushStoredEvents uses this method to put events back after a failed
     * upload.
     */
    public final void sendEvents(JSONArray jsonArray) {
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 169), StringDecoder.decode(new byte[]{}, 166));
        try {
            // Each element becomes its own row, so a failed batch of n events comes back as n
            // rows.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject event = jsonArray.getJSONObject(i);
                saveKeyValue(StringDecoder.decode(new byte[]{}, 233), event.toString());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 75), StringDecoder.decode(new byte[]{}, 163) + throwable);
        }
    }

    /**
     * Helper for the event database, used by sendEvents, saveKeyValue, deleteRows and
     * flushStoredEvents. It stays null until initDatabases runs.
     */
    public SecondaryDatabaseHelper eventDbHelper;
    /**
     * Helper for the cache database, used by flushCache, insertEvent, delete and getCachedCount.
     * checkUploadBlocked refuses a cache upload while it is null.
     */
    public DatabaseHelper cacheDbHelper;

    /**
     * Uploads the cached rows in the background. The rows are deleted before the post;
     * when the post does not succeed they are handed to {@link #uploadBatch(byte[], JSONArray)},
     * and when it throws they are cached again.
     */
    public synchronized void flushCache() {
        // The check and the switch to 1 happen under this method's lock, so two concurrent callers
        // cannot both start an upload. The worker later resets the flag to 0 without taking the
        // lock.
        if (checkUploadBlocked()) return;
        this.uploadState = 1;
        TaskExecutor.getInstance().cachedPool.execute(new Runnable() {
            @Override
            public void run() {
                StringBuffer stringBuffer = new StringBuffer();
                JSONArray deletedEvents = null;
                // A number from UploadConfig is appended to the query text, so that number shapes
                // which rows or how many rows one upload reads.
                Cursor cursor = cacheDbHelper.getWritableDatabase()
                        .rawQuery(ByteXorDecoder.decode(new byte[]{}, 123) + UploadConfig.getInstance().getTimeoutSeconds(), null);
                try {
                    int mainRowCount = cursor.getCount();
                    // With nothing cached, the flag is reset before returning. Without this reset,
                    // checkUploadBlocked would refuse every later flush.
                    if (mainRowCount == 0) {
                        uploadState = 0;
                        LogUtils.debug(StringDecoder.decode(new byte[]{}, 103), ByteXorDecoder.decode(new byte[]{}, 227));
                        return;
                    }
                    JSONObject payload = ReportBuilder.getInstance().buildPayload();
                    // The payload starts from ReportBuilder's template. Each put stores into a
                    // key, so a later put with the same key replaces the earlier value.
                    payload.put(StringDecoder.decode(new byte[]{}, 232), DeviceIdManager.getInstance().getDeviceId());
                    payload.put(ByteXorDecoder.decode(new byte[]{}, 4), DeviceIdManager.getInstance().getHashedId());
                    payload.put(StringDecoder.decode(new byte[]{}, 232), TimeSync.getInstance().getCurrentDate().getTime());
                    payload.put(ByteXorDecoder.decode(new byte[]{}, 10), mainRowCount);
                    // The events are appended to an array that the template must already contain.
                    // If it is missing, getJSONArray throws, and the catch resets the flag before
                    // anything is deleted.
                    JSONArray eventDataArray = payload.getJSONArray(ByteXorDecoder.decode(new byte[]{}, 223));
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex(ByteXorDecoder.decode(new byte[]{}, 215)));
                        String rawEvent = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 41)));
                        JSONObject storedEvent = parseStoredEvent(rawEvent);
                        eventDataArray.put(storedEvent);
                        // Each id gets a trailing separator. For rows 3, 7 and 9, the buffer ends
                        // with one separator too many, and removing the last character leaves
                        // separators only between the ids.
                        stringBuffer.append(id + ByteXorDecoder.decode(new byte[]{}, 230));
                    }
                    // The cursor is closed as soon as reading ends. The close in finally covers
                    // the early return and exceptions.
                    cursor.close();
                    if (stringBuffer.length() > 0) {
                        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    }
                    // The rows are removed before the post, so a second flush cannot send them
                    // again. From here on, deletedEvents is set, and the catch block can restore
                    // the events into the cache database.
                    delete(stringBuffer.toString());
                    deletedEvents = eventDataArray;

                    String json = payload.toString();
                    LogUtils.debug(StringDecoder.decode(new byte[]{}, 151), StringDecoder.decode(new byte[]{}, 19) + json);

                    byte[] gzipBytes = UploadConfig.getInstance().gzip(json);

                    String url = UploadConfig.getInstance().getAppKey();
                    HttpResult result = HttpClientManager.getInstance().postBinary(url, gzipBytes);
                    String body = result.getBody();
                    LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 200), StringDecoder.decode(new byte[]{}, 60) + url + StringDecoder.decode(new byte[]{}, 210) + body);

                    // A success needs two things: the HTTP status must equal the decoded string,
                    // and the JSON body's code must be 200. Anything else falls through to
                    // uploadBatch.
                    if (ByteXorDecoder.decode(new byte[]{}, 98).equals("" + result.getCode())) {
                        JSONObject object = new JSONObject(body);
                        int code = object.optInt(ByteXorDecoder.decode(new byte[]{}, 66));
                        String message = object.optString(StringDecoder.decode(new byte[]{}, 172));
                        if (code == 200) {
                            // The success response also carries settings, which applyServerConfig
                            // stores. uploadState is reset only after that.
                            applyServerConfig(object);
                            uploadState = 0;
                            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 12), ByteXorDecoder.decode(new byte[]{}, 210) + code + ByteXorDecoder.decode(new byte[]{}, 27) + message);
                            return;
                        }
                    }
                    // Sends the same gzipped bytes to the second endpoint. uploadBatch resets the
                    // flag and writes the events back into the cache database if that post also
                    // fails.
                    uploadBatch(gzipBytes, eventDataArray);

                } catch (Throwable throwable) {
                    // A throw at any step resets the flag. Events are written back only if the
                    // rows were already deleted, so they are neither lost nor duplicated in the
                    // cache database.
                    uploadState = 0;
                    if (deletedEvents != null) {
                        insertEvents(deletedEvents);
                    }
                    throwable.printStackTrace();
                    LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 102), ByteXorDecoder.decode(new byte[]{}, 120) + throwable);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * Returns true when a cache upload must not start now. The checks run in order and stop at the
     * first that blocks: an upload already running, no network, the clock not yet synced, missing
     * ids early after launch, and a missing cache database.
     */
    public boolean checkUploadBlocked() {
        if (uploadState == 1) {
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 212), ByteXorDecoder.decode(new byte[]{}, 125));
            return true;
        }
        if (!UploadConfig.getInstance().isNetworkAvailable(EventPipeline.getInstance().context)) {
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 91), StringDecoder.decode(new byte[]{}, 249));
            return true;
        }
        // While the clock is unsynced, this call starts a sync and still refuses the upload. A
        // later flush can go ahead once the sync sets synced.
        if (!TimeSync.getInstance().synced) {
            TimeSync.getInstance().syncTime();
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 90), ByteXorDecoder.decode(new byte[]{}, 97));
            return true;
        }
        long currentTime = System.currentTimeMillis();
        long launchTime = TimestampHolder.getInstance().lastTTTimestamp;
        // With no recorded timestamp (0), an empty hashed id or device id blocks the upload with
        // no time limit. The time window below would not help here, because currentTime minus 0 is
        // far above one minute.
        if (launchTime == 0 && (TextUtils.isEmpty(DeviceIdManager.getInstance().getHashedId())
                || TextUtils.isEmpty(DeviceIdManager.getInstance().getDeviceId()))) {
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 174), StringDecoder.decode(new byte[]{}, 106) + launchTime + StringDecoder.decode(new byte[]{}, 57));
            return true;
        }
        // Within the first minute the upload waits for the token and the device id.
        if (currentTime - launchTime <= 60 * 1000 && (TextUtils.isEmpty(DeviceIdManager.getInstance().getHashedId()) || TextUtils.isEmpty(DeviceIdManager.getInstance().getDeviceId()))) {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 82), ByteXorDecoder.decode(new byte[]{}, 107));
            return true;
        }
        if (cacheDbHelper == null) {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 150), ByteXorDecoder.decode(new byte[]{}, 202));
            return true;
        }
        return false;
    }

    /**
     * @return the number of cached rows, or -1 when the query fails
     */
    public synchronized int getCachedCount() {
        // Reads the first column of the first row of the count query. A null helper, a failed
        // query or an empty cursor all throw, and the catch turns that into -1, so callers must
        // tell -1 apart from 0.
        int cachedCount = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = cacheDbHelper.getWritableDatabase();
            String countQuery = StringDecoder.decode(new byte[]{}, 48);
            cursor = db.rawQuery(countQuery, null);
            cursor.moveToFirst();
            cachedCount = cursor.getInt(0);
        } catch (Throwable t) {
            LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 89), StringDecoder.decode(new byte[]{}, 104) + t.getMessage());
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cachedCount;
    }

    /**
     * Creates each helper only while it is still null, so repeated calls keep the existing
     * helpers. Both databases use schema version 1.
     */
    public void initDatabases(Context context) {
        if (this.cacheDbHelper == null) {
            this.cacheDbHelper = new DatabaseHelper(context, ByteXorDecoder.decode(new byte[]{}, 166), null, 1);
        }
        if (this.eventDbHelper == null) {
            this.eventDbHelper = new SecondaryDatabaseHelper(context, ByteXorDecoder.decode(new byte[]{}, 255), null, 1);
        }
    }

    /**
     * Deletes the given comma-separated row ids from the cache database.
     */
    public void delete(String rowIds) {
        // Without the cache helper, the ids are only logged and no row is removed.
        if (cacheDbHelper == null) {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 202), ByteXorDecoder.decode(new byte[]{}, 23));
            return;
        }
        try {
            SQLiteDatabase db = cacheDbHelper.getWritableDatabase();
            // The id list is placed directly into the SQL text between a prefix and a suffix, not
            // bound as an argument. An empty string gives a statement with no ids. A failed
            // statement is only logged, and the rows stay in place.
            db.execSQL(ByteXorDecoder.decode(new byte[]{}, 49) + rowIds + StringDecoder.decode(new byte[]{}, 224));
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 225), StringDecoder.decode(new byte[]{}, 58) + rowIds + StringDecoder.decode(new byte[]{}, 176));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 147), throwable.getMessage());
        }
    }

    /**
     * Fallback post of an already gzipped payload to UploadConfig's endpoint, used by flushCache
     * after the first post fails. Only HTTP 200 counts as success. Any other status, or a throw,
     * writes the slice back into the cache database. Every path resets uploadState to 0, so the
     * next flushCache is not blocked.
     */
    public void uploadBatch(final byte[] bytes, final JSONArray slice) {
        try {
            String apiUrl = UploadConfig.getInstance().getEndpoint();
            HttpResult response = HttpClientManager.getInstance().postBinary(apiUrl, bytes);
            int code = response.getCode();

            if (code == 200) {
                uploadState = 0;
                LogUtils.debug(StringDecoder.decode(new byte[]{}, 35), ByteXorDecoder.decode(new byte[]{}, 250));
            } else {
                LogUtils.debug(StringDecoder.decode(new byte[]{}, 142), StringDecoder.decode(new byte[]{}, 99) + code + StringDecoder.decode(new byte[]{}, 87) + response.getMessage());
                uploadState = 0;
                insertEvents(slice);
            }
        } catch (Throwable throwable) {
            uploadState = 0;
            insertEvents(slice);
            throwable.printStackTrace();
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 55), StringDecoder.decode(new byte[]{}, 251) + throwable);
        }
    }

    /**
     * Posts a single event right away and stores it in the cache database when the post does not succeed.
     *
     * @param eventName  event name
     * @param parameters event parameters; the event name is added to them
     */
    public void reportEvent(final String eventName, final Map<String, Object> parameters) {
        // The post runs on the cached pool, so this method returns at once, and the event is
        // stored only if the background post fails.
        TaskExecutor.getInstance().cachedPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = ReportBuilder.getInstance().buildPayload();
                    json.put(ByteXorDecoder.decode(new byte[]{}, 82), DeviceIdManager.getInstance().getDeviceId());
                    json.put(ByteXorDecoder.decode(new byte[]{}, 51), DeviceIdManager.getInstance().getHashedId());
                    json.put(ByteXorDecoder.decode(new byte[]{}, 94), TimeSync.getInstance().getCurrentDate().getTime());
                    json.put(ByteXorDecoder.decode(new byte[]{}, 82), ByteXorDecoder.decode(new byte[]{}, 231));
                    // The event name is added to the caller's own map, so the caller sees that
                    // extra entry after this runs.
                    parameters.put(ByteXorDecoder.decode(new byte[]{}, 238), eventName);
                    JSONArray eventData = json.getJSONArray(StringDecoder.decode(new byte[]{}, 29));
                    // The payload carries exactly one event: the parameter map converted to a JSON
                    // object.
                    eventData.put(new JSONObject(parameters));
                    String jsonDoc = json.toString();

                    LogUtils.debug(StringDecoder.decode(new byte[]{}, 136), ByteXorDecoder.decode(new byte[]{}, 195) + jsonDoc);
                    byte[] body = UploadConfig.getInstance().gzip(jsonDoc);
                    String apiUrl = UploadConfig.getInstance().getAppKey();
                    HttpResult result = HttpClientManager.getInstance().postBinary(apiUrl, body);
                    String message = result.getBody();
                    LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 52), ByteXorDecoder.decode(new byte[]{}, 37) + apiUrl + ByteXorDecoder.decode(new byte[]{}, 155) + message);

                    // Success needs both the matching HTTP status and a body code of 200. When the
                    // body code is not 200, the event goes into the cache database by name, and
                    // flushCache picks it up later.
                    if (StringDecoder.decode(new byte[]{}, 227).equals("" + result.getCode())) {
                        JSONObject object = new JSONObject(message);
                        int code = object.optInt(StringDecoder.decode(new byte[]{}, 143));
                        String errMsg = object.optString(StringDecoder.decode(new byte[]{}, 70));
                        if (code == 200) {
                            LogUtils.debug(StringDecoder.decode(new byte[]{}, 176), StringDecoder.decode(new byte[]{}, 24) + code + ByteXorDecoder.decode(new byte[]{}, 107) + errMsg);
                        } else {
                            EventReporter.getInstance().insertEvent(eventName, new JSONObject(parameters).toString());
                            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 15), StringDecoder.decode(new byte[]{}, 22) + code + ByteXorDecoder.decode(new byte[]{}, 104) + errMsg);
                        }
                    } else {
                        EventReporter.getInstance().insertEvent(eventName, new JSONObject(parameters).toString());
                        LogUtils.debug(StringDecoder.decode(new byte[]{}, 106), StringDecoder.decode(new byte[]{}, 216));
                    }
                } catch (Throwable throwable) {
                    // Any throw, including a body that is not valid JSON, stores the event in the
                    // cache database. The parameter map still holds the added event name.
                    EventReporter.getInstance().insertEvent(eventName, new JSONObject(parameters).toString());
                    throwable.printStackTrace();
                    LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 119), StringDecoder.decode(new byte[]{}, 112) + throwable);
                }
            }
        });
    }

    /**
     * Inserts one row into the cache database, with the name and JSON bound as the two SQL
     * arguments. Without the helper, the event is only logged and dropped. A failed insert is only
     * logged, so the event is lost.
     */
    public void insertEvent(String eventName, String eventJson) {
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 132), StringDecoder.decode(new byte[]{}, 71) + eventName);
        if (cacheDbHelper == null) {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 217), ByteXorDecoder.decode(new byte[]{}, 89));
            return;
        }
        try {
            SQLiteDatabase db = cacheDbHelper.getWritableDatabase();
            String sql = ByteXorDecoder.decode(new byte[]{}, 159);
            db.execSQL(sql, new String[]{eventName, eventJson});
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 22), throwable.getMessage());
        }
    }

    /**
     * Deletes the given comma-separated row ids from the event database.
     */
    public final void deleteRows(String ids) {
        // Same as delete, but for the event database. The ids are concatenated into the SQL text,
        // and a failure leaves the rows in place.
        if (eventDbHelper == null) {
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 73), ByteXorDecoder.decode(new byte[]{}, 202));
            return;
        }
        try {
            SQLiteDatabase db = eventDbHelper.getWritableDatabase();
            db.execSQL(StringDecoder.decode(new byte[]{}, 238) + ids + StringDecoder.decode(new byte[]{}, 243));
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 5), ByteXorDecoder.decode(new byte[]{}, 63) + ids + ByteXorDecoder.decode(new byte[]{}, 146));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 134), throwable.getMessage());
        }
    }

    /**
     * Writes each event of the array into the cache database under one fixed name. A non-object
     * element throws, and the loop stops there: the earlier events are already inserted, and the
     * later ones are dropped.
     */
    public void insertEvents(JSONArray slice) {
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 179), StringDecoder.decode(new byte[]{}, 247));
        try {
            for (int i = 0; i < slice.length(); i++) {
                JSONObject event = slice.getJSONObject(i);
                insertEvent(ByteXorDecoder.decode(new byte[]{}, 253), event.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 20), ByteXorDecoder.decode(new byte[]{}, 45) + e);
        }
    }

    /**
     * Inserts one row into the event database, with key and value bound as SQL arguments. With a
     * null helper or a failed insert, the value is lost, and the only trace is the log.
     */
    public void saveKeyValue(String key, String value) {
        LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 62), ByteXorDecoder.decode(new byte[]{}, 30) + key);
        if (eventDbHelper == null) {
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 167), ByteXorDecoder.decode(new byte[]{}, 16));
            return;
        }
        try {
            SQLiteDatabase db = eventDbHelper.getWritableDatabase();
            String sql = ByteXorDecoder.decode(new byte[]{}, 87);
            db.execSQL(sql, new String[]{key, value});
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 160), throwable.getMessage());
        }
    }

    /**
     * Parses a stored event. When its flag is 0, a recorded elapsed-realtime stamp is
     * converted into a time of the synced clock.
     */
    public JSONObject parseStoredEvent(String jsonStr) {
        // Starts as null. If the text is not valid JSON, this method returns null, and flushCache
        // and flushStoredEvents then put that null into the payload array.
        JSONObject event = null;
        try {
            event = new JSONObject(jsonStr);
            int timeFlag = event.optInt(ByteXorDecoder.decode(new byte[]{}, 40));
            // A missing flag also reads as 0, so events without the flag get the timestamp rewrite
            // too.
            if (timeFlag == 0) {
                long recordedElapsed = event.optLong(StringDecoder.decode(new byte[]{}, 45));
                long currentElapsed = SystemClock.elapsedRealtime();
                // The stamp is used only if it is positive and lower than the current elapsed
                // time. A stamp that is not lower, such as one from before a reboot reset the
                // counter, leaves the event's time unchanged.
                if (recordedElapsed > 0 && recordedElapsed < currentElapsed) {
                    long deltaTime = currentElapsed - recordedElapsed;
                    // Example: a recorded value of 5,000 and a current value of 65,000 give a
                    // delta of 60,000 ms, so the stored time becomes the synced time minus 60,000.
                    long serverTimestamp = TimeSync.getInstance().getCurrentDate().getTime() - deltaTime;
                    event.put(ByteXorDecoder.decode(new byte[]{}, 78), serverTimestamp);
                }
            }
            // Two fields are removed on every parse that reaches this point, so they never reach
            // the upload payload.
            event.remove(StringDecoder.decode(new byte[]{}, 59));
            event.remove(ByteXorDecoder.decode(new byte[]{}, 110));
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 41), ByteXorDecoder.decode(new byte[]{}, 78) + e);
        }
        return event;
    }

    /**
     * Uploads the rows of the event database in the background; when the post does not
     * succeed or throws the events are stored again with {@link #sendEvents(JSONArray)}.
     */
    public void flushStoredEvents() {
        // Unlike flushCache, this runs without checkUploadBlocked and does not touch uploadState.
        // Two calls can therefore run at once, each reading the event database.
        TaskExecutor.getInstance().cachedPool.execute(new Runnable() {
            @Override
            public void run() {
                StringBuffer stringBuffer = new StringBuffer();
                JSONArray deletedEvents = null;
                Cursor cursor = eventDbHelper.getWritableDatabase()
                        .rawQuery(ByteXorDecoder.decode(new byte[]{}, 109) + UploadConfig.getInstance().getTimeoutSeconds(), null);
                try {
                    // An empty result returns without deleting anything or building a payload.
                    int mainRowCount = cursor.getCount();
                    if (mainRowCount == 0) {
                        LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 50), StringDecoder.decode(new byte[]{}, 9));
                        return;
                    }

                    JSONObject payload = ReportBuilder.getInstance().buildPayload();
                    payload.put(ByteXorDecoder.decode(new byte[]{}, 208), DeviceIdManager.getInstance().getDeviceId());
                    payload.put(ByteXorDecoder.decode(new byte[]{}, 163), DeviceIdManager.getInstance().getHashedId());
                    payload.put(StringDecoder.decode(new byte[]{}, 252), TimeSync.getInstance().getCurrentDate().getTime());
                    payload.put(ByteXorDecoder.decode(new byte[]{}, 30), mainRowCount);
                    JSONArray dataCache = payload.getJSONArray(ByteXorDecoder.decode(new byte[]{}, 6));
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 181)));
                        String rawEvent = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 239)));
                        JSONObject storedEvent = parseStoredEvent(rawEvent);
                        dataCache.put(storedEvent);
                        // Builds the id list the same way as flushCache. The last separator is
                        // removed below before the list goes to deleteRows.
                        stringBuffer.append(id + StringDecoder.decode(new byte[]{}, 14));
                    }
                    cursor.close();
                    if (stringBuffer.length() > 0) {
                        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    }
                    // The rows are deleted before the post. deletedEvents is set right after, so a
                    // later throw can put the events back.
                    deleteRows(stringBuffer.toString());
                    deletedEvents = dataCache;

                    String json = payload.toString();
                    LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 208), StringDecoder.decode(new byte[]{}, 10) + json);

                    byte[] gzipBytes = UploadConfig.getInstance().gzip(json);

                    String url = UploadConfig.getInstance().getAppKey();
                    HttpResult result = HttpClientManager.getInstance().postBinary(url, gzipBytes);
                    String body = result.getBody();
                    LogUtils.debug(StringDecoder.decode(new byte[]{}, 74), ByteXorDecoder.decode(new byte[]{}, 26) + url + StringDecoder.decode(new byte[]{}, 65) + body);

                    if (ByteXorDecoder.decode(new byte[]{}, 55).equals("" + result.getCode())) {
                        JSONObject object = new JSONObject(body);
                        int code = object.optInt(StringDecoder.decode(new byte[]{}, 228));
                        String message = object.optString(ByteXorDecoder.decode(new byte[]{}, 147));
                        if (code == 200) {
                            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 117), ByteXorDecoder.decode(new byte[]{}, 236) + code + ByteXorDecoder.decode(new byte[]{}, 76) + message);
                            return;
                        } else {
                            // A body code other than 200 puts every event back into the event
                            // database through sendEvents, as one new row each, with new ids.
                            sendEvents(dataCache);
                        }
                    } else {
                        sendEvents(dataCache);
                    }
                } catch (Throwable throwable) {
                    // Events are restored only if the rows were already deleted. A throw before
                    // that point leaves the original rows untouched.
                    if (deletedEvents != null) {
                        sendEvents(deletedEvents);
                    }
                    throwable.printStackTrace();
                    LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 23), ByteXorDecoder.decode(new byte[]{}, 168) + throwable);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

}
