/*
 * Button that remembers where the last touch was lifted and reports clicks to an ad widget
 * listener along with those coordinates. On each ACTION_UP, dispatchTouchEvent stores the
 * screen-raw and view-local positions before normal dispatch runs. onClick then reads those fields
 * and builds a CLICK Analysis through Analysis.defaultInit.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;

public class ADButton extends Button implements View.OnClickListener {

    protected int mX;
    protected int mY;
    protected int mRawX;
    protected int mRawY;
    protected OnADWidgetItemClickListener mOnADWidgetClickListener;

    public ADButton(Context context) {
        super(context);
    }

    public ADButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setOnADWidgetClickListener(OnADWidgetItemClickListener listener) {
        mOnADWidgetClickListener = listener;
        // A null listener also clears the view's click callback, so clicks are not routed into
        // this object with nobody to notify.
        setOnClickListener(listener == null ? null : this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The fields are filled before super dispatch because the click that follows this up event
        // reads them. The int casts drop fractional pixels, so 120.7 becomes 120.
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
        // If no listener is set, nothing is reported, and the recorded coordinates stay until the
        // next up event overwrites them.
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(v, Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK));
        }
    }
}
