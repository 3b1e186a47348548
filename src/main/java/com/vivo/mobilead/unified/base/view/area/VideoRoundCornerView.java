/*
 * Extends RoundCornerView to report clicks. onClick turns the coordinates kept in the parent's
 * rawX, rawY, x and y fields into an Analysis and passes it to onADWidgetClickListener. Each of
 * the three constructors forwards to the matching parent constructor and then sets the three text
 * fields.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S7View;
import com.vivo.mobilead.unified.interstitial.view.RoundCornerView;

public class VideoRoundCornerView extends RoundCornerView implements S7View {

    private String firstText;
    private String fourthText;
    private String fifthText;

    /**
     * Constructor for use in code. The two placed after onClick handle XML inflation and a default
     * style attribute.
     */
    public VideoRoundCornerView(Context context) {
        super(context);
        firstText = StringDecoder.decode(new byte[]{}, 128);
        fourthText = StringDecoder.decode(new byte[]{}, 29);
        fifthText = ByteXorDecoder.decode(new byte[]{91}, 110);
    }

    @Override
    public void onClick(View v) {
        // These coordinate fields come from RoundCornerView and lack the m prefix that the other
        // handlers in this package read.
        Analysis analysis = Analysis.defaultInit(rawX, rawY, x, y,
                false, Constants.TriggerAction.CLICK).setNative(v);
        // Without a listener, the record built above is simply discarded.
        if (null != onADWidgetClickListener) {
            onADWidgetClickListener.onClick(v, analysis);
        }
    }

    public VideoRoundCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstText = ByteXorDecoder.decode(new byte[]{-126}, 179);
        fourthText = StringDecoder.decode(new byte[]{}, 178);
        fifthText = ByteXorDecoder.decode(new byte[]{-35}, 232);
    }

    public VideoRoundCornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        firstText = ByteXorDecoder.decode(new byte[]{48}, 1);
        fourthText = StringDecoder.decode(new byte[]{}, 143);
        fifthText = StringDecoder.decode(new byte[]{}, 196);
    }
}
