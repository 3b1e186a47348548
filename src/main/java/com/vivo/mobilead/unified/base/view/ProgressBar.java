/*
 * Draws a horizontal bar filled from the left edge in proportion to a progress fraction.
 * onSizeChanged and setProgress both recompute the pixel length as width times progress, so
 * progress set before layout still takes effect once the size is known.
 */
package com.vivo.mobilead.unified.base.view;

import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.mobilead.unified.base.annotation.Nullable;

public class ProgressBar extends View {

    private Paint paint;

    private int width;
    private int height;
    private int progressLength;
    private float progress;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 2)));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This skips drawing at zero progress and before the first layout, when the width is still
        // 0.
        if (progressLength <= 0) {
            return;
        }
        // The stroke is as wide as the view is high and runs along the vertical middle, so it
        // fills the full height.
        canvas.drawLine(0, height/2, progressLength, height/2, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        paint.setStrokeWidth(height);
        // For example, a width of 300px and progress 0.25 give a 75px bar.
        progressLength = (int) (width*progress);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        progressLength = (int) (width*progress);
        invalidate();
    }

}
