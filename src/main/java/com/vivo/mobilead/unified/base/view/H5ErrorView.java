/*
 * Builds an error panel in code: an image, a line of description text and a tappable retry label,
 * stacked vertically and centered. Every constructor funnels into initView, so all three children
 * exist before any caller can attach a listener. Only the retry label reacts to taps, through
 * setReryClickListener.
 */
package com.vivo.mobilead.unified.base.view;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;

public class H5ErrorView extends LinearLayout {
    private ImageView mIvError;
    private TextView mTvErrorDesc;
    private TextView mTvErrorRetry;

    public H5ErrorView(Context context) {
        this(context, null);
    }

    public H5ErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public H5ErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors delegate here, so the children are built exactly
        // once per instance.
        initView(context);

    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        mIvError = new ImageView(context);
        mTvErrorDesc = new TextView(context);
        mTvErrorRetry = new TextView(context);

        mIvError.setImageBitmap(AssetsTool.getBitmap(context, StringDecoder.decode(new byte[]{}, 233)));
        // The image box is fixed at 65 by 70 dp, converted to pixels for the current screen
        // density.
        LayoutParams layoutParams = new LayoutParams(DensityUtils.dip2px(context, 65), DensityUtils.dip2px(context, 70));

        mTvErrorDesc.setText(StringDecoder.decode(new byte[]{}, 183));
        mTvErrorDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTvErrorDesc.setTextColor(Color.WHITE);
        LayoutParams descParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.topMargin = DensityUtils.dip2px(context, 30);


        mTvErrorRetry.setText(ByteXorDecoder.decode(new byte[]{}, 89));
        mTvErrorRetry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTvErrorRetry.setTextColor(Color.WHITE);
        mTvErrorRetry.setBackground(DynamicUtil.getDynamicDrawable(context, 20.67f, ByteXorDecoder.decode(new byte[]{}, 60)));
        // Horizontal padding of 69.71 dp on each side makes the label about 139.42 dp wider than
        // its text; vertical padding adds 12.67 dp above and below.
        int height = DensityUtils.dip2px(context, 12.67f);
        int width = DensityUtils.dip2px(context, 69.71f);
        mTvErrorRetry.setPadding(width, height, width, height);
        LayoutParams retryParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        retryParams.topMargin = DensityUtils.dip2px(context, 20);


        // The order of these calls sets the top-to-bottom order: image, description 30 dp below
        // it, then retry 20 dp lower.
        addView(mIvError, layoutParams);
        addView(mTvErrorDesc, descParams);
        addView(mTvErrorRetry, retryParams);
    }

    public void setReryClickListener(OnClickListener onClickListener) {
        // The field is assigned in initView, so this check only matters if the method is called
        // before construction finishes.
        if (mTvErrorRetry != null) {
            mTvErrorRetry.setOnClickListener(onClickListener);
        }
    }
}
