/*
 * A relative layout that turns each click into a click report. onClick builds an Analysis from the
 * last touch coordinates (mRawX, mRawY, mX, mY, kept by ClickRelativeLayout) with a CLICK trigger.
 * It attaches the store parameter from NativeManager.handlerJump and the area from
 * NativeManager.getArea for the clicked view, then hands the result to the registered widget
 * listener.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickRelativeLayout;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

public class AdClickRelativeLayout extends ClickRelativeLayout implements S8View {

    private String primaryText = ByteXorDecoder.decode(new byte[]{-95}, 144);
    private String secondaryText = ByteXorDecoder.decode(new byte[]{114}, 65);
    private String tertiaryText = ByteXorDecoder.decode(new byte[]{-68}, 137);

    public AdClickRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // Starts as a plain Analysis so the listener still receives a non-null object if any step
        // of the chain below throws.
        Analysis analysis = new Analysis();
        try {
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                    .setStoreParam(NativeManager.from().handlerJump(view))
                    .setArea(NativeManager.from().getArea(view));
        } catch (Exception e) {
            // keep the empty Analysis on failure
        }
        // When no listener is registered, the Analysis just built is discarded.
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }
}
