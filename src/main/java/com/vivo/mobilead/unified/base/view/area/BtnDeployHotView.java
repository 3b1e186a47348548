/*
 * A DeployHotView implementing S9View that converts a click into an Analysis and passes it to the
 * inherited mOnADWidgetClickListener. The record uses the stored touch coordinates, true as the
 * fifth defaultInit argument, and NativeManager store and area data for the view.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.vivo.ad.view.DeployHotView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;

public class BtnDeployHotView extends DeployHotView implements S9View {
    /**
     * Initialised once per instance, before the constructor body runs, whichever constructor is
     * used.
     */
    private String firstTag = ByteXorDecoder.decode(new byte[]{-66}, 140);
    private String secondTag = ByteXorDecoder.decode(new byte[]{-79}, 133);
    private String thirdTag = StringDecoder.decode(new byte[]{}, 110);

    /**
     * Delegates with a null attribute set and a zero default style to the three-argument
     * constructor.
     */
    public BtnDeployHotView(Context context) {
        this(context, null);
    }

    public BtnDeployHotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtnDeployHotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // This empty record is what the listener receives if the chain throws an Exception. An
        // Error is not caught.
        Analysis analysis = new Analysis();
        try {
            // Unlike BtnADButton, speed and angle keep whatever defaultInit sets.
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, true, Constants.TriggerAction.CLICK)
                    .setStoreParam(NativeManager.from().handlerJump(v))
                    .setArea(NativeManager.from().getArea(v));
        } catch (Exception e) {

        }

        // The record is built even with no listener, and the click then ends here.
        OnADWidgetItemClickListener listener = this.mOnADWidgetClickListener;
        if (listener != null) {
            listener.onClick(v, analysis);
        }
    }

}
