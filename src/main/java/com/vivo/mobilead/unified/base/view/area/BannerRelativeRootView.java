/*
 * A RelativeRootView implementing S1View whose click is reported to the inherited widget listener
 * as an Analysis record. The record is built from the touch coordinates held by RelativeRootView
 * and from the clicked view itself.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.RelativeRootView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S1View;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;

public class BannerRelativeRootView extends RelativeRootView implements S1View {
    private String firstTag = ByteXorDecoder.decode(new byte[]{-18}, 223);
    private String secondTag = StringDecoder.decode(new byte[]{}, 196);
    private String thirdTag = ByteXorDecoder.decode(new byte[]{121}, 77);

    public BannerRelativeRootView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Here setNative(v) receives the view directly instead of separate area and store values
        // from NativeManager. No try/catch surrounds this, so an exception from defaultInit or
        // setNative leaves onClick and the listener is not called.
        Analysis analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                .setNative(v);
        // Copying the field into a local makes the null check and the call use the same reference.
        OnADWidgetItemClickListener listener = this.mOnADWidgetClickListener;
        if (listener != null) {
            listener.onClick(v,analysis);
        }
    }
}
