/*
 * Reports clicks on a banner's five-element linear layout. onClick builds a CLICK Analysis from
 * the touch coordinates held by FiveElementLinearLayoutView, attaches the clicked view through
 * setNative, and passes it to the widget listener when one is set. It behaves like
 * AdFiveElementLinearLayoutView but implements S1View instead of S8View.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.FiveElementLinearLayoutView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S1View;

public class BannerFiveElementLinearLayoutView extends FiveElementLinearLayoutView implements S1View {

    private String primaryText = ByteXorDecoder.decode(new byte[]{-25}, 214);
    private String auxiliaryText = StringDecoder.decode(new byte[]{}, 0);

    private String quaternaryText = StringDecoder.decode(new byte[]{}, 62);

    public BannerFiveElementLinearLayoutView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // No fallback: an exception here leaves onClick before the listener is reached.
        Analysis analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                .setNative(view);
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }
}
