package com.vivo.ad.video.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.DensityUtils;

public class DynamicUtil {

    public static Drawable createDrawableByColor(Context context, float radius, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dp2px(context, radius));
        drawable.setColor(ColorUtil.parseColor(color));
        return drawable;
    }

    public static Drawable createStateListDrawable(Context context, float radius, String normalColor, String pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, createDrawableByColor(context, radius, pressedColor));
        drawable.addState(new int[]{}, createDrawableByColor(context, radius, normalColor));
        return drawable;
    }
}
