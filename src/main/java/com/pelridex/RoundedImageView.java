/*
 * Draws the image's drawable as a rounded rectangle that fills the whole view. The drawable is
 * turned into a bitmap and wrapped in a clamped BitmapShader scaled to cover the view, then
 * painted with drawRoundRect using cornerRadius for both radii. The radius comes from a styled
 * attribute at construction and can be changed with setCornerRadius. The bitmap and shader are
 * rebuilt on every draw.
 */
package com.pelridex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.yh.emkp.vivo.R;

public class RoundedImageView extends AppCompatImageView {

    /**
     * Radius in pixels for both corner axes. The constructor replaces this 10 with the styled
     * attribute value, which is 0 when the attribute is absent.
     */
    private int cornerRadius = 10;
    private Matrix matrix = new Matrix();
    private BitmapShader shader;
    private Paint paint = new Paint();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[] {R.attr.wb4});
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        cornerRadius = typedArray.getDimensionPixelOffset(0, 0);
    }

    private Bitmap toBitmap(Drawable d){
        if (d instanceof BitmapDrawable){
            // A BitmapDrawable's own bitmap is used directly.
            return ((BitmapDrawable)d).getBitmap();
        } else {
            // Other drawables are rendered into a new ARGB_8888 bitmap at their intrinsic size.
            // The view's size is used when a dimension is 0 or negative, as with a color drawable.
            int width = (d.getIntrinsicWidth() <= 0) ? getWidth() : d.getIntrinsicWidth();
            int height = (d.getIntrinsicHeight() <= 0) ? getHeight() : d.getIntrinsicHeight();
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            d.setBounds(0, 0, width, height);
            d.draw(c);
            return b;
        }
    }

    public void setCornerRadius(int cornerRadius){
        this.cornerRadius = cornerRadius;
    }


    @Override
    public void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if(d == null) return;
        // Negative radii are clamped to 0, which gives square corners.
        if (cornerRadius < 0) {
            cornerRadius = 0;
        }
        Bitmap bm = toBitmap(getDrawable());
        shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        if (bm.getWidth() != getWidth() || bm.getHeight() != getHeight()) {
            // 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；
            // 缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
            float scaleWidth = (getWidth() * 1.f) / bm.getWidth();
            float scaleHeight = (getHeight() * 1.f) / bm.getHeight();
            // The larger scale makes the bitmap cover the view in both directions. For example, a
            // 100x50 bitmap in a 200x200 view gives max(2, 4) = 4, so it becomes 400x200 and the
            // part past the right edge is cut off.
            scale = Math.max(scaleWidth, scaleHeight);
        }
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);

        // The rectangle covers the full view from 0,0, so padding is not applied.
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        // 绘制圆角矩形
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
    }
}
