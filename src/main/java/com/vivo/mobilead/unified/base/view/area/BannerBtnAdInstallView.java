/*
 * An install button for banner ads, built on AdInstallView. Clicks are handled only when mListener
 * is set. The handler first calls addDownload with the item data, then builds a CLICK Analysis
 * from the touch coordinates, a button click area of 1, a speed of -1.0, and NativeManager's area
 * and store parameter. It passes that Analysis to mListener. The constructors chain down to the
 * three-argument form.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S2View;
import com.vivo.mobilead.unified.base.view.AdInstallView;

public class BannerBtnAdInstallView extends AdInstallView implements S2View {

    private String primaryText = ByteXorDecoder.decode(new byte[]{-5}, 202);
    private String quaternaryText = StringDecoder.decode(new byte[]{}, 135);
    private String tertiaryText = ByteXorDecoder.decode(new byte[]{-55}, 252);

    public BannerBtnAdInstallView(Context context) {
        this(context, null);
    }

    public BannerBtnAdInstallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerBtnAdInstallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, neither addDownload nor the report happens, so the click has no
        // effect here.
        if (mListener != null) {
            // Runs before the Analysis is built, so a failure in the chain below cannot stop the
            // download step.
            addDownload(mAdItemData);
            Analysis analysis = new Analysis();
            // Catches Throwable rather than only Exception, so Errors raised while building the
            // Analysis also fall back to the empty one, and the listener is still called.
            try {
                analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, true, Constants.TriggerAction.CLICK)
                        .setBtnClickArea(1)
                        .setSpeed(-1.0)
                        .setSpeed(-1.0)
                        .setArea(NativeManager.from().getArea(view))
                        .setStoreParam(NativeManager.from().handlerJump(view));
            } catch (Throwable e) {
                // keep the empty Analysis on failure
            }
            mListener.onClick(view, analysis);
        }
    }
}
