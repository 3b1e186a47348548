/*
 * Reads one identifier string from a content provider. It queries a URI, takes the first row and
 * returns the value of a named column, or an empty string when there is no resolver or no cursor.
 */
package com.vivo.mobilead.antifraud.device.identifier;

import app.text.bytes.StringDecoder;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class ContentProviderIdFetcher
extends IdFetcher {
    private Context context;

    public ContentProviderIdFetcher(Context context) {
        this.context = context;
    }

    @Override
    public final String fetchId() {
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, 193));
        ContentResolver contentResolver = this.context.getContentResolver();
        if (contentResolver == null) {
            return "";
        }
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        String string = "";
        if (cursor != null) {
            // Only the first row is read, and the cursor is closed right after that single value
            // is taken.
            cursor.moveToNext();
            string = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 233)));
            cursor.close();
        }
        return string;
    }
}
