/*
 * A RelativeLayout carrying the S8View type with no added behaviour. The constructors chain from
 * one to three arguments, defaulting the attributes to null and the style attribute to 0, so only
 * the three-argument constructor calls RelativeLayout.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vivo.mobilead.nnative.viewcallback.S8View;

public class AdRelativeLayout extends RelativeLayout implements S8View {

    private String primaryText = ByteXorDecoder.decode(new byte[]{-91}, 148);
    private String secondaryText = ByteXorDecoder.decode(new byte[]{24}, 43);
    private String tertiaryText = ByteXorDecoder.decode(new byte[]{125}, 72);

    public AdRelativeLayout(Context context) {
        this(context, null);
    }

    public AdRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
