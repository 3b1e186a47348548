/*
 * Lottie text delegate subclass that accepts this package's animation view.
 */
package com.vivo.mobilead.lottie;

public class TextDelegate extends com.airbnb.lottie.TextDelegate {

    public TextDelegate(LottieAnimationView animationView) {
        super(animationView);
    }
}
