/*
 * Extends ADButton so that a click goes to its widget-click listener along with an Analysis
 * record. The record is built from the touch coordinates the parent class keeps. Each constructor
 * calls the matching parent constructor and then sets the three text fields.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.ad.view.ADButton;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S6View;

public class DialogADButton extends ADButton implements S6View {

    private String firstText;
    private String fourthText;
    private String fifthText;

    /**
     * For creating the button in code. The two- and three-argument forms below are the standard
     * Android constructors for XML inflation and for a default style attribute.
     */
    public DialogADButton(Context context) {
        super(context);
        firstText = ByteXorDecoder.decode(new byte[]{84}, 101);
        fourthText = StringDecoder.decode(new byte[]{}, 179);
        fifthText = ByteXorDecoder.decode(new byte[]{51}, 6);
    }

    public DialogADButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstText = ByteXorDecoder.decode(new byte[]{-115}, 188);
        fourthText = StringDecoder.decode(new byte[]{}, 27);
        fifthText = StringDecoder.decode(new byte[]{}, 225);
    }

    public DialogADButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        firstText = ByteXorDecoder.decode(new byte[]{116}, 69);
        fourthText = StringDecoder.decode(new byte[]{}, 154);
        fifthText = ByteXorDecoder.decode(new byte[]{-30}, 215);
    }

    @Override
    public void onClick(View v) {
        // With no listener attached, the click is dropped and no Analysis is built.
        if (mOnADWidgetClickListener != null) {
            // Passes true as the fifth argument, where the other click handlers in this package
            // pass false. setNative attaches the clicked view to the record.
            Analysis analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, true, Constants.TriggerAction.CLICK).setNative(v);
            mOnADWidgetClickListener.onClick(v, analysis);
        }
    }
}
