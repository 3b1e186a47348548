/*
 * Holds one animation keyframe: a start and end value, an optional interpolator, and the frame
 * range they cover. Frames are turned into progress fractions of the composition's length and
 * cached, so callers can test which keyframe covers a given progress. Float and int views of the
 * values are unboxed once and cached. A keyframe built from a single value has no composition or
 * interpolator, covers progress 0 to 1 and counts as a hold.
 */
package com.vivo.mobilead.lottie.keyframe;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.vivo.mobilead.lottie.LottieComposition;

public class Keyframe<T> {
    /**
     * When null, the progress getters skip the frame math and return the fixed range 0 to 1.
     */
    private final LottieComposition composition;
    public final T startValue;
    public T endValue;
    public final Interpolator interpolator;
    public final float startFrame;
    public Float endFrame;
    /**
     * These four caches start at fixed sentinel numbers that mean "not read yet"; if the real
     * value happens to equal its sentinel, it is simply unboxed again on the next call.
     */
    private float startValueFloat;
    private float endValueFloat;
    private int startValueInt;
    private int endValueInt;
    /**
     * Float.MIN_VALUE marks both progress caches as not yet computed.
     */
    private float startProgress;
    private float endProgress;
    public PointF pathCp1;
    public PointF pathCp2;

    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this.startValueFloat = -3.9876458E6F;
        this.endValueFloat = -3.9876458E6F;
        this.startValueInt = 784923401;
        this.endValueInt = 784923401;
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.pathCp1 = null;
        this.pathCp2 = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * With no composition and no interpolator, this keyframe covers the whole progress range and
     * isHold() returns true.
     */
    public Keyframe(T value) {
        this.startValueFloat = -3.9876458E6F;
        this.endValueFloat = -3.9876458E6F;
        this.startValueInt = 784923401;
        this.endValueInt = 784923401;
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.pathCp1 = null;
        this.pathCp2 = null;
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * The range is half-open, so a progress equal to the end belongs to the next keyframe, not
     * this one.
     */
    public boolean containsProgress(float progress) {
        return progress >= this.getStartProgress() && progress < this.getEndProgress();
    }

    public float getStartProgress() {
        if (this.composition == null) {
            return 0.0F;
        } else {
            if (this.startProgress == Float.MIN_VALUE) {
                // Example: composition start frame 0 and 100 frames long, startFrame 20, gives
                // 0.2.
                this.startProgress = (this.startFrame - this.composition.getStartFrame()) / this.composition.getDurationFrames();
            }

            return this.startProgress;
        }
    }

    public float getEndProgress() {
        if (this.composition == null) {
            return 1.0F;
        } else {
            if (this.endProgress == Float.MIN_VALUE) {
                // A keyframe with no end frame runs to the end of the composition.
                if (this.endFrame == null) {
                    this.endProgress = 1.0F;
                } else {
                    float startProgress = this.getStartProgress();
                    // Continuing the example, endFrame 50 adds (50 - 20) / 100 = 0.3, so the end
                    // progress is 0.5.
                    float endValueProgress = (this.endFrame - this.startFrame) / this.composition.getDurationFrames();
                    this.endProgress = startProgress + endValueProgress;
                }
            }

            return this.endProgress;
        }
    }

    public boolean isHold() {
        // With no interpolator, the start value is held until the next keyframe instead of being
        // interpolated.
        return this.interpolator == null;
    }

    public float getStartValueFloat() {
        if (this.startValueFloat == -3.9876458E6F) {
            // This throws ClassCastException if T is not Float, and NullPointerException if the
            // value is null.
            this.startValueFloat = (Float) this.startValue;
        }

        return this.startValueFloat;
    }

    public float getEndValueFloat() {
        if (this.endValueFloat == -3.9876458E6F) {
            this.endValueFloat = (Float) this.endValue;
        }

        return this.endValueFloat;
    }

    public int getStartValueInt() {
        if (this.startValueInt == 784923401) {
            // The same unboxing rule holds here: T must be Integer and non-null.
            this.startValueInt = (Integer) this.startValue;
        }

        return this.startValueInt;
    }

    public int getEndValueInt() {
        if (this.endValueInt == 784923401) {
            this.endValueInt = (Integer) this.endValue;
        }

        return this.endValueInt;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, 55) + this.startValue + ByteXorDecoder.decode(new byte[]{}, 214) + this.endValue + ByteXorDecoder.decode(new byte[]{}, 229) + this.startFrame + ByteXorDecoder.decode(new byte[]{}, 134) + this.endFrame + ByteXorDecoder.decode(new byte[]{}, 20) + this.interpolator + '}';
    }
}
