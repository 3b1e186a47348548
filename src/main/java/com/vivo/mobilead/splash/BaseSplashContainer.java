/*
 * Abstract LinearLayout for splash screens. Each subclass must return its container RelativeLayout
 * and its bottom FrameLayout.
 */
package com.vivo.mobilead.splash;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public abstract class BaseSplashContainer extends LinearLayout {

    public BaseSplashContainer(Context context) {
        super(context);
    }

    public abstract RelativeLayout getContainerView();

    public abstract FrameLayout getBottomContainer();
}
