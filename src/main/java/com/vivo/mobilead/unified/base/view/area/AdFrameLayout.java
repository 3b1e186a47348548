/*
 * A FrameLayout that adds only the S8View type and overrides no behaviour. The one- and
 * two-argument constructors delegate down to the three-argument one. Every construction path
 * therefore ends in FrameLayout's full constructor, with a null attribute set and a zero style
 * attribute wherever they are not given.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S8View;

public class AdFrameLayout extends FrameLayout implements S8View {

    private String primaryText = StringDecoder.decode(new byte[]{}, 25);
    private String secondaryText = ByteXorDecoder.decode(new byte[]{-74}, 133);
    private String tertiaryText = StringDecoder.decode(new byte[]{}, 183);

    public AdFrameLayout(@NonNull Context context) {
        // Null attributes mean no XML attributes are applied, as when the view is created in code.
        this(context, null);
    }

    public AdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
