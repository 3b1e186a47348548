/*
 * Holds one float that is fixed at construction and is only read back afterwards.
 */
package com.vivo.mobilead.lottie.animation.keyframe;

public class ScalarValue {

    private final float floatValue;

    public ScalarValue(float floatValue) {
        this.floatValue = floatValue;
    }

    public float getFloatValue() {
        return floatValue;
    }
}
