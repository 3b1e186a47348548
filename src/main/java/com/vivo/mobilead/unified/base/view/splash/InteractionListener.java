/*
 * Receives shake and slide gestures detected on ad views, each with an Analysis describing it.
 */
package com.vivo.mobilead.unified.base.view.splash;

import android.view.View;

import com.vivo.mobilead.model.Analysis;

public interface InteractionListener {
    void onShake(Analysis analysis);

    void onSlide(View view, Analysis analysis);
}
