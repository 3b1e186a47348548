/*
 * Frame holding a centered, full-size TextView over a left-to-right two-color gradient background.
 * Each color setter rebuilds the color array from both stored colors.
 */
package com.textwidget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GradientTextView extends FrameLayout {
    private final TextView textView;
    private final GradientDrawable background = new GradientDrawable();
    /**
     * Both colors start at 0, which is transparent, so setting only one gives a gradient to or
     * from transparent.
     */
    private int startColor;
    private int endColor;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        setBackground(background);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setStartColor(int color) {
        startColor = color;
        // A new two-element array is passed each time, so the drawable always gets both current
        // colors in start-to-end order.
        background.setColors(new int[]{startColor, endColor});
    }

    public void setEndColor(int color) {
        endColor = color;
        background.setColors(new int[]{startColor, endColor});
    }
}
