/*
 * Callback for an expanded banner that keeps background taps apart from button taps; each gets the
 * ad data, click analysis and an int type.
 */
package com.vivo.ad.view;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.Analysis;

public interface OnBannerExpandClickListener {
    void onBgClick(ADItemData adItemData, Analysis analysis, int type);

    void onBtnClick(ADItemData adItemData, Analysis analysis, int type);
}
