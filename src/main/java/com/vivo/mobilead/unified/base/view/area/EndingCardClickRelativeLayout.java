/*
 * Gives ClickRelativeLayout a click handler that packs the stored touch coordinates and the
 * clicked view into an Analysis for the widget-click listener.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickRelativeLayout;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S3View;

public class EndingCardClickRelativeLayout extends ClickRelativeLayout implements S3View {

    /**
     * These initializers run only after the ClickRelativeLayout constructor returns, so the fields
     * are still null during that call.
     */
    private String thirdText = StringDecoder.decode(new byte[]{}, 245);
    private String fourthText = StringDecoder.decode(new byte[]{}, 34);
    private String fifthText = ByteXorDecoder.decode(new byte[]{47}, 26);

    public EndingCardClickRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Built before the listener check, so the record is created even when nobody receives it.
        Analysis analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                .setNative(v);
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(v, analysis);
        }
    }
}
