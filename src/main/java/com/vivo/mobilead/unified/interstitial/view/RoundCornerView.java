/*
 * RelativeLayout that clips its children to a rounded rectangle with a 16 dp corner radius and
 * reports clicks as widget clicks that carry touch coordinates. dispatchTouchEvent records each
 * ACTION_UP position before the click fires, so onClick can build its Analysis from those values.
 * The clip path is rebuilt whenever the size changes.
 */
package com.vivo.mobilead.unified.interstitial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.util.DensityUtils;

public class RoundCornerView extends RelativeLayout implements View.OnClickListener {

    /**
     * Screen and view-local coordinates of the last finger-up; onClick and subclasses read them.
     */
    protected int rawX;
    protected int rawY;
    protected int x;
    protected int y;
    protected OnADWidgetItemClickListener onADWidgetClickListener;
    private final Path mPath = new Path();
    private final float mRadius;

    public RoundCornerView(Context context) {
        this(context, null);
    }

    public RoundCornerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The radius is converted from 16 dp to pixels once, at construction.
        mRadius = DensityUtils.dip2px(context, 16);
    }

    public void setOnADWidgetClickListener(OnADWidgetItemClickListener listener) {
        onADWidgetClickListener = listener;
        // Makes this view its own click handler only when a widget listener is given; passing null
        // removes click handling.
        setOnClickListener(listener == null ? null : this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath.reset();
        // The path covers the full new bounds, so the clip follows every resize.
        mPath.addRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Before the first size change the path is empty, so the children draw unclipped.
        if (!mPath.isEmpty()) {
            canvas.clipPath(mPath);
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Coordinates are saved before super dispatches the event, so they are in place when the
        // click runs.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawX = (int) event.getRawX();
            rawY = (int) event.getRawY();
            x = (int) event.getX();
            y = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (onADWidgetClickListener != null) {
            onADWidgetClickListener.onClick(v, Analysis.defaultInit(rawX, rawY, x, y, false, Constants.TriggerAction.CLICK));
        }
    }
}
