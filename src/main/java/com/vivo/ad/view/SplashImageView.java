/*
 * Splash image view that fits a bitmap inside its bounds, aligned to the top-start on a slide
 * layer and centred otherwise.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Bitmap;

public class SplashImageView extends ADImageView {

    public SplashImageView(Context context) {
        super(context);
    }

    public void render(Bitmap bitmap, boolean slideLayer) {
        setScaleType(slideLayer ? ScaleType.FIT_START : ScaleType.FIT_CENTER);
        setImageBitmap(bitmap);
    }
}
