/*
 * Extends RoundImageView so that a click reports an Analysis to the widget-click listener, built
 * from the stored touch coordinates and the clicked view. The view can be built from one corner
 * radius, an array of radii or XML attributes. Each form forwards to the matching RoundImageView
 * constructor and then sets the three text fields.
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
import com.vivo.mobilead.nnative.viewcallback.S7View;

public class VideoRoundImageView extends RoundImageView implements S7View {

    private String firstText;
    private String fourthText;
    private String fifthText;

    /**
     * Passes the single int radius straight to RoundImageView.
     */
    public VideoRoundImageView(Context context, int roundCornerRadius) {
        super(context, roundCornerRadius);
        firstText = StringDecoder.decode(new byte[]{}, 136);
        fourthText = ByteXorDecoder.decode(new byte[]{26}, 46);
        fifthText = StringDecoder.decode(new byte[]{}, 189);
    }

    @Override
    public void onClick(View v) {
        // Built before the listener check, so the record exists even when nobody receives it.
        Analysis analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                .setNative(v);
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(v, analysis);
        }
    }

    /**
     * Takes the radii as a float array. Its length and order are not checked here and are left to
     * RoundImageView.
     */
    public VideoRoundImageView(Context context, float[] roundCornerRadius) {
        super(context, roundCornerRadius);
        firstText = StringDecoder.decode(new byte[]{}, 238);
        fourthText = ByteXorDecoder.decode(new byte[]{-86}, 158);
        fifthText = StringDecoder.decode(new byte[]{}, 220);
    }

    /**
     * Used when the view is inflated from XML attributes.
     */
    public VideoRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstText = ByteXorDecoder.decode(new byte[]{32}, 17);
        fourthText = ByteXorDecoder.decode(new byte[]{-11}, 193);
        fifthText = StringDecoder.decode(new byte[]{}, 101);
    }
}
