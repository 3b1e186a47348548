/*
 * An ADButton implementing S9View whose click builds an Analysis and forwards it to the listener
 * ADButton holds. The click passes true as the fifth defaultInit argument and forces speed and
 * angle to -1. The coordinates come from fields ADButton maintains, and area and store data come
 * from NativeManager.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.ad.view.ADButton;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;

public class BtnADButton extends ADButton implements S9View {
    /**
     * Each constructor assigns these three strings with its own decoder calls, so the values an
     * instance holds depend on which constructor created it.
     */
    private String firstTag;
    private String secondTag;
    private String thirdTag;

    public BtnADButton(Context context) {
        super(context);
        firstTag = ByteXorDecoder.decode(new byte[]{54}, 4);
        secondTag = ByteXorDecoder.decode(new byte[]{-20}, 216);
        thirdTag = StringDecoder.decode(new byte[]{}, 39);
    }

    public BtnADButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstTag = ByteXorDecoder.decode(new byte[]{52}, 6);
        secondTag = StringDecoder.decode(new byte[]{}, 34);
        thirdTag = ByteXorDecoder.decode(new byte[]{111}, 90);
    }

    public BtnADButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        firstTag = StringDecoder.decode(new byte[]{}, 186);
        secondTag = StringDecoder.decode(new byte[]{}, 48);
        thirdTag = ByteXorDecoder.decode(new byte[]{118}, 67);
    }

    @Override
    public void onClick(View v) {
        // The record is built only when a listener exists, so with none registered a click does no
        // work here.
        if (mOnADWidgetClickListener != null) {
            Analysis analysis = new Analysis();
            try {
                // Speed and angle are set to -1 explicitly on top of defaultInit. Because the
                // assignment follows the full chain, any Throwable leaves the listener with the
                // empty record.
                analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, true, Constants.TriggerAction.CLICK)
                        .setSpeed(-1).setAngle(-1)
                        .setStoreParam(NativeManager.from().handlerJump(v))
                        .setArea(NativeManager.from().getArea(v));
            } catch (Throwable e) {
            }
            // This call sits outside the try, so an exception thrown by the listener itself
            // propagates out of onClick.
            mOnADWidgetClickListener.onClick(v, analysis);
        }
    }
}
