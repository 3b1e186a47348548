/*
 * A FrameLayout that also implements S1View and otherwise keeps FrameLayout's layout and touch
 * behaviour unchanged. Three private string fields are filled from decoder calls as each instance
 * is built.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S1View;

public class BannerFrameLayout extends FrameLayout implements S1View {
    private String firstTag = StringDecoder.decode(new byte[]{}, 165);
    private String secondTag = ByteXorDecoder.decode(new byte[]{-40}, 234);
    private String thirdTag = StringDecoder.decode(new byte[]{}, 199);

    /**
     * The one- and two-argument constructors chain down to the three-argument one, adding a null
     * attribute set and a zero default style, so every path ends in the same super call.
     */
    public BannerFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public BannerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
