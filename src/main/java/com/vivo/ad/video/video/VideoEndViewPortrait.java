/*
 * Portrait end-of-video view that only adds centred gravity to its parent VideoEndView.
 */
package com.vivo.ad.video.video;

import android.content.Context;
import android.view.Gravity;

public class VideoEndViewPortrait extends VideoEndView {

    public VideoEndViewPortrait(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
