/*
 * An AdTextView implementing S9View that reports clicks to the listener held in
 * mOnAdWidgetClickListener, a field with a different spelling from the other views. The Analysis
 * is assembled directly from the stored coordinates and the clicked view.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.ad.view.AdTextView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S9View;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;

public class BtnAdTextView extends AdTextView implements S9View {
    /**
     * Set only in the constructors, each from its own decoder calls.
     */
    private String firstTag;
    private String secondTag;
    private String thirdTag;

    public BtnAdTextView(Context context) {
        super(context);
        firstTag = StringDecoder.decode(new byte[]{}, 236);
        secondTag = ByteXorDecoder.decode(new byte[]{-82}, 154);
        thirdTag = ByteXorDecoder.decode(new byte[]{-74}, 131);
    }

    public BtnAdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstTag = StringDecoder.decode(new byte[]{}, 151);
        secondTag = StringDecoder.decode(new byte[]{}, 55);
        thirdTag = StringDecoder.decode(new byte[]{}, 31);
    }

    public BtnAdTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        firstTag = ByteXorDecoder.decode(new byte[]{14}, 60);
        secondTag = ByteXorDecoder.decode(new byte[]{37}, 17);
        thirdTag = StringDecoder.decode(new byte[]{}, 191);
    }

    @Override
    public void onClick(View v) {
        // The record is built setter by setter instead of through defaultInit. setBtnClick(true)
        // and the CLICK trigger are given explicitly, and setNative(v) takes the view. There is no
        // try/catch, so a failure here ends onClick before the listener runs.
        Analysis analysis = new Analysis().setRawX(mRawX)
                .setRawY(mRawY)
                .setX(mX)
                .setY(mY)
                .setBtnClick(true)
                .setTriggerAction(Constants.TriggerAction.CLICK)
                .setNative(v);
        // Reading the field once keeps the null check and the call on the same listener reference.
        OnADWidgetItemClickListener listener = this.mOnAdWidgetClickListener;
        if (listener != null) {
            listener.onClick(v, analysis);
        }
    }
}
