/*
 * Contract for collecting a slide gesture's touch points, measuring the longest slide so far, and
 * testing that length against a required distance.
 */
package com.vivo.mobilead.unified.base.view.splash;

import android.util.Pair;

import com.vivo.ad.model.ActiveButton;

public interface ISlideManager {
    void addCoordinateArray(Pair<Float, Float> coordinate);

    void clearCoordinateArray();

    double getCurrentMaxSlideDistance(ActiveButton activeButton);

    boolean isSlideDistanceReached(double distance);
}
