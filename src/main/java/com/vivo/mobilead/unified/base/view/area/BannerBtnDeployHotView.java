/*
 * A DeployHotView used as a banner button that reports clicks. Each constructor forwards its
 * arguments to the matching DeployHotView constructor. onClick builds a CLICK Analysis from the
 * superclass's touch coordinates, passing true as the fifth defaultInit argument as
 * BannerBtnAdInstallView does. It adds NativeManager's store parameter and area for the view and
 * passes the Analysis to the widget listener.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.vivo.ad.view.DeployHotView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S2View;

public class BannerBtnDeployHotView extends DeployHotView implements S2View {

    private String primaryText;
    private String quaternaryText;
    private String tertiaryText;

    public BannerBtnDeployHotView(Context context) {
        super(context);
        primaryText = StringDecoder.decode(new byte[]{}, 15);
        quaternaryText = StringDecoder.decode(new byte[]{}, 231);
        tertiaryText = ByteXorDecoder.decode(new byte[]{-116}, 185);
    }

    public BannerBtnDeployHotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        primaryText = ByteXorDecoder.decode(new byte[]{-98}, 175);
        quaternaryText = StringDecoder.decode(new byte[]{}, 6);
        tertiaryText = StringDecoder.decode(new byte[]{}, 25);
    }

    public BannerBtnDeployHotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        primaryText = ByteXorDecoder.decode(new byte[]{66}, 115);
        quaternaryText = StringDecoder.decode(new byte[]{}, 199);
        tertiaryText = ByteXorDecoder.decode(new byte[]{110}, 91);
    }

    @Override
    public void onClick(View view) {
        // Fallback Analysis. Only Exception is caught here, so an Error from the chain still
        // propagates, whereas BannerBtnAdInstallView catches Throwable.
        Analysis analysis = new Analysis();
        try {
            analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY, true, Constants.TriggerAction.CLICK)
                    .setStoreParam(NativeManager.from().handlerJump(view))
                    .setArea(NativeManager.from().getArea(view));
        } catch (Exception e) {
            // keep the empty Analysis on failure
        }
        // When no listener is set, the built Analysis is discarded.
        if (mOnADWidgetClickListener != null) {
            mOnADWidgetClickListener.onClick(view, analysis);
        }
    }
}
