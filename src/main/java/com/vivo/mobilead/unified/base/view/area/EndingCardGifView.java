/*
 * Extends GifView so that a click reports an Analysis to the widget-click listener. The record
 * holds coordinates plus the store parameter and area that NativeManager looks up for the clicked
 * view.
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
import com.vivo.mobilead.nnative.viewcallback.S3View;

public class EndingCardGifView extends GifView implements S3View {

    private String thirdText = ByteXorDecoder.decode(new byte[]{26}, 41);
    private String fourthText = StringDecoder.decode(new byte[]{}, 143);
    private String fifthText = StringDecoder.decode(new byte[]{}, 183);

    /**
     * The flag goes to GifView unchanged. The three field initializers run right after this call
     * returns.
     */
    public EndingCardGifView(Context context, int flag) {
        super(context, flag);
    }

    @Override
    public void onClick(View v) {
        // If either NativeManager call throws, the chain's result is never assigned and the
        // listener still gets this empty Analysis.
        Analysis analysis = new Analysis();
        try {
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                    .setStoreParam(NativeManager.from().handlerJump(v))
                    .setArea(NativeManager.from().getArea(v));
        } catch (Throwable th) {

        }
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(v, analysis);
        }
    }
}
