/*
 * SQLiteOpenHelper whose database, on first creation, runs one SQL statement decoded at runtime
 * and whose upgrades leave existing data untouched.
 */
package app.analytics.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import app.text.bytes.ByteXorDecoder;

/**
 * SQLite database helper.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist; the statement text is built by the
        // decoder with key 43.
        db.execSQL(ByteXorDecoder.decode(new byte[]{}, 43));
    }

    /**
     * Left empty, so raising the version number changes no schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
