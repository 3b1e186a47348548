/*
 * LinearLayout that caps its measured height at a fixed pixel maximum.
 */
package com.vivo.ad.feedback;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class MaxHeightLinearLayout extends LinearLayout {

    private final int mMaxHeight;

    public MaxHeightLinearLayout(Context context, int maxHeight) {
        super(context);
        mMaxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        // The cap applies when there is no parent limit or the limit exceeds the maximum. For
        // example, a max of 500 with EXACTLY 800 becomes AT_MOST 500, while EXACTLY 300 is left
        // alone. A max of 0 or less disables the cap.
        if (mMaxHeight > 0 && (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED || size > mMaxHeight)) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
