/*
 * A FrameLayout subclass with only a Context constructor and no added behaviour.
 */
package com.vivo.mobilead.splash;

import android.content.Context;
import android.widget.FrameLayout;

public class CustomSplashBottomView extends FrameLayout {

    public CustomSplashBottomView(Context context) {
        super(context);
    }
}
