/*
 * A RoundCornerView that listens to its own clicks and reports each one, with the last touch
 * position, to an OnADWidgetItemClickListener. onTouchEvent stores coordinates on ACTION_UP before
 * the superclass handles the event. onClick then combines those coordinates with area and store
 * data from NativeManager into an Analysis. A listener must be set through
 * setOnADWidgetClickListener beforehand, or clicks build a record that nobody receives.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S1View;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.interstitial.view.RoundCornerView;

public class BannerRoundCornerView extends RoundCornerView implements View.OnClickListener, S1View {

    /**
     * These hold the position of the last finger release, truncated to int. They stay 0 until a
     * touch is released, so a click fired without any touch reports zeros.
     */
    private int mX = 0;
    private int mY = 0;
    private int mRawX = 0;
    private int mRawY = 0;
    private OnADWidgetItemClickListener mOnADWidgetClickListener;
    private String firstTag = StringDecoder.decode(new byte[]{}, 200);
    private String secondTag = StringDecoder.decode(new byte[]{}, 224);
    private String thirdTag = ByteXorDecoder.decode(new byte[]{-62}, 246);

    public BannerRoundCornerView(Context context) {
        super(context);
        // Registering itself as click listener is what routes taps into onClick. A later
        // setOnClickListener call would replace it and bypass the Analysis reporting.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // If the chain below throws an Exception, the listener gets this empty record. Only
        // Exception is caught, so an Error still propagates, unlike the Throwable catch in
        // BannerGifView.
        Analysis analysis = new Analysis();
        try {
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                    .setArea(NativeManager.from().getArea(v))
                    .setStoreParam(NativeManager.from().handlerJump(v));

        } catch (Exception e) {
        }
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(v, analysis);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release point is kept. For example, a lift at getX() = 120.7 and getRawX() =
        // 480.2 stores mX = 120 and mRawX = 480.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mRawX = (int) event.getRawX();
            mRawY = (int) event.getRawY();
            mX = (int) event.getX();
            mY = (int) event.getY();
        }
        // The coordinates are saved before this call because View.onTouchEvent is what triggers
        // the click on ACTION_UP, and onClick must see the new values.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnADWidgetClickListener(OnADWidgetItemClickListener listener) {
        this.mOnADWidgetClickListener = listener;
    }

}
