/*
 * A LinearLayout that also implements S1View and adds no behaviour of its own. Three private
 * string fields are set from decoder calls at construction.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S1View;

public class BannerLinearLayout extends LinearLayout implements S1View {
    private String firstTag = StringDecoder.decode(new byte[]{}, 154);
    private String secondTag = ByteXorDecoder.decode(new byte[]{-16}, 194);
    private String thirdTag = ByteXorDecoder.decode(new byte[]{-125}, 183);

    /**
     * The shorter constructors delegate with a null attribute set and a zero default style, so all
     * instances pass through the three-argument super call.
     */
    public BannerLinearLayout(Context context) {
        this(context, null);
    }

    public BannerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
