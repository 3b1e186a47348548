/*
 * Reads one string value from a content provider. queryValue picks a URI by query id, appending
 * the key for ids 1 and 2, and queries it through the context's ContentResolver. It returns the
 * named column from the first row, or null when there is no cursor or no row.
 */
package app.config.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

/**
 * URI查询
 */
public class UriQueryHelper {
    public Context context;

    public UriQueryHelper(Context context) {
        this.context = context;
    }

    public String queryValue(int queryId, String key) {
        Uri uri = null;
        // Ids 0 and 4 use a fixed URI, while ids 1 and 2 build it from a prefix plus the caller's
        // key.
        switch (queryId) {
            case 0:
                uri = Uri.parse(ByteXorDecoder.decode(new byte[]{}, 30));
                break;
            case 1:
                uri = Uri.parse(StringDecoder.decode(new byte[]{}, 247) + key);
                break;
            case 2:
                uri = Uri.parse(StringDecoder.decode(new byte[]{}, 209) + key);
                break;
            case 4:
                uri = Uri.parse(StringDecoder.decode(new byte[]{}, 29));
                break;
            default:
                break;
        }

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        String value = null;
        if (cursor != null) {
            // Only the first row is read, and any further rows are ignored.
            if (cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex(ByteXorDecoder.decode(new byte[]{}, 31)));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        } else {
            Log.d(ByteXorDecoder.decode(new byte[]{}, 114),
                    ByteXorDecoder.decode(new byte[]{}, 165));
        }
        return value;
    }
}
