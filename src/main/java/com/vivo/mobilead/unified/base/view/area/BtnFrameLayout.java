/*
 * A FrameLayout implementing S9View that adds no behaviour. Each constructor calls its matching
 * super constructor directly and then sets three private strings.
 */
package com.vivo.mobilead.unified.base.view.area;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S9View;

public class BtnFrameLayout extends FrameLayout implements S9View {
    /**
     * The three strings get different decoder inputs in each constructor, so their values depend
     * on the constructor that ran.
     */
    private String firstTag;
    private String secondTag;
    private String thirdTag;

    /**
     * Unlike BannerFrameLayout, the constructors do not chain to one another, so any new setup
     * must be repeated in all three.
     */
    public BtnFrameLayout(@NonNull Context context) {
        super(context);
        firstTag = ByteXorDecoder.decode(new byte[]{-61}, 241);
        secondTag = ByteXorDecoder.decode(new byte[]{-76}, 128);
        thirdTag = ByteXorDecoder.decode(new byte[]{126}, 75);
    }

    public BtnFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        firstTag = ByteXorDecoder.decode(new byte[]{113}, 67);
        secondTag = ByteXorDecoder.decode(new byte[]{-3}, 201);
        thirdTag = ByteXorDecoder.decode(new byte[]{32}, 21);
    }

    public BtnFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        firstTag = ByteXorDecoder.decode(new byte[]{62}, 12);
        secondTag = ByteXorDecoder.decode(new byte[]{-83}, 153);
        thirdTag = StringDecoder.decode(new byte[]{}, 177);
    }
}
