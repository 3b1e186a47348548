/*
 * ImageView that scales its image with FIT_CENTER; callers set the image.
 */
package com.vivo.ad.video.video;

import android.content.Context;
import android.widget.ImageView;

public class CtrlVolView extends ImageView {

    public CtrlVolView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
