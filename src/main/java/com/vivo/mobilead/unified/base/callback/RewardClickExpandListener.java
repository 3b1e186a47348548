/*
 * Extends the reward click callbacks with banner and ending clicks, three of which carry an area
 * code.
 */
package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.model.Analysis;

public interface RewardClickExpandListener extends RewardClickListener {
    void bannerBgClick(Analysis analysis);

    void bannerBtnClick(Analysis analysis, int area);

    void endingBtnClick(Analysis analysis, int area);

    void endingClick(Analysis analysis, int area);
}
