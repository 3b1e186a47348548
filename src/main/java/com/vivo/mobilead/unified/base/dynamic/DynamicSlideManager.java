/*
 * Touch listener that records a gesture's raw points from down to up. On release, it reports a
 * slide to the interaction listener when the largest distance from the first point reaches the
 * threshold. Type 1 measures only upward travel on the y axis; any other type uses straight-line
 * distance. The point list is the shared state and is cleared on each down event.
 */
package com.vivo.mobilead.unified.base.dynamic;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.advv.vaf.virtualview.core.ViewBase;

import java.util.ArrayList;
import java.util.List;

public class DynamicSlideManager implements View.OnTouchListener {

    private final List<Pair<Float, Float>> mCoordinates = new ArrayList<>();
    private final ViewBase mViewBase;
    private DynamicInteractionListener mInteractionListener;
    private boolean mAutoDownload;
    private String mClickArea;
    private int mType;
    private float mDistanceThreshold;

    public DynamicSlideManager(ViewBase viewBase, View parentView, ADItemData adItemData) {
        mViewBase = viewBase;
    }

    public void setAutoDownload(boolean autoDownload) {
        mAutoDownload = autoDownload;
    }

    public void setClickArea(String clickArea) {
        mClickArea = clickArea;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setDistanceThreshold(float distanceThreshold) {
        mDistanceThreshold = distanceThreshold;
    }

    public void setInteractionListener(DynamicInteractionListener interactionListener) {
        mInteractionListener = interactionListener;
    }

    public void clearCoordinateArray() {
        mCoordinates.clear();
    }

    public void addCoordinateArray(Pair<Float, Float> coordinate) {
        mCoordinates.add(coordinate);
    }

    /**
     * Example: start (100, 500) with later points (100, 420) and (130, 460). Type 1 gives max(0,
     * 80, 40) = 80, and other types give max(0, 80, 50) = 80. The first point always contributes
     * 0, so the result is never negative.
     */
    public double getCurrentMaxSlideDistance() {
        if (mCoordinates.isEmpty()) {
            return 0;
        }
        Pair<Float, Float> start = mCoordinates.get(0);
        double max = 0;
        for (Pair<Float, Float> point : mCoordinates) {
            double distance = mType == 1 ? start.second - point.second
                    : Math.hypot(point.first - start.first, point.second - start.second);
            max = Math.max(max, distance);
        }
        return max;
    }

    public boolean isSlideDistanceReached(double distance) {
        // Inclusive, so a distance equal to the threshold counts; with the default threshold of 0,
        // every release qualifies.
        return distance >= mDistanceThreshold;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on down is what lets Android deliver the following move and up events
            // to this listener.
            case MotionEvent.ACTION_DOWN:
                clearCoordinateArray();
                addCoordinateArray(new Pair<>(event.getRawX(), event.getRawY()));
                return true;
            case MotionEvent.ACTION_MOVE:
                addCoordinateArray(new Pair<>(event.getRawX(), event.getRawY()));
                return true;
            case MotionEvent.ACTION_UP:
                // The release point is added before measuring, so the final position counts.
                addCoordinateArray(new Pair<>(event.getRawX(), event.getRawY()));
                double distance = getCurrentMaxSlideDistance();
                if (isSlideDistanceReached(distance) && mInteractionListener != null) {
                    // Direction is 1 for types 1 and 2 and -1 otherwise; the coordinates are those
                    // of the release point.
                    mInteractionListener.onSlide(mViewBase, mAutoDownload, mClickArea, mType == 1 || mType == 2 ? 1 : -1,
                            distance, (int) event.getRawX(), (int) event.getRawY(), (int) event.getX(), (int) event.getY());
                }
                return true;
            // Other actions, ACTION_CANCEL included, return false and leave the points until the
            // next down.
            default:
                return false;
        }
    }
}
