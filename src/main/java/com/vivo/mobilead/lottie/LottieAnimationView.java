/*
 * Lottie animation view under this package. It adds an overload that accepts the local
 * LottieComposition wrapper and unwraps it before handing it to the base view.
 */
package com.vivo.mobilead.lottie;

import android.content.Context;
import android.util.AttributeSet;

public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The composition must be non-null; its wrapped Lottie composition goes to the base setter.
     */
    public void setComposition(LottieComposition composition) {
        setComposition(composition.getComposition());
    }
}
