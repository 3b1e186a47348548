package com.vivo.mobilead.antifraud.device.identifier;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads an identifier from a content provider. It queries a decoded URI with a decoded selection
 * argument and returns a decoded column from the first row. It returns an empty string when the
 * cursor is null, the column is absent or any Throwable occurs.
 */
public final class ProviderIdProvider extends IdProvider {

    /**
     * Used only for getContentResolver; a null context throws, and the catch returns an empty
     * string.
     */
    private Context context;

    public ProviderIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public final String fetchId() {
        String uniqueId = "";
        try {
            Uri uri = Uri
                    .parse(StringDecoder.decode(
                            new byte[]{}, 145));
            Cursor cursor = context.getContentResolver()
                    .query(uri, null, null,
                            new String[]{ByteXorDecoder.decode(new byte[]{}, 53)},
                            null);
            if (cursor != null) {
                // On an empty cursor getString throws, and the catch returns an empty string.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(ByteXorDecoder.decode(new byte[]{}, 78));
                uniqueId = columnIndex >= 0 ? cursor.getString(columnIndex) : "";
                cursor.close();
            }
        } catch (Throwable t) {
            return "";
        }
        return uniqueId;
    }
}
