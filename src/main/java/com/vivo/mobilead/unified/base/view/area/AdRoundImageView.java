/*
 * A RoundImageView that reports clicks. Its constructors take a single corner radius, an array of
 * radii, or XML attributes, and pass them straight to RoundImageView. onClick builds a CLICK
 * Analysis from the touch coordinates the superclass keeps. It adds NativeManager's store
 * parameter and area for the view and sends the Analysis to the widget listener, if one is set.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.ad.view.RoundImageView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

public class AdRoundImageView extends RoundImageView implements S8View {

    private String primaryText;
    private String secondaryText;
    private String tertiaryText;

    public AdRoundImageView(Context context, int radius) {
        super(context, radius);
        primaryText = StringDecoder.decode(new byte[]{}, 128);
        secondaryText = StringDecoder.decode(new byte[]{}, 252);
        tertiaryText = StringDecoder.decode(new byte[]{}, 15);
    }

    public AdRoundImageView(Context context, float[] radius) {
        super(context, radius);
        primaryText = ByteXorDecoder.decode(new byte[]{121}, 72);
        secondaryText = ByteXorDecoder.decode(new byte[]{40}, 27);
        tertiaryText = ByteXorDecoder.decode(new byte[]{89}, 108);
    }

    public AdRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        primaryText = ByteXorDecoder.decode(new byte[]{120}, 73);
        secondaryText = StringDecoder.decode(new byte[]{}, 96);
        tertiaryText = ByteXorDecoder.decode(new byte[]{50}, 7);
    }

    @Override
    public void onClick(View view) {
        // Kept as the result when defaultInit, handlerJump or getArea throws, so the listener is
        // still called with a non-null Analysis.
        Analysis analysis = new Analysis();
        try {
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                    .setStoreParam(NativeManager.from().handlerJump(view))
                    .setArea(NativeManager.from().getArea(view));
        } catch (Exception e) {
            // keep the empty Analysis on failure
        }
        // With no listener set, the click produces no report.
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }
}
