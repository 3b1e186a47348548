/*
 * A GifView that reports clicks. The constructor passes an image resource id through to GifView.
 * onClick builds a CLICK Analysis from the touch coordinates GifView keeps, adds NativeManager's
 * store parameter and area for the view, and hands it to the widget listener.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.GifView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

public class AdGifView extends GifView implements S8View {

    private String primaryText = StringDecoder.decode(new byte[]{}, 212);
    private String secondaryText = ByteXorDecoder.decode(new byte[]{104}, 91);
    private String tertiaryText = StringDecoder.decode(new byte[]{}, 94);

    public AdGifView(Context context, int imageResId) {
        super(context, imageResId);
    }

    @Override
    public void onClick(View view) {
        // Fallback value: if defaultInit, handlerJump or getArea throws, the exception is
        // swallowed and this bare Analysis is reported instead.
        Analysis analysis = new Analysis();
        try {
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                    .setStoreParam(NativeManager.from().handlerJump(view))
                    .setArea(NativeManager.from().getArea(view));
        } catch (Exception e) {
            // keep the empty Analysis on failure
        }
        // The click is dropped without any report when no listener is registered.
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }
}
