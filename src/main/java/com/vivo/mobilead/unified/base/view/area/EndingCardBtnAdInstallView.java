/*
 * Extends AdInstallView so that a click first calls addDownload with the held ad data. It then
 * sends the listener an Analysis carrying coordinates, area and store parameter. Construction only
 * sets three text fields after the parent constructor runs.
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
import com.vivo.mobilead.nnative.viewcallback.S4View;
import com.vivo.mobilead.unified.base.view.AdInstallView;

public class EndingCardBtnAdInstallView extends AdInstallView implements S4View {

    private String firstText;
    private String secondText;
    private String thirdText;

    public EndingCardBtnAdInstallView(Context context) {
        super(context);
        firstText = ByteXorDecoder.decode(new byte[]{-3}, 204);
        secondText = ByteXorDecoder.decode(new byte[]{121}, 75);
        thirdText = ByteXorDecoder.decode(new byte[]{83}, 96);
    }

    public EndingCardBtnAdInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstText = StringDecoder.decode(new byte[]{}, 205);
        secondText = ByteXorDecoder.decode(new byte[]{-16}, 194);
        thirdText = ByteXorDecoder.decode(new byte[]{56}, 11);
    }

    public EndingCardBtnAdInstallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        firstText = StringDecoder.decode(new byte[]{}, 222);
        secondText = ByteXorDecoder.decode(new byte[]{99}, 81);
        thirdText = StringDecoder.decode(new byte[]{}, 77);
    }

    @Override
    public void onClick(View v) {
        // Without a listener nothing runs, not even addDownload, so a click before the listener is
        // set neither adds a download nor reports.
        if (mListener != null) {
            // Runs before the record is built, so the download step has already happened even if
            // the chain below throws.
            addDownload(mAdItemData);

            // Fallback value. If any call in the chain below throws, the assignment never happens
            // and the listener gets this bare Analysis rather than a partly filled one.
            Analysis analysis = new Analysis();
            try {
                // For this view, angle and speed are fixed at -1.0 and the button click area at 1.
                // Area and store parameter come from NativeManager lookups on the clicked view.
                analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, true, Constants.TriggerAction.CLICK)
                        .setAngle(-1.0).setSpeed(-1.0).setBtnClickArea(1)
                        .setArea(NativeManager.from().getArea(v))
                        .setStoreParam(NativeManager.from().handlerJump(v));
            } catch (Throwable th) {

            }
            mListener.onClick(v, analysis);
        }
    }
}
