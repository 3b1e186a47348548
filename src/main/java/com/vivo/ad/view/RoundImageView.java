/*
 * ImageView that can clip its drawing to a rounded rectangle and reports clicks with touch-up
 * coordinates to an ad widget listener. The corner radii come from the constructor. The clip size
 * follows onSizeChanged through a RoundViewDelegate, and onDraw wraps normal drawing between the
 * delegate's clip and a canvas restore. Clipping is skipped when no radii are set or the view is
 * flagged as a GIF.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.vivo.ad.view.util.RoundViewDelegate;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;

public class RoundImageView extends ImageView implements View.OnClickListener {

    protected int mX;
    protected int mY;
    protected int mRawX;
    protected int mRawY;
    protected OnADWidgetItemClickListener mOnADWidgetClickListener;
    /**
     * Null means the image is drawn without rounded clipping.
     */
    private float[] mRadii;
    private boolean mGif;
    private final RoundViewDelegate mDelegate;

    public RoundImageView(Context context, int radius) {
        // One radius is copied into all eight corner values, an x and y for each of the four
        // corners, so radius 8 gives eight 8s. Radius 0 yields null, which turns clipping off.
        this(context, radius == 0 ? null : new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    public RoundImageView(Context context, float[] radii) {
        super(context);
        mRadii = radii;
        mDelegate = new RoundViewDelegate(this, context);
    }

    /**
     * Inflating from XML sets no radii, so such an instance draws unclipped.
     */
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new RoundViewDelegate(this, context);
    }

    public void setGif(boolean gif) {
        mGif = gif;
    }

    public void setOnADWidgetClickListener(OnADWidgetItemClickListener listener) {
        mOnADWidgetClickListener = listener;
        setOnClickListener(listener == null ? null : this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the delegate's clip rectangle equal to the view's current bounds.
        mDelegate.roundRectSet(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With GIF set, the image draws unclipped even when radii exist.
        if (mRadii == null || mGif) {
            super.onDraw(canvas);
            return;
        }
        // canvasSetLayer saves the canvas before clipping, so the restore below undoes the clip
        // and it does not carry into later drawing.
        mDelegate.canvasSetLayer(canvas, mRadii);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The up position is recorded before dispatch so onClick reports where the tap ended.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mRawX = (int) event.getRawX();
            mRawY = (int) event.getRawY();
            mX = (int) event.getX();
            mY = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(v, Analysis.defaultInit(mRawX, mRawY, mX, mY, false,
                    Constants.TriggerAction.CLICK));
        }
    }
}
