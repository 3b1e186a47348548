/*
 * A full-size touch layer, with no drawing of its own, that detects slide gestures on ads whose
 * active button is of slide type. addSlideLayerIfNeed replaces the layer added by an earlier call
 * in the same container and returns the new view id, which the caller passes back next time.
 * onTouchEvent records raw screen points from finger down to finger up. On finger up it measures
 * the farthest slide from the first point in dp. When that meets the button's threshold, or the 10
 * dp default, it reports the slide to the InteractionListener.
 */
package com.vivo.mobilead.unified.base.view.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.ActiveButton;
import com.vivo.ad.model.TriggerThreshold;
import com.vivo.ad.view.VivoActionViewManager;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class SlideManager extends View implements ISlideManager {

    /**
     * Required slide length in dp when the button has no positive threshold.
     */
    private static final float DEFAULT_DISTANCE = 10f;

    /**
     * Raw screen points of the current gesture; element 0 is the finger-down point that every
     * distance is measured from.
     */
    private final List<Pair<Float, Float>> mCoordinates = new ArrayList<>();
    private final ActiveButton mActiveButton;
    private final InteractionListener mListener;

    private SlideManager(Context context, ActiveButton activeButton, InteractionListener listener) {
        super(context);
        mActiveButton = activeButton;
        mListener = listener;
    }

    /**
     * When no slide layer is needed, prevId comes back unchanged and any earlier layer is left in
     * place.
     */
    public static int addSlideLayerIfNeed(InteractionListener listener, int prevId, ADItemData adItemData, Context context,
                                          ViewGroup layer, VivoActionViewManager actionViewManager) {
        if (layer == null || adItemData == null || adItemData.getActiveButton() == null
                || !adItemData.getActiveButton().isSlideType()) {
            return prevId;
        }
        // -1 means the caller has no earlier layer to remove.
        View previous = prevId == -1 ? null : layer.findViewById(prevId);
        if (previous != null) {
            layer.removeView(previous);
        }
        SlideManager slideLayer = new SlideManager(context, adItemData.getActiveButton(), listener);
        slideLayer.setId(ViewUtils.generateViewId());
        layer.addView(slideLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (actionViewManager != null) {
            actionViewManager.setSlideManager(slideLayer);
        }
        return slideLayer.getId();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing on finger down keeps points from an earlier gesture out of this one's
                // measurement.
                clearCoordinateArray();
                addCoordinateArray(new Pair<>(event.getRawX(), event.getRawY()));
                return true;
            case MotionEvent.ACTION_MOVE:
                addCoordinateArray(new Pair<>(event.getRawX(), event.getRawY()));
                return true;
            case MotionEvent.ACTION_UP:
                addCoordinateArray(new Pair<>(event.getRawX(), event.getRawY()));
                // The finger-up point is added first so the final position counts toward the
                // maximum.
                double distance = getCurrentMaxSlideDistance(mActiveButton);
                if (isSlideDistanceReached(distance) && mListener != null) {
                    // Direction is 1 for button types 1 and 2 and -1 for any other type; the
                    // distance is in dp, while the coordinates are raw screen and view-relative
                    // pixels.
                    mListener.onSlide(this, new Analysis()
                            .setDirection(mActiveButton.getType() == 1 || mActiveButton.getType() == 2 ? 1 : -1)
                            .setDistance(distance)
                            .setRawX((int) event.getRawX())
                            .setRawY((int) event.getRawY())
                            .setX((int) event.getX())
                            .setY((int) event.getY())
                            .setTriggerAction(Constants.TriggerAction.SLIDE)
                            .setNative(this));
                }
                // Returning true for down, move and up keeps the whole gesture on this layer, so
                // later move and up events come here.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void addCoordinateArray(Pair<Float, Float> coordinate) {
        mCoordinates.add(coordinate);
    }

    @Override
    public void clearCoordinateArray() {
        mCoordinates.clear();
    }

    @Override
    public double getCurrentMaxSlideDistance(ActiveButton activeButton) {
        if (mCoordinates.isEmpty()) {
            return 0;
        }
        Pair<Float, Float> start = mCoordinates.get(0);
        double max = 0;
        for (Pair<Float, Float> point : mCoordinates) {
            // For button type 1 only upward travel counts: start y minus point y, negative when
            // moving down, so max stays at least 0. Other types use straight-line distance.
            // Example: start (100,500), point (130,460) gives 40 px for type 1 and hypot(30,-40) =
            // 50 px otherwise.
            double distance = activeButton != null && activeButton.getType() == 1
                    ? start.second - point.second
                    : Math.hypot(point.first - start.first, point.second - start.second);
            max = Math.max(max, distance);
        }
        // Dividing by display density turns pixels into dp, e.g. 50 px at density 2.5 gives 20 dp.
        return max / getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean isSlideDistanceReached(double distance) {
        TriggerThreshold threshold = mActiveButton == null ? null : mActiveButton.getTriggerThreshold();
        // A missing or non-positive threshold falls back to 10 dp; a 20 dp slide then counts as
        // reached.
        float required = threshold != null && threshold.getDistance() > 0 ? threshold.getDistance() : DEFAULT_DISTANCE;
        return distance >= required;
    }
}
