/*
 * Builds a padded vertical panel holding a bold title, a description and a row of two equal-width
 * action texts, left and right. dispatchTouchEvent sees every event for the panel and its children
 * first and stores the coordinates of each ACTION_UP. The left and right click handlers pack those
 * stored coordinates into a CoordinateInfo and pass them to the ActionClickListener; the panel
 * itself never hides or removes anything. setActionClickListener may be called at any time, and
 * until it is, taps on the actions do nothing.
 */
package com.vivo.mobilead.unified.base.view;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.ActionClickListener;
import com.vivo.mobilead.unified.base.view.dialog.coordinate.CoordinateInfo;
import com.vivo.mobilead.util.DensityUtils;

public class CloseView extends LinearLayout {

    private static final String TITLE = null;
    private static final String DESC = null;
    private static final String ACTION_LEFT = null;
    private static final String ACTION_RIGHT = null;
    /**
     * Local coordinates are relative to this panel, not to the tapped child, because they are read
     * in this panel's dispatchTouchEvent; raw ones are screen coordinates.
     */
    private int mX;
    private int mY;
    private int mRawX;
    private int mRawY;

    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvLeft;
    private TextView tvRight;

    private ActionClickListener actionClickListener;

    public CloseView(final Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        // The same 20 dp padding on all four sides keeps every child inside that inset.
        int padding = DensityUtils.dip2px(context, 20);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_HORIZONTAL);

        tvTitle = new TextView(context);

        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setText(ByteXorDecoder.decode(new byte[]{}, 248));
        tvTitle.setGravity(Gravity.CENTER);
        addView(tvTitle, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvDesc = new TextView(context);

        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.33f);
        tvDesc.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 6)));
        tvDesc.setText(StringDecoder.decode(new byte[]{}, 239));

        LayoutParams tvDescParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvDescParams.topMargin = DensityUtils.dip2px(context, 13.33f);
        addView(tvDesc, tvDescParams);

        // The action row spans the panel's width and sits 34.67 dp below the description.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtils.dip2px(context, 34.67f);

        tvLeft = new TextView(context);

        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
        tvLeft.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 103)));
        tvLeft.setText(StringDecoder.decode(new byte[]{}, 245));
        tvLeft.setGravity(Gravity.CENTER);

        LayoutParams tvLeftParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both actions use MATCH_PARENT with weight 1, so the row's space splits evenly between
        // them.
        tvLeftParams.weight = 1;
        layout.addView(tvLeft, tvLeftParams);
        tvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionClickListener != null) {
                    // The coordinates belong to the ACTION_UP that completed this click, because
                    // the parent stores them before passing the event down.
                    CoordinateInfo coordinateInfo = new CoordinateInfo(mRawX, mRawY, mX, mY);
                    actionClickListener.onLeftClick(coordinateInfo, Constants.TriggerAction.CLICK);
                }
            }
        });

        tvRight = new TextView(context);

        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
        tvRight.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 231)));
        tvRight.setText(ByteXorDecoder.decode(new byte[]{}, 127));
        tvRight.setGravity(Gravity.CENTER);
        LayoutParams tvRightParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvRightParams.weight = 1;
        layout.addView(tvRight, tvRightParams);
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionClickListener != null) {
                    CoordinateInfo coordinateInfo = new CoordinateInfo(mRawX, mRawY, mX, mY);
                    actionClickListener.onRightClick(coordinateInfo, Constants.TriggerAction.CLICK);
                }
            }
        });
        addView(layout, layoutParams);
    }

    /**
     * Recording here rather than in per-child touch listeners covers the whole subtree. The result
     * of the default dispatch is returned unchanged, so children still get and handle every event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                mX = (int) event.getX();
                mY = (int) event.getY();
                mRawX = (int) event.getRawX();
                mRawY = (int) event.getRawY();
                break;

        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * A null listener is allowed; both click handlers check for it.
     */
    public void setActionClickListener(ActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }
}
