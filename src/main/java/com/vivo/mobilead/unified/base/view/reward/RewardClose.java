/*
 * Horizontal row holding a reward text and a close mark that starts hidden. updateReward shows the
 * remaining count. The show methods reveal the close mark either alongside the reward text or in
 * place of it, recording in mCloseShown that the mark is visible.
 */
package com.vivo.mobilead.unified.base.view.reward;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.util.ColorUtil;

public class RewardClose extends LinearLayout {

    private final TextView mRewardView;
    private final TextView mCloseView;
    /**
     * Set by showClose and never cleared, so isCloseShown stays true once the mark has appeared.
     */
    private boolean mCloseShown;

    public RewardClose(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        mRewardView = new TextView(context);
        addView(mRewardView);
        mCloseView = new TextView(context);
        mCloseView.setText("×");
        mCloseView.setVisibility(GONE);
        addView(mCloseView);
    }

    public void setCloseListener(View.OnClickListener listener) {
        mCloseView.setOnClickListener(listener);
    }

    public boolean isCloseShown() {
        return mCloseShown;
    }

    /**
     * Only toggles whether the mark responds to taps; whether it is visible is controlled
     * separately by the show methods.
     */
    public void setCloseEnable(boolean enable) {
        mCloseView.setEnabled(enable);
    }

    public void setTextColor(String color) {
        mRewardView.setTextColor(ColorUtil.parseColor(color));
        mCloseView.setTextColor(ColorUtil.parseColor(color));
    }

    public void showClose() {
        mCloseShown = true;
        mCloseView.setVisibility(VISIBLE);
    }

    public void showJustClose() {
        mRewardView.setVisibility(GONE);
        showClose();
    }

    public void showRewardAndClose() {
        mRewardView.setVisibility(VISIBLE);
        showClose();
    }

    public void updateReward(int max, int current) {
        mRewardView.setVisibility(VISIBLE);
        // Shows the amount left, clamped at zero: max 30 and current 12 display 18, while current
        // 35 displays 0.
        mRewardView.setText(String.valueOf(Math.max(0, max - current)));
    }
}
