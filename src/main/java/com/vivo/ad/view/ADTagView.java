/*
 * Horizontal tag strip made of an optional logo, a single-line label and an optional feedback
 * indicator, each hidden when it has nothing to show. setNewTagData fills the logo and label and
 * hides the indicator unless feedback is allowed. setFeedbackIndicator later shows the indicator
 * with its own text. setTextStyle styles the label and indicator alike, and either
 * setTagBackground overload replaces the strip background.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.util.DensityUtils;

public class ADTagView extends LinearLayout {

    private final ImageView mLogoView;
    private final TextView mTextView;
    private final TextView mIndicatorView;

    public ADTagView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The logo is kept square at 12dp, converted to pixels for the current screen density.
        int size = DensityUtils.dip2px(context, 12);
        mLogoView = new ImageView(context);
        mLogoView.setVisibility(GONE);
        addView(mLogoView, new LayoutParams(size, size));
        mTextView = new TextView(context);
        mTextView.setSingleLine();
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mIndicatorView = new TextView(context);
        mIndicatorView.setVisibility(GONE);
        addView(mIndicatorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * A new GradientDrawable is built on each call. radii uses GradientDrawable's eight-value
     * layout, an x and y radius per corner, starting at the top-left.
     */
    public void setTagBackground(int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        setBackground(drawable);
    }

    public void setTagBackground(GradientDrawable drawable) {
        setBackground(drawable);
    }

    /**
     * The size is applied in dp units rather than sp, so it does not follow the user's font scale
     * setting.
     */
    public void setTextStyle(int sizeDp, int color) {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        mTextView.setTextColor(color);
        mIndicatorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        mIndicatorView.setTextColor(color);
    }

    public void setTagData(Bitmap logo, String text, String tag) {
        setNewTagData(logo, text, tag, false);
    }

    public void setNewTagData(Bitmap logo, String text, String tag, boolean canFeedback) {
        mLogoView.setImageBitmap(logo);
        // The logo view takes up no space when there is no bitmap.
        mLogoView.setVisibility(logo == null ? GONE : VISIBLE);
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            content.append(text);
        }
        if (!TextUtils.isEmpty(tag)) {
            // A single space is added only when both parts are present: text "Ad" with tag "New"
            // gives "Ad New", while either one alone appears with no extra space.
            if (content.length() > 0) {
                content.append(' ');
            }
            content.append(tag);
        }
        mTextView.setText(content);
        // An empty label is collapsed so it leaves no gap between the logo and the indicator.
        mTextView.setVisibility(content.length() == 0 ? GONE : VISIBLE);
        // When canFeedback is true, the indicator keeps whatever visibility it had before; a
        // caller shows it through setFeedbackIndicator.
        if (!canFeedback) {
            hidFeedbackIndicator();
        }
    }

    public void setFeedbackIndicator(String indicator) {
        mIndicatorView.setText(indicator);
        mIndicatorView.setVisibility(View.VISIBLE);
    }

    public void hidFeedbackIndicator() {
        mIndicatorView.setVisibility(View.GONE);
    }
}
