/*
 * Reports clicks on a five-element linear layout. onClick builds an Analysis from the touch
 * coordinates kept by FiveElementLinearLayoutView, with a CLICK trigger, tags it with the clicked
 * view through setNative, and passes it to the widget listener if one is set.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.FiveElementLinearLayoutView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S8View;

public class AdFiveElementLinearLayoutView extends FiveElementLinearLayoutView implements S8View {

    private String primaryText = ByteXorDecoder.decode(new byte[]{51}, 2);
    private String secondaryText = StringDecoder.decode(new byte[]{}, 33);
    private String tertiaryText = ByteXorDecoder.decode(new byte[]{90}, 111);

    public AdFiveElementLinearLayoutView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // No try block or fallback Analysis guards this chain, so an exception from defaultInit or
        // setNative leaves onClick before the listener is reached.
        Analysis analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                .setNative(view);
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }
}
