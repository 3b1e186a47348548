/*
 * Splash ad events: show; button, five, wipe, shake and slide interactions with analysis data;
 * skip; time over; and failure. onAdFailed takes the VivoAdError from the model package, not the
 * one in unified.base.
 */
package com.vivo.mobilead.unified.base.callback;

import android.view.View;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.VivoAdError;

public interface SplashClickListener {
    void onAdShow();

    void btnClick(ADItemData adItemData, Analysis analysis);

    void fiveClick(ADItemData adItemData, Analysis analysis, boolean isClick);

    void onWipeClick(ADItemData adItemData, Analysis analysis);

    void onShake(Analysis analysis);

    void onSlide(View view, Analysis analysis);

    void skipAd();

    void timeOver();

    void onAdFailed(VivoAdError error);
}
