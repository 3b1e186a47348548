/*
 * Shrinks a TextView's font at draw time so its text fits one measured width. onMeasure records
 * the width minus a margin. onDraw measures the text at the current size, scales that to the
 * maximum size, lowers the size when the text would overflow, clamps it into the min and max
 * bounds, applies it in pixels and then draws. The bounds and margin start from dp defaults
 * converted by ViewTextHelper.dpToPx, and XML attributes or the setters can replace them. onDraw
 * relies on onMeasure having run first.
 */
package app.ui.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.assetloader.LogUtils;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.yh.emkp.vivo.R;

/**
 * 自适应的 textview
 */
@SuppressLint("AppCompatCustomView")
public class AutoSizeTextView extends TextView {

    /**
     * Width in pixels left for text after the margin; onMeasure sets it and onDraw reads it.
     */
    private int availableWidth;

    /**
     * 设置字体大小最小值
     */
    private float minTextSize = 4f;

    /**
     * 设置字体大小最大值
     */
    private float maxTextSize = 10f;

    /**
     * 设置边距
     */
    private float margin = 6f;

    /**
     * Sums each character's width rounded up, so widths 3.2 and 4.0 give 4 + 4 = 8; null or empty
     * text gives 0.
     */
    public int measureTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    public float getmMargin() {
        return margin;
    }

    public float getmMaxTextSize() {
        return maxTextSize;
    }

    public float getmMinTextSize() {
        return minTextSize;
    }

    public void setmMargin(float margin) {
        this.margin = margin;
    }

    public void setmMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public void setmMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    public AutoSizeTextView(Context context) {
        this(context, null);
        initAttributes(context, null);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // These pixel values replace the field initializers; at density 3, 8, 14 and 6 dp become
        // 24, 42 and 18 px.
        minTextSize = ViewTextHelper.dpToPx(context,8);
        maxTextSize = ViewTextHelper.dpToPx(context,14);
        margin = ViewTextHelper.dpToPx(context,6);
        if (attrs != null) {
            //init attributes from config
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.kxa,
                    R.attr.ug_,
                    R.attr.lou});
            // Indices follow the order of the attribute array passed above: 0 is margin, 1 is
            // maximum and 2 is minimum. A missing attribute keeps its dp default.
            this.minTextSize = typedArray.getDimension(2, this.minTextSize);
            this.maxTextSize = typedArray.getDimension(1, this.maxTextSize);
            this.margin = typedArray.getDimension(0, this.margin);
            // Recycling hands the TypedArray back to the framework, so it must not be read after
            // this.
            typedArray.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A fractional margin is truncated: a 320 px spec minus 18.0 gives 302.
        availableWidth = (int) (View.MeasureSpec.getSize(widthMeasureSpec) - getmMargin());
    }

    @Override
    public void onDraw(Canvas canvas) {
        float orgTextSize = getmMaxTextSize();
        //measure left width at the current size, then scale it to the largest size
        int leftWidth = measureTextWidth(getPaint(), getText().toString());
        // Text width per pixel of text size, which assumes the width grows linearly with the size.
        float widthPerPx = leftWidth / getTextSize();
        // Example: text 200 px wide at size 20 gives 10 per px. At a maximum of 42 that is 420 px,
        // over 302, so the size becomes 30.2, which stays within [24, 42].
        if (widthPerPx * orgTextSize > availableWidth) {
            orgTextSize = availableWidth / widthPerPx;
        }
        //bound text size,make sure in [minSize,maxSize]
        orgTextSize = (orgTextSize < getmMinTextSize() ? getmMinTextSize() : orgTextSize);
        orgTextSize = (orgTextSize > getmMaxTextSize() ? getmMaxTextSize() : orgTextSize);
        //set text size to draw
        LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 6), StringDecoder.decode(new byte[]{}, 249) + orgTextSize);
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 63), StringDecoder.decode(new byte[]{}, 165) + getmMaxTextSize());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, orgTextSize);
        super.onDraw(canvas);
    }
}
