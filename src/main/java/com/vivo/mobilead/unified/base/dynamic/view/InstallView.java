/*
 * Builds a frame view that stacks a scaled image under a transparent text label, both filling the
 * frame, and optionally clips the whole frame to a rounded rectangle with four separate corner
 * radii. The text setters forward to the label and the image setters forward to the image. The
 * IView methods map the template engine's measure and layout calls onto the standard View ones.
 * Radii set before the next draw take effect on that draw.
 */
package com.vivo.mobilead.unified.base.dynamic.view;

import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.advv.vaf.virtualview.core.IView;
import com.vivo.advv.vaf.virtualview.view.image.NativeImageImp;
import com.vivo.mobilead.util.VOpenLog;

import java.io.File;

public class InstallView extends FrameLayout implements IView {
    public static final String TAG = null;
    /**
     * Corner radii used as clip radii in draw. When all four are zero, no clipping happens.
     */
    private int mBorderBottomLeftRadius;
    private int mBorderBottomRightRadius;
    private int mBorderTopLeftRadius;
    private int mBorderTopRightRadius;
    private TextView mTv = null;
    private NativeImageImp mPic = null;
    /**
     * Created once and reset on each draw, so a rounded draw allocates no new path or rectangle
     * except the radii array.
     */
    private Path mPath = new Path();
    private RectF mRectF = new RectF();

    public InstallView(Context context) {
        super(context);
        this.mBorderTopLeftRadius = 0;
        this.mBorderTopRightRadius = 0;
        this.mBorderBottomLeftRadius = 0;
        this.mBorderBottomRightRadius = 0;
        this.mPic = new NativeImageImp(context);
        // Width and height of -1 fill the parent, and gravity 17 centres the child.
        LayoutParams lp2 = new LayoutParams(-1, -1);
        lp2.gravity = 17;
        addView(this.mPic, lp2);
        this.mPic.setScaleType(ImageView.ScaleType.FIT_XY);
        // The label is added after the image, so it is drawn on top of it. Its transparent
        // background lets the image show through.
        this.mTv = new TextView(context);
        this.mTv.setBackgroundColor(0);
        LayoutParams lp3 = new LayoutParams(-1, -1);
        lp3.gravity = 17;
        addView(this.mTv, lp3);
        // Turns off the flag that lets the framework skip this group's own drawing pass.
        setWillNotDraw(false);
    }

    public void setBorderTopLeftRadius(int borderRadius) {
        this.mBorderTopLeftRadius = borderRadius;
    }

    public void setBorderTopRightRadius(int borderRadius) {
        this.mBorderTopRightRadius = borderRadius;
    }

    public void setBorderBottomLeftRadius(int borderRadius) {
        this.mBorderBottomLeftRadius = borderRadius;
    }

    public void setBorderBottomRightRadius(int borderRadius) {
        this.mBorderBottomRightRadius = borderRadius;
    }

    /**
     * Clips to the rounded rectangle before the children are drawn, so both the image and the text
     * get the rounded corners. Any exception is logged as a warning, and that frame is not drawn
     * further.
     */
    public void draw(Canvas canvas) {
        try {
            if (this.mBorderTopLeftRadius != 0 || this.mBorderTopRightRadius != 0 || this.mBorderBottomLeftRadius != 0 || this.mBorderBottomRightRadius != 0) {
                // The clip area uses the measured size, so a draw before measurement gives an
                // empty clip.
                this.mRectF.set(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight());
                this.mPath.reset();
                // The radii go in the order top-left, top-right, bottom-right, bottom-left, each
                // given as an x and y pair.
                this.mPath.addRoundRect(this.mRectF, new float[]{this.mBorderTopLeftRadius, this.mBorderTopLeftRadius, this.mBorderTopRightRadius, this.mBorderTopRightRadius, this.mBorderBottomRightRadius, this.mBorderBottomRightRadius, this.mBorderBottomLeftRadius, this.mBorderBottomLeftRadius}, Path.Direction.CCW);
                canvas.save();
                canvas.clipPath(this.mPath);
            }
            super.draw(canvas);
        } catch (Exception e) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 90), e.getMessage() + "");
        }
    }

    /**
     * The methods from here to onComLayout let the template engine measure and lay out this view
     * through IView by calling the matching View methods.
     */
    public int getComMeasuredWidth() {
        return getMeasuredWidth();
    }

    public int getComMeasuredHeight() {
        return getMeasuredHeight();
    }

    public void comLayout(int l, int t, int r, int b) {
        layout(l, t, r, b);
    }

    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onComLayout(boolean changed, int l, int t, int r, int b) {
        onLayout(changed, l, t, r, b);
    }

    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * From here on, text styling calls go to the label and image calls go to the image, so callers
     * never reach the child views directly.
     */
    public void setTextColor(int color) {
        this.mTv.setTextColor(color);
    }

    public void setMaxLines(int lines) {
        this.mTv.setLines(lines);
    }

    public void setLines(int lines) {
        this.mTv.setLines(lines);
    }

    public void setTextSize(int unit, float fontSize) {
        this.mTv.setTextSize(unit, fontSize);
    }

    public void setText(CharSequence text) {
        this.mTv.setText(text);
    }

    public void setGravity(int gravity) {
        this.mTv.setGravity(gravity);
    }

    public void setScaleType(ImageView.ScaleType type) {
        this.mPic.setScaleType(type);
    }

    public void setMaxEms(int maxEms) {
        this.mTv.setMaxEms(maxEms);
    }

    public void setPaintFlags(int flags) {
        this.mTv.setPaintFlags(flags);
    }

    public void setLineSpacing(float add, float mult) {
        this.mTv.setLineSpacing(add, mult);
    }

    public void setEllipsize(TextUtils.TruncateAt truncateAt) {
        this.mTv.setEllipsize(truncateAt);
    }

    public void setTypeface(Typeface typeface, int style) {
        this.mTv.setTypeface(typeface, style);
    }

    /**
     * Passes the raw bytes and the file to the image's decode2Src, which sets its source.
     */
    public void setPicBg(byte[] data, File file) {
        this.mPic.decode2Src(data, file);
    }

    public void setTvBg(int color) {
        this.mTv.setBackgroundColor(color);
    }

    public void setMaxWidth(int max) {
        this.mTv.setMaxWidth(max);
    }

    public void setMaxHeight(int max) {
        this.mTv.setMaxHeight(max);
    }

    public void setPicBg(Bitmap bitmap) {
        this.mPic.setImageBitmap(bitmap);
    }
}
