/*
 * Static helpers that build rounded, colored backgrounds and round-cornered bitmaps for ad views.
 * Radius values in dp go through DensityUtils.dp2px and color strings through
 * ColorUtil.parseColor. The plain, stroked and pressed-state variants all start from
 * createDrawableByColor, while the half-rounded and gradient builders set their own corners.
 */
package com.vivo.ad.video.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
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

    /**
     * The pressed entry is added before the empty state set because StateListDrawable uses the
     * first matching entry, and an empty set matches every state. In the reverse order the pressed
     * color would never show.
     */
    public static Drawable createStateListDrawable(Context context, float radius, String normalColor, String pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, createDrawableByColor(context, radius, pressedColor));
        drawable.addState(new int[]{}, createDrawableByColor(context, radius, normalColor));
        return drawable;
    }

    /**
     * Selects which corners getRoundCornerImage keeps rounded: TOP keeps the top two, LEFT the
     * left two, ALL every corner and NONE none.
     */
    public enum HalfType {
        TOP, LEFT, ALL, NONE
    }

    public static Drawable getDynamicDrawable(Context context, float radius, String color) {
        return createDrawableByColor(context, radius, color);
    }

    public static Drawable getDynamicDrawable(Context context, float radius, String color, String strokeColor,
                                              float strokeWidth) {
        // The cast is valid because createDrawableByColor always returns a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) createDrawableByColor(context, radius, color);
        // The stroke is at least 1 px, so a strokeWidth of 0 still draws a 1 px border.
        drawable.setStroke(Math.max(1, DensityUtils.dp2px(context, strokeWidth)), ColorUtil.parseColor(strokeColor));
        return drawable;
    }

    public static Drawable getGradientTopLeftTopRightDrawable(Context context, float radius, String color) {
        float r = DensityUtils.dp2px(context, radius);
        GradientDrawable drawable = new GradientDrawable();
        // Radii come as x,y pairs in the order top-left, top-right, bottom-right, bottom-left, so
        // only the two top corners are rounded.
        drawable.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        drawable.setColor(ColorUtil.parseColor(color));
        return drawable;
    }

    public static Drawable getGradientTopLeftTopBottomDrawable(Context context, float radius, String color) {
        float r = DensityUtils.dp2px(context, radius);
        GradientDrawable drawable = new GradientDrawable();
        // The pairs set top-left and bottom-left, so the left side is rounded and the right side
        // stays square.
        drawable.setCornerRadii(new float[]{r, r, 0, 0, 0, 0, r, r});
        drawable.setColor(ColorUtil.parseColor(color));
        return drawable;
    }

    public static Drawable getGradientTRBLDrawable(Context context, float radius, int[] colors, int width, int height) {
        GradientDrawable drawable;
        // Two or more colors make a top-right to bottom-left gradient. Exactly one color gives a
        // solid fill, and a null or empty array gives color 0, which is fully transparent.
        if (colors != null && colors.length > 1) {
            drawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, colors);
        } else {
            drawable = new GradientDrawable();
            drawable.setColor(colors != null && colors.length == 1 ? colors[0] : 0);
        }
        drawable.setCornerRadius(DensityUtils.dp2px(context, radius));
        // width and height become the intrinsic size in pixels as given; unlike the radius, they
        // get no dp conversion.
        drawable.setSize(width, height);
        return drawable;
    }

    /**
     * Here radius is in pixels and is not converted from dp; a null bitmap returns null.
     */
    public static Bitmap getRoundCornerImage(Bitmap bitmap, int radius, HalfType type) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // ARGB_8888 keeps the area outside the rounded corners transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The source bitmap is painted through a shader, so the shapes drawn below are filled with
        // its pixels at the same positions.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Each branch repaints part of the image as a plain rectangle over the rounded shape,
        // squaring the corners it covers; ALL adds nothing. Example: for a 100x60 bitmap with TOP,
        // the rectangle from y 30 to 60 covers both bottom corners.
        if (type == HalfType.TOP) {
            canvas.drawRect(0, height / 2f, width, height, paint);
        } else if (type == HalfType.LEFT) {
            canvas.drawRect(width / 2f, 0, width, height, paint);
        } else if (type == HalfType.NONE) {
            canvas.drawRect(0, 0, width, height, paint);
        }
        return output;
    }
}
