/*
 * Loads images from the app's assets as a Bitmap or a Drawable. It returns null instead of
 * throwing when the context, the name or the file is missing.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public class AssetsTool {

    public static Bitmap getBitmap(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        // try-with-resources closes the asset stream even when decoding fails. decodeStream itself
        // returns null for data it cannot decode.
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            VADLog.w(AssetsTool.class.getSimpleName(), name, e);
            return null;
        }
    }

    public static Drawable getDrawable(Context context, String name) {
        Bitmap bitmap = getBitmap(context, name);
        // Wrapping the bitmap with the context's resources lets the drawable take the screen
        // density.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
