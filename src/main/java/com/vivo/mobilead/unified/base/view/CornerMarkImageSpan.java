/*
 * Image span that reserves extra horizontal space after its bitmap and draws the bitmap vertically
 * centred in the line, shifted down by a fixed offset. It is used to place a badge beside text.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CornerMarkImageSpan extends ImageSpan {

    private final int mDx;
    private final int mDy;

    public CornerMarkImageSpan(Context context, Bitmap bitmap, int dx, int dy) {
        super(context, bitmap);
        mDx = dx;
        mDy = dy;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Adding mDx widens the span's advance, so following text starts mDx pixels later; the
        // image itself is not moved sideways.
        return super.getSize(paint, text, start, end, fm) + mDx;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Centres the drawable between top and bottom, then adds mDy. Example: with top 0, bottom
        // 40, drawable height 20 and mDy 2, the result is 0 + (40 - 0 - 20) / 2 + 2 = 12.
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2 + mDy;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
