/*
 * An AdInstallView implementing S9View whose click first calls addDownload for the current ad
 * data. It then builds an Analysis from the stored touch coordinates plus NativeManager store and
 * area data, and passes the record to mListener. Nothing happens on click unless mListener is set.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;
import com.vivo.mobilead.unified.base.view.AdInstallView;

public class BtnAdInstallView extends AdInstallView implements S9View {
    /**
     * Filled per constructor from different decoder calls, so the values differ by constructor.
     */
    private String firstTag;
    private String secondTag;
    private String thirdTag;

    public BtnAdInstallView(Context context) {
        super(context);
        firstTag = ByteXorDecoder.decode(new byte[]{53}, 7);
        secondTag = ByteXorDecoder.decode(new byte[]{-39}, 237);
        thirdTag = StringDecoder.decode(new byte[]{}, 207);
    }

    public BtnAdInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstTag = StringDecoder.decode(new byte[]{}, 21);
        secondTag = StringDecoder.decode(new byte[]{}, 58);
        thirdTag = StringDecoder.decode(new byte[]{}, 155);
    }

    public BtnAdInstallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        firstTag = ByteXorDecoder.decode(new byte[]{21}, 39);
        secondTag = StringDecoder.decode(new byte[]{}, 184);
        thirdTag = StringDecoder.decode(new byte[]{}, 24);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // addDownload runs before the record is built, so it still happens if the Analysis
            // chain throws. It is skipped entirely when mListener is null.
            addDownload(mAdItemData);
            Analysis analysis = new Analysis();
            try {
                // Same shape as BtnADButton: true flag, speed and angle -1. A Throwable anywhere
                // leaves the empty record in place.
                analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, true, Constants.TriggerAction.CLICK)
                        .setSpeed(-1).setAngle(-1)
                        .setStoreParam(NativeManager.from().handlerJump(v))
                        .setArea(NativeManager.from().getArea(v));
            } catch (Throwable e) {
            }
            // The listener is reached whether the chain succeeded or not, so it must handle an
            // Analysis without coordinates or area.
            mListener.onClick(v, analysis);
        }
    }
}
