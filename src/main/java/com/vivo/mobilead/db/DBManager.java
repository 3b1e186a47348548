/*
 * Stores report records in a SQLite table so unsent reports persist. It supports insert, delete by
 * row id, a retry-counter bump, and a full read ordered by creation time. Each public method is
 * synchronized on the singleton and opens the database through getDatabase, which rebuilds the
 * helper whenever the context from VivoAdHelper changes. Failures are logged and swallowed, so
 * callers never see exceptions. A ReportData gets its row id on insert, and delete and update need
 * that id to be non-negative.
 */
package com.vivo.mobilead.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.util.VADLog;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    private static final String TAG = "DBManager";
    /**
     * Reads use getColumnIndexOrThrow, so if this table lacks a column the query throws, is
     * logged, and returns the rows gathered before the failure.
     */
    private static final String TABLE = "report_url";

    private static final DBManager INSTANCE = new DBManager();

    /**
     * The helper is cached together with the context it was built from; getDatabase compares the
     * contexts by identity to decide when to rebuild.
     */
    private DBHelper mHelper;
    private Context mHelperContext;

    public static DBManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null while no context is available, so every caller checks for null. It is not
     * synchronized itself but is only called from the synchronized methods, which keeps mHelper
     * and mHelperContext consistent.
     */
    private SQLiteDatabase getDatabase() {
        Context context = VivoAdHelper.from().getContext();
        if (context == null) {
            return null;
        }
        // A different context object forces a new DBHelper, not only a missing helper.
        if (mHelper == null || mHelperContext != context) {
            mHelper = new DBHelper(context);
            mHelperContext = context;
        }
        return mHelper.getWritableDatabase();
    }

    public synchronized void insertReportData(ReportData data) {
        try {
            SQLiteDatabase db = getDatabase();
            if (db == null || data == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("url", data.getUrl());
            values.put("cfrom", data.getCfrom());
            values.put("req_id", data.getReqID());
            values.put("pos_id", data.getPosID());
            values.put("source_append", data.getSourceAppend());
            values.put("result_details", data.getResultDetails());
            values.put("ad_coop", data.getAdCoop());
            values.put("page_src", data.getPageSrc());
            values.put("retry_times", data.getRetryTimes());
            values.put("third_report", data.getIsThirdReport());
            values.put("level", data.getLevel());
            values.put("bidding_price", data.getBiddingPrice());
            // The enum is stored by its name, so renaming an AdEventType constant makes existing
            // rows fail to parse when read back.
            values.put("report_type", data.getReportType() == null ? null : data.getReportType().name());
            values.put("create_time", data.getCreateTime());
            // SQLiteDatabase.insert returns -1 on failure. That leaves rowID negative, so
            // deleteReportData and updateRetryTimes skip the record.
            data.setRowID(db.insert(TABLE, null, values));
        } catch (Exception e) {
            VADLog.e(TAG, "insert report failed", e);
        }
    }

    public synchronized void deleteReportData(ReportData data) {
        try {
            SQLiteDatabase db = getDatabase();
            // Records that were never inserted keep rowID -1 and are skipped.
            if (db != null && data != null && data.getRowID() >= 0) {
                db.delete(TABLE, "_id = ?", new String[]{String.valueOf(data.getRowID())});
            }
        } catch (Exception e) {
            VADLog.e(TAG, "delete report failed", e);
        }
    }

    public synchronized void updateRetryTimes(ReportData data) {
        try {
            SQLiteDatabase db = getDatabase();
            if (db != null && data != null && data.getRowID() >= 0) {
                ContentValues values = new ContentValues();
                // Writes the in-memory count plus one without changing the ReportData object. For
                // example, retryTimes 2 stores 3, and a second call before reloading stores 3
                // again.
                values.put("retry_times", data.getRetryTimes() + 1);
                db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(data.getRowID())});
            }
        } catch (Exception e) {
            VADLog.e(TAG, "update report failed", e);
        }
    }

    /**
     * Loads every row, oldest first, into new ReportData objects with row id and creation time
     * restored. Returns an empty list when the database is unavailable, and a partial list if
     * reading fails midway.
     */
    public synchronized List<ReportData> getUnSuccReporterRequests() {
        List<ReportData> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            if (db == null) {
                return list;
            }
            // No selection or limit: all stored rows are returned, whatever their retry count.
            cursor = db.query(TABLE, null, null, null, null, null, "create_time ASC");
            while (cursor.moveToNext()) {
                ReportData data = new ReportData(string(cursor, "url"), string(cursor, "cfrom"));
                data.setRowID(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                data.setReqID(string(cursor, "req_id"));
                data.setPosID(string(cursor, "pos_id"));
                data.setSourceAppend(string(cursor, "source_append"));
                data.setResultDetails(string(cursor, "result_details"));
                data.setAdCoop(string(cursor, "ad_coop"));
                data.setPageSrc(string(cursor, "page_src"));
                data.setRetryTimes(cursor.getInt(cursor.getColumnIndexOrThrow("retry_times")));
                data.setIsThirdReport(cursor.getInt(cursor.getColumnIndexOrThrow("third_report")));
                data.setLevel(cursor.getInt(cursor.getColumnIndexOrThrow("level")));
                data.setBiddingPrice(cursor.getInt(cursor.getColumnIndexOrThrow("bidding_price")));
                String type = string(cursor, "report_type");
                // An unrecognised type name is logged and leaves reportType null, so one bad row
                // does not abort the whole load.
                try {
                    data.setReportType(type == null ? null : Constants.AdEventType.valueOf(type));
                } catch (IllegalArgumentException e) {
                    VADLog.e(TAG, "unknown report type " + type, e);
                }
                // Overwrites the timestamp set by the constructor, so the record keeps its
                // original creation time.
                data.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow("create_time")));
                list.add(data);
            }
        } catch (Exception e) {
            VADLog.e(TAG, "query reports failed", e);
        } finally {
            // The cursor is closed on every path, including failures partway through the loop.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Throws IllegalArgumentException when the column is absent, and the caller's outer catch
     * handles it.
     */
    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
