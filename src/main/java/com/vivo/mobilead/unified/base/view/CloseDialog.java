/*
 * Untitled dialog that shows an ad title above two equal-width buttons. Each button reports its
 * own area code and touch position to a DialogAreaClickListener. Callers build the dialog, bind
 * the ad with bindData, and set the area listener and show/dismiss hooks before showing it.
 * Releasing a button dismisses the dialog first and then notifies the listener, if one is set.
 */
package com.vivo.mobilead.unified.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.view.dialog.VDialog;
import com.vivo.mobilead.unified.base.view.dialog.coordinate.CoordinateInfo;
import com.vivo.mobilead.unified.base.view.dialog.listener.DialogAreaClickListener;
import com.vivo.mobilead.util.DensityUtils;

public class CloseDialog extends Dialog implements VDialog<ADItemData> {

    private final TextView mTitleView;
    private DialogAreaClickListener mListener;

    public CloseDialog(Context context) {
        super(context);
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = DensityUtils.dip2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.BLACK);
        root.addView(mTitleView);
        LinearLayout buttons = new LinearLayout(context);
        // Width 0 with weight 1 on both buttons splits the row evenly. The last argument of
        // button() is the area code reported on release: 501 for the first button and 502 for the
        // second.
        buttons.addView(button(context, "×", 501), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(context, "▶", 502), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        // Touches outside the panel do not close it. The back key can still cancel, because
        // cancelable is left at its default.
        setCanceledOnTouchOutside(false);
    }

    private Button button(Context context, String text, final int area) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release is acted on. Returning true consumes every event, including
                // down and move, so the Button's own click handling never runs.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                    if (mListener != null) {
                        // Raw coordinates are relative to the screen and getX/getY are relative to
                        // the button. All four are cast to int, which drops the fractions, and the
                        // trigger is always reported as a click.
                        mListener.onAreaClickListener(area, new CoordinateInfo((int) event.getRawX(), (int) event.getRawY(),
                                (int) event.getX(), (int) event.getY()), Constants.TriggerAction.CLICK);
                    }
                }
                return true;
            }
        });
        return button;
    }

    @Override
    public void bindData(ADItemData data) {
        // A null item or null material shows an empty title instead of throwing.
        mTitleView.setText(data == null || data.getAdMaterial() == null ? "" : data.getAdMaterial().getTitle());
    }

    @Override
    public void setAreaClickListener(DialogAreaClickListener listener) {
        // This may be null; a button release still dismisses the dialog without reporting.
        mListener = listener;
    }

    @Override
    public void setDismissListener(OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    @Override
    public void setShowListener(OnShowListener listener) {
        setOnShowListener(listener);
    }
}
