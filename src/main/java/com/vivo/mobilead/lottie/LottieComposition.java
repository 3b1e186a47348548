/*
 * Wraps a Lottie composition, exposing it directly and forwarding its start frame and frame
 * duration. It holds no state beyond the wrapped reference.
 */
package com.vivo.mobilead.lottie;

public class LottieComposition {

    private final com.airbnb.lottie.LottieComposition composition;

    public LottieComposition(com.airbnb.lottie.LottieComposition composition) {
        this.composition = composition;
    }

    public com.airbnb.lottie.LottieComposition getComposition() {
        return composition;
    }

    public float getStartFrame() {
        return composition.getStartFrame();
    }

    public float getDurationFrames() {
        return composition.getDurationFrames();
    }
}
