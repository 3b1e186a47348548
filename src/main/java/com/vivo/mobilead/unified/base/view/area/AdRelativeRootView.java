/*
 * Reports clicks on a RelativeRootView. onClick turns the touch coordinates kept by the superclass
 * into a CLICK Analysis tagged with the clicked view through setNative. It then passes the
 * Analysis to the widget listener, if one is present.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.RelativeRootView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S8View;

public class AdRelativeRootView extends RelativeRootView implements S8View {

    private String primaryText = ByteXorDecoder.decode(new byte[]{-105}, 166);
    private String secondaryText = ByteXorDecoder.decode(new byte[]{25}, 42);
    private String tertiaryText = ByteXorDecoder.decode(new byte[]{97}, 84);

    public AdRelativeRootView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // No try block guards this chain, so a failure in defaultInit or setNative escapes onClick
        // and the listener is never called.
        Analysis analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                .setNative(view);
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }
}
