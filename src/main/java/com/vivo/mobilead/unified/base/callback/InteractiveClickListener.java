/*
 * Adds feedback, banner and first-frame callbacks to the reward click callbacks.
 */
package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.model.Analysis;

public interface InteractiveClickListener extends RewardClickListener {
    void feedbackClick();

    void bannerFiveClick(Analysis analysis);

    void onRenderedFirstFrame();
}
