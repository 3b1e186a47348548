/*
 * A FrameLayout typed as S14View that adds no layout, drawing or touch logic of its own. Each of
 * its three constructors calls the matching FrameLayout constructor directly rather than chaining
 * through another constructor, so any initialisation added later has to be repeated in all three.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S14View;

/**
 * 动画容器
 */
public class AnimationFrameLayout extends FrameLayout implements S14View {

    private String primaryText;
    private String secondaryText;
    private String quaternaryText;


    public AnimationFrameLayout(@NonNull Context context) {
        super(context);
        primaryText = StringDecoder.decode(new byte[]{}, 101);
        secondaryText = ByteXorDecoder.decode(new byte[]{-16}, 195);
        quaternaryText = ByteXorDecoder.decode(new byte[]{-4}, 200);
    }

    public AnimationFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        primaryText = ByteXorDecoder.decode(new byte[]{84}, 101);
        secondaryText = ByteXorDecoder.decode(new byte[]{-70}, 137);
        quaternaryText = ByteXorDecoder.decode(new byte[]{-10}, 194);
    }

    /**
     * A defStyleAttr of 0 means no default style is taken from the theme, so only the given
     * attributes apply.
     */
    public AnimationFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        primaryText = StringDecoder.decode(new byte[]{}, 197);
        secondaryText = StringDecoder.decode(new byte[]{}, 37);
        quaternaryText = StringDecoder.decode(new byte[]{}, 181);
    }

}
