/*
 * A SQLiteOpenHelper subclass that owns one table. onCreate builds the table from getCreateSQL,
 * and any version change, up or down, drops it via getDropSQL and calls onCreate again, so stored
 * rows are lost on every version change. The context-only constructor opens the database under a
 * decoded name with the application context and, through the chained constructors, version 4. SQL
 * errors are logged through VADLog and not rethrown, so a failed create or drop is never reported
 * to the caller.
 */
package com.vivo.mobilead.db;

import app.text.bytes.codec.strings.StringCipher;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.mobilead.util.VADLog;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = null;
    public DBHelper(Context context) {
        this(context.getApplicationContext(), StringDecoder.decode(new byte[]{}, 58));
    }

    public DBHelper(Context context, String name) {
        this(context, name, 4);
    }

    public DBHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            createReprotUrlTable(db);
        } catch (Exception e) {
            VADLog.e(StringCipher.decode(new byte[]{}, 176), StringCipher.decode(new byte[]{}, 234) + e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower, so this test
        // passes there. Dropping before onCreate keeps the create statement from meeting an
        // existing table.
        if (newVersion > oldVersion) {
            dropAllTable(db);
            onCreate(db);
        }

    }

    /**
     * Overriding replaces the default onDowngrade, which throws. Opening with a lower version than
     * the stored one therefore rebuilds the table instead of failing.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion < oldVersion) {
            dropAllTable(db);
            onCreate(db);
        }
    }

    private void createReprotUrlTable(SQLiteDatabase db) {
        try {
            db.execSQL(getCreateSQL(StringDecoder.decode(new byte[]{}, 48)));
        } catch (Exception e) {
            VADLog.e(StringDecoder.decode(new byte[]{}, 26), StringDecoder.decode(new byte[]{}, 183) + e.getMessage());
        }
    }

    private void dropAllTable(SQLiteDatabase db) {
        try {
            db.execSQL(getDropSQL(StringDecoder.decode(new byte[]{}, 173)));
        } catch (Exception e) {
            VADLog.e(StringCipher.decode(new byte[]{}, 22), StringDecoder.decode(new byte[]{}, 4) + e.getMessage());
        }
    }

    /**
     * Builds the create statement by joining decoded fragments around tableName. A changed column
     * list reaches existing databases only together with a new version number, since only a
     * version change rebuilds the table.
     */
    private String getCreateSQL(String tableName) {
        return StringDecoder.decode(new byte[]{}, 218) + tableName + StringCipher.decode(new byte[]{}, 120) + StringDecoder.decode(new byte[]{}, 101) + StringCipher.decode(new byte[]{}, 205) + StringCipher.decode(new byte[]{}, 123) + StringCipher.decode(new byte[]{}, 163) + StringDecoder.decode(new byte[]{}, 44) + StringCipher.decode(new byte[]{}, 167) + StringCipher.decode(new byte[]{}, 66) + StringCipher.decode(new byte[]{}, 64) + StringCipher.decode(new byte[]{}, 48) + StringCipher.decode(new byte[]{}, 221) + StringCipher.decode(new byte[]{}, 132) + StringCipher.decode(new byte[]{}, 167) + StringCipher.decode(new byte[]{}, 254) + StringDecoder.decode(new byte[]{}, 176) + StringDecoder.decode(new byte[]{}, 248) + StringCipher.decode(new byte[]{}, 137) + StringCipher.decode(new byte[]{}, 220) + StringDecoder.decode(new byte[]{}, 227) + StringCipher.decode(new byte[]{}, 56) + StringDecoder.decode(new byte[]{}, 233) + StringCipher.decode(new byte[]{}, 22) + StringDecoder.decode(new byte[]{}, 220);
    }

    private String getDropSQL(String tableName) {
        return StringCipher.decode(new byte[]{}, 233) + tableName;
    }
}
