/*
 * A GifView built from a GIF resource id that implements S9View and reports clicks as an Analysis
 * to the inherited widget listener. Touch coordinates kept by GifView and NativeManager store and
 * area data for the clicked view fill the record.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.GifView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;

public class BtnGifView extends GifView implements S9View {
    private String firstTag = StringDecoder.decode(new byte[]{}, 185);
    private String secondTag = ByteXorDecoder.decode(new byte[]{23}, 35);
    private String thirdTag = ByteXorDecoder.decode(new byte[]{57}, 12);

    /**
     * The resource id is passed straight to GifView.
     */
    public BtnGifView(Context context, int gifResId) {
        super(context, gifResId);
    }


    @Override
    public void onClick(View v) {
        // This is the fallback record if the chain below throws an Exception. Errors are not
        // caught.
        Analysis analysis = new Analysis();
        try {
            // The fifth argument is false here, matching BannerGifView, although this class
            // implements S9View.
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, false, Constants.TriggerAction.CLICK)
                    .setStoreParam(NativeManager.from().handlerJump(v))
                    .setArea(NativeManager.from().getArea(v));
        } catch (Exception e) {

        }

        // Read once so a concurrent change of the field cannot split the null check from the call.
        OnADWidgetItemClickListener listener = this.mOnADWidgetClickListener;
        if (listener != null) {
            listener.onClick(v, analysis);
        }
    }
}
