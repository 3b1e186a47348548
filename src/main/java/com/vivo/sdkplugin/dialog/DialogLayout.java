/*
 * Builds a white, rounded dialog body in code: a centered title, a content text and a row of two
 * equally wide buttons, with the left button hidden in single-button mode. Callers fill the views
 * through the getters and attach the layout with getDefaultLayoutParams, which fixes the width at
 * 300 dp. All sizes go through DensityUtil.dip2px so they scale with screen density.
 */
package com.vivo.sdkplugin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.unionsdk.utils.DensityUtil;

public class DialogLayout extends LinearLayout {

    /**
     * Decides only whether the left button shows; the right button is present in both modes.
     */
    public enum Mode {
        DOUBLE_BUTTON, SINGLE_BUTTON
    }

    private final TextView titleView;
    private final TextView contentView;
    private final TextView leftButton;
    private final TextView rightButton;

    /**
     * Defaults to two buttons.
     */
    public DialogLayout(Context context) {
        this(context, Mode.DOUBLE_BUTTON);
    }

    public DialogLayout(Context context, Mode mode) {
        super(context);
        setOrientation(VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DensityUtil.dip2px(context, 8));
        setBackground(background);
        // Shared 16 dp inset; the title keeps only half of it (8 dp) below, so the title sits
        // closer to the content.
        int padding = DensityUtil.dip2px(context, 16);
        titleView = newText(context, 18, Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding / 2);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = newText(context, 15, Color.DKGRAY);
        contentView.setPadding(padding, 0, padding, padding);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The row is horizontal by LinearLayout default, which puts the buttons side by side.
        LinearLayout buttons = new LinearLayout(context);
        // Left button: dark gray text on light gray, darker gray when pressed. Right button: white
        // text on blue, a deeper blue when pressed.
        leftButton = newButton(context, Color.rgb(0x44, 0x44, 0x44), Color.rgb(0xEE, 0xEE, 0xEE), Color.rgb(0xCC, 0xCC, 0xCC));
        rightButton = newButton(context, Color.WHITE, Color.rgb(0x21, 0x6F, 0xE8), Color.rgb(0x15, 0x4A, 0x9C));
        int height = DensityUtil.dip2px(context, 48);
        // Width 0 with weight 1 splits the row evenly between the two buttons.
        buttons.addView(leftButton, new LayoutParams(0, height, 1));
        buttons.addView(rightButton, new LayoutParams(0, height, 1));
        // GONE rather than INVISIBLE frees the space, so the right button's weight gives it the
        // whole row.
        if (mode == Mode.SINGLE_BUTTON) {
            leftButton.setVisibility(GONE);
        }
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView newText(Context context, float size, int color) {
        TextView view = new TextView(context);
        // setTextSize(float) takes sp, so text follows the user's font scale.
        view.setTextSize(size);
        view.setTextColor(color);
        return view;
    }

    private static TextView newButton(Context context, int textColor, int color, int pressedColor) {
        TextView button = newText(context, 16, textColor);
        button.setGravity(Gravity.CENTER);
        StateListDrawable states = new StateListDrawable();
        // The pressed entry comes first because StateListDrawable uses the first matching state
        // set, and the empty set added next matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        states.addState(new int[0], new ColorDrawable(color));
        button.setBackground(states);
        button.setClickable(true);
        return button;
    }

    /**
     * 300 dp wide, with height wrapping the content.
     */
    public ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(DensityUtil.dip2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }
}
