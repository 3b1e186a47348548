/*
 * Extends GifView so that a click builds an Analysis from the stored touch coordinates and the
 * clicked view and hands it to the widget-click listener.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.GifView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S7View;

public class VideoGifView extends GifView implements S7View {

    private String firstText = ByteXorDecoder.decode(new byte[]{32}, 17);
    private String fourthText = ByteXorDecoder.decode(new byte[]{-57}, 243);
    private String fifthText = StringDecoder.decode(new byte[]{}, 46);

    /**
     * The flag goes to GifView unchanged. The fields above are set only after this call returns.
     */
    public VideoGifView(Context context, int flag) {
        super(context, flag);
    }

    @Override
    public void onClick(View v) {
        // Built before the null check, so a click with no listener still creates the record and
        // then discards it.
        Analysis analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                .setNative(v);
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(v, analysis);
        }
    }
}
