/*
 * TextView preset with centered gravity and white text; callers set the text and any other
 * styling.
 */
package com.vivo.ad.video.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class CloseVideoPromptView extends TextView {

    public CloseVideoPromptView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }
}
