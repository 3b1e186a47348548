/*
 * Helper that clips a view's canvas to a rounded rectangle matching the view's size, with the size
 * supplied through roundRectSet.
 */
package com.vivo.ad.view.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class RoundViewDelegate {

    private final View mView;
    /**
     * The path and rectangle are reused across draws rather than allocated on each frame.
     */
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundViewDelegate(View view, Context context) {
        mView = view;
    }

    public void roundRectSet(int width, int height) {
        mRect.set(0, 0, width, height);
    }

    public void canvasSetLayer(Canvas canvas, float[] radii) {
        // If no size has been recorded yet, the view's current width and height are used. The
        // caller must restore the canvas afterwards, because the clip is applied after save.
        if (mRect.isEmpty()) {
            roundRectSet(mView.getWidth(), mView.getHeight());
        }
        canvas.save();
        mPath.reset();
        mPath.addRoundRect(mRect, radii, Path.Direction.CW);
        canvas.clipPath(mPath);
    }
}
