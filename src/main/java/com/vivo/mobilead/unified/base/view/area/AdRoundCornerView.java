/*
 * A RoundCornerView that records touch coordinates and reports clicks. onTouchEvent stores the
 * screen and view-local position of each ACTION_UP. The onClick that follows reads those values,
 * packs them into a CLICK Analysis, and adds NativeManager's area and store parameter for the
 * view. The report goes only to the listener set through setOnADWidgetClickListener.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.interstitial.view.RoundCornerView;

public class AdRoundCornerView extends RoundCornerView implements View.OnClickListener, S8View {

    private String primaryText;
    private String secondaryText;
    private String tertiaryText;

    public AdRoundCornerView(Context context) {
        super(context);
        primaryText = ByteXorDecoder.decode(new byte[]{74}, 123);
        secondaryText = ByteXorDecoder.decode(new byte[]{82}, 97);
        tertiaryText = StringDecoder.decode(new byte[]{}, 53);
        // Only this constructor registers the view as its own click listener, so views built with
        // an attribute set get no onClick calls unless a caller sets a click listener.
        setOnClickListener(this);
    }

    public AdRoundCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        primaryText = StringDecoder.decode(new byte[]{}, 197);
        secondaryText = ByteXorDecoder.decode(new byte[]{86}, 101);
        tertiaryText = StringDecoder.decode(new byte[]{}, 237);
    }

    public AdRoundCornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        primaryText = StringDecoder.decode(new byte[]{}, 33);
        secondaryText = ByteXorDecoder.decode(new byte[]{14}, 61);
        tertiaryText = StringDecoder.decode(new byte[]{}, 212);
    }

    @Override
    public void onClick(View view) {
        // Fallback reported unchanged if defaultInit, getArea or handlerJump throws.
        Analysis analysis = new Analysis();
        try {
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                    .setArea(NativeManager.from().getArea(view))
                    .setStoreParam(NativeManager.from().handlerJump(view));
        } catch (Exception e) {
            // keep the empty Analysis on failure
        }
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }

    private OnADWidgetItemClickListener mOnADWidgetClickListener;
    /**
     * Coordinates start at 0, so a click with no earlier ACTION_UP, such as one from performClick,
     * reports the position (0, 0).
     */
    private int mX = 0;
    private int mY = 0;
    private int mRawX = 0;
    private int mRawY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // remember where the touch was released for click reporting
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // getRawX and getRawY give screen coordinates, while getX and getY are relative to
            // this view. The int casts truncate, so 120.7 becomes 120.
            mRawX = (int) event.getRawX();
            mRawY = (int) event.getRawY();
            mX = (int) event.getX();
            mY = (int) event.getY();
        }
        // The coordinates are stored before this call because View.onTouchEvent performs the click
        // on ACTION_UP, so onClick reads the position of this same touch.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnADWidgetClickListener(OnADWidgetItemClickListener onADWidgetClickListener) {
        mOnADWidgetClickListener = onADWidgetClickListener;
    }
}
