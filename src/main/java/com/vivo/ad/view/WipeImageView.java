/*
 * ImageView that tells a wipe from a tap by adding up the finger's path length in dp between down
 * and up. On up it reports WIPE to the listener when that length reaches the threshold, otherwise
 * CLICK, along with the up event's coordinates. getDistance exposes the last measured length.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;

public class WipeImageView extends ImageView {

    private OnADWidgetItemClickListener mOnADWidgetClickListener;
    /**
     * Measured in dp, matching the units of mDistance.
     */
    private float mDistanceThreshold;
    private double mDistance;
    private float mLastX;
    private float mLastY;

    public WipeImageView(Context context) {
        super(context);
    }

    public void setDistanceThreshold(float distanceThreshold) {
        mDistanceThreshold = distanceThreshold;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setOnADWidgetClickListener(OnADWidgetItemClickListener listener) {
        mOnADWidgetClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts from zero distance at the down point.
                mDistance = 0;
                mLastX = event.getX();
                mLastY = event.getY();
                // Returning true on down claims the gesture, so the move and up events are
                // delivered to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each move adds the straight step from the previous point, divided by density to
                // give dp. For example, a 30px by 40px step at density 2 adds 25.
                mDistance += Math.hypot(event.getX() - mLastX, event.getY() - mLastY) / getResources().getDisplayMetrics().density;
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // The distance > 0 test stops a zero threshold from turning a motionless tap into
                // a wipe.
                Constants.TriggerAction action = mDistance >= mDistanceThreshold && mDistance > 0
                        ? Constants.TriggerAction.WIPE : Constants.TriggerAction.CLICK;
                if (mOnADWidgetClickListener != null) {
                    mOnADWidgetClickListener.onClick(this, Analysis.defaultInit((int) event.getRawX(), (int) event.getRawY(),
                            (int) event.getX(), (int) event.getY(), false, action));
                }
                return true;
            default:
                // Other actions, such as cancel, fall through to the ImageView default and do not
                // notify the listener.
                return super.onTouchEvent(event);
        }
    }
}
