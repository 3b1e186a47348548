/*
 * Plain view used as a tap area, sized from a DeployBtnInfo and reporting clicks with touch-up
 * coordinates to an ad widget listener. setDataToView sets its width and height.
 * dispatchTouchEvent records each ACTION_UP position, and onClick passes that position on as a
 * CLICK Analysis.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.model.DeployClickBtnInfo;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.util.DensityUtils;

public class DeployHotView extends View implements View.OnClickListener {

    protected int mX;
    protected int mY;
    protected int mRawX;
    protected int mRawY;
    protected OnADWidgetItemClickListener mOnADWidgetClickListener;

    public DeployHotView(Context context) {
        super(context);
    }

    public DeployHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeployHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setDataToView(DeployClickBtnInfo.DeployBtnInfo info) {
        // Null info leaves the current size untouched.
        if (info == null) {
            return;
        }
        // The width is taken from getHotAreaWidth, given the context, and cast to int. The height
        // is read as a dp value and converted to pixels here, so the two sides come from the info
        // object in different forms.
        int width = (int) info.getHotAreaWidth(getContext());
        int height = DensityUtils.dip2px(getContext(), info.getHotAreaHeight());
        ViewGroup.LayoutParams params = getLayoutParams();
        // A view that has not yet been added to a parent may have no layout params, so new ones
        // are created. Otherwise the existing params, possibly a parent-specific subclass, are
        // edited in place so their other fields such as margins are kept.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        // This call is still needed after editing in place, so the view requests a new layout with
        // the changed size.
        setLayoutParams(params);
    }

    public void setOnADWidgetClickListener(OnADWidgetItemClickListener listener) {
        mOnADWidgetClickListener = listener;
        setOnClickListener(listener == null ? null : this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The up position is saved before dispatch so the click that follows can report it.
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
            mOnADWidgetClickListener.onClick(v, Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK));
        }
    }
}
