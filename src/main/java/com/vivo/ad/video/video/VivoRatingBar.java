/*
 * Draws a horizontal row of star images for a rating, giving each star an empty, half or full
 * bitmap based on the selected rating. Construction loads the three bitmaps, takes the star size
 * from the empty-star bitmap, selects five stars and builds the child ImageViews. setRating clamps
 * the value and rebuilds the row, and onMeasure sizes the bar from the star count, star size and
 * spacing. setFirstNoMargin takes effect only on the next rebuild, so it must be called before
 * setRating.
 */
package com.vivo.ad.video.video;

import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;

public class VivoRatingBar extends LinearLayout {

    public VivoRatingBar(Context context) {
        this(context, null);
    }

    public VivoRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VivoRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private int mRatingCount;
    private float mSelectedRatingCount;

    private int mRatingDivider;// 星星之间的间隔
    // 星星的宽、高
    private int mRatingWidth;
    private int mRatingHeight;

    private Bitmap mRatingBitmap;
    private Bitmap mFullRatingBitmap;
    private Bitmap mHalfRatingBitmap;

    private static final int RATING_DIVIDER = 3;
    private static final int DEFAULT_RATING_COUNT = 5;
    private static final int DEFAULT_RATING_SELECTED_COUNT = 5;

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        mRatingBitmap = AssetsTool.getBitmap(context,
                ByteXorDecoder.decode(new byte[]{}, 91));
        mFullRatingBitmap = AssetsTool.getBitmap(context,
                ByteXorDecoder.decode(new byte[]{}, 204));
        mHalfRatingBitmap = AssetsTool.getBitmap(context,
                ByteXorDecoder.decode(new byte[]{}, 196));
        // The star size is the empty bitmap's pixel size and is used for all three images.
        mRatingWidth = mRatingBitmap.getWidth();
        mRatingHeight = mRatingBitmap.getHeight();

        mRatingCount = DEFAULT_RATING_COUNT;
        mSelectedRatingCount = DEFAULT_RATING_SELECTED_COUNT;
        // The 3 dp gap is turned into pixels here; it is given as the left margin of each star.
        mRatingDivider = DensityUtils.dip2px(context, RATING_DIVIDER);

        initRating(getContext());
    }

    private boolean mFirstNoMargin = false;

    private void initRating(Context context) {
        for (int i = 0; i < mRatingCount; i++) {
            final ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(mRatingWidth, mRatingHeight);
            if (!mFirstNoMargin || i > 0) {
                params.leftMargin = mRatingDivider;
            }
            // For star index i, a rating above i + 1 gives full, below i + 0.3 gives empty, i +
            // 0.3 to i + 0.7 gives half, and anything else gives full. For a rating of 4.5, stars
            // 0 to 3 are full and star 4 is half. For 4.8, star 4 is full.
            if (mSelectedRatingCount > i + 1) {
                star.setImageBitmap(mFullRatingBitmap);
            } else if (mSelectedRatingCount < i + 0.3f) {
                star.setImageBitmap(mRatingBitmap);
            } else if (mSelectedRatingCount >= i + 0.3f && mSelectedRatingCount <= i + 0.7f) {
                star.setImageBitmap(mHalfRatingBitmap);
            } else {
                star.setImageBitmap(mFullRatingBitmap);
            }
            addView(star, params);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure spec is ignored. With five stars of width w and gap d, the width is 5w + 4d
        // + 10 and the height is one star.
        int width = mRatingCount * mRatingWidth + (mRatingCount - 1) * mRatingDivider + 10;
        int height = mRatingHeight;
        setMeasuredDimension(width, height);
    }

    public void setFirstNoMargin(boolean firstNoMargin) {
        mFirstNoMargin = firstNoMargin;
    }

    public void setRating(float rating) {
        if (rating > mRatingCount) {
            mSelectedRatingCount = mRatingCount;
        } else if (rating < 4) {
            mSelectedRatingCount = 4;
        } else {
            mSelectedRatingCount = rating;
        }
        // The old stars are removed first, so the rebuild does not add a second row of stars.
        removeAllViews();
        initRating(getContext());
    }

    /***
     * 设置星星的宽度和高度
     */
    public void setRatingSize(int width, int height) {
        if (width > 0 && height > 0) {
            mRatingWidth = DensityUtils.dip2px(getContext(), width);
            mRatingHeight = DensityUtils.dip2px(getContext(), height);
        }
        // Only views built or measured later use the new size. Existing stars keep their old size
        // until setRating rebuilds them. A non-positive width or height leaves the size unchanged.
        requestLayout();
    }

}
