/*
 * Builds a horizontal row of five star images, a short vertical line, a download text and a
 * download icon, with images loaded from assets through AssetsTool. setRating turns a numeric
 * score into full, half or unfilled star images and clamps any score above the star count.
 * setDownloadStr fills the text. All children are created once in initView, so both setters can be
 * called at any time after construction.
 */
package com.vivo.ad.view;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;

public class RatingDownloadView extends LinearLayout {
    private static final int DEFAULT_RATING_COUNT = 5;
    private static final int DEFAULT_RATING_SELECTED_COUNT = 5;
    private static final int RATING_DIVIDER = 3;

    /**
     * Number of stars created; it is set from DEFAULT_RATING_COUNT, which matches the length of
     * mRatingStars.
     */
    private int mRatingCount;
    private float mSelectedRatingCount;
    private int mRatingDivider;

    /**
     * Full, unfilled and half star images. mRatingBitmap is the unfilled image every star starts
     * with, so all stars look unfilled until setRating runs.
     */
    private Bitmap mFullRatingBitmap;
    private Bitmap mRatingBitmap;
    private Bitmap mHalfRatingBitmap;

    private TextView mDownloadText;
    private ImageView[] mRatingStars = new ImageView[5];


    public RatingDownloadView(Context context) {
        super(context);
        initView(context);
    }

    public RatingDownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RatingDownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatingDownloadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Adds mRatingCount stars of 12 by 11 dp, each with a 3 dp left margin including the first,
     * and records them in mRatingStars so setRating can swap their images.
     */
    private void initRating(Context context) {
        for (int i = 0; i < mRatingCount; i++) {
            ImageView star = new ImageView(context);
            star.setImageBitmap(mRatingBitmap);
            star.setScaleType(ImageView.ScaleType.FIT_XY);
            int width = 12;
            int height = 11;
            LayoutParams params = new LayoutParams(DensityUtils.dp2px(getContext(), width), DensityUtils.dp2px(getContext(), height));
            params.leftMargin = mRatingDivider;
            mRatingStars[i] = star;
            addView(star, params);
        }
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The star images are loaded before initRating runs, because it needs mRatingBitmap for
        // the initial images.
        mRatingBitmap = AssetsTool.getBitmap(context, StringDecoder.decode(new byte[]{}, 28));
        mFullRatingBitmap = AssetsTool.getBitmap(context, StringDecoder.decode(new byte[]{}, 169));
        mHalfRatingBitmap = AssetsTool.getBitmap(context, StringDecoder.decode(new byte[]{}, 35));

        mRatingCount = DEFAULT_RATING_COUNT;
        mSelectedRatingCount = (float) DEFAULT_RATING_SELECTED_COUNT;
        mRatingDivider = DensityUtils.dip2px(context, RATING_DIVIDER);

        // Stars are added first, so they are the leftmost children, ahead of the line, the text
        // and the icon.
        initRating(getContext());

        ImageView statLine = new ImageView(context);
        statLine.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 81)));
        statLine.setScaleType(ImageView.ScaleType.FIT_XY);

        // A 1 by 6 dp separator with 6 dp of space on each side sits between the stars and the
        // text.
        LayoutParams params = new LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 6));
        params.setMargins(DensityUtils.dip2px(context, 6), 0, DensityUtils.dip2px(context, 6), 0);
        addView(statLine, params);

        mDownloadText = new TextView(context);
        mDownloadText.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 103)));
        mDownloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mDownloadText.setSingleLine();

        addView(mDownloadText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


        ImageView downloadView = new ImageView(context);
        downloadView.setScaleType(ImageView.ScaleType.FIT_XY);
        downloadView.setImageDrawable(AssetsTool.getDrawable(context, StringDecoder.decode(new byte[]{}, 82)));

        int padding = DensityUtils.dip2px(context, 2);
        LayoutParams downloadParams = new LayoutParams(DensityUtils.dip2px(context, 9), DensityUtils.dip2px(context, 9));
        downloadParams.setMargins(padding, padding, padding, padding);
        addView(downloadView, downloadParams);
    }

    public void setDownloadStr(String downloadStr) {
        mDownloadText.setText(downloadStr);
    }

    /**
     * For example, 3.5 gives fillStarNum 3, so stars 0 to 2 get the full image; the remainder 0.5
     * falls in [0.3, 0.7), giving star 3 the half image, while 3.8 would make it full and 3.2
     * unfilled. A rating of 7 clamps to 5, all five become full, and the partial step is skipped
     * because fillStarNum equals mRatingCount. Stars after the partial one are not changed here.
     */
    public void setRating(float rating) {
        if (rating > mRatingCount) {
            mSelectedRatingCount = (float) mRatingCount;
        } else {
            mSelectedRatingCount = rating;
        }
        int fillStarNum = (int) Math.floor(mSelectedRatingCount);
        for (int i = 0; i < fillStarNum; i++) {
            mRatingStars[i].setImageBitmap(mFullRatingBitmap);
        }
        // The fractional part picks an empty, half or full image for the next star.
        if (fillStarNum < mRatingCount) {
            float remain = mSelectedRatingCount - (float) fillStarNum;
            if (remain < 0.3f) {
                mRatingStars[fillStarNum].setImageBitmap(mRatingBitmap);
            } else if ((remain >= 0.3f) && (remain < 0.7f)) {
                mRatingStars[fillStarNum].setImageBitmap(mHalfRatingBitmap);
            } else {
                mRatingStars[fillStarNum].setImageBitmap(mFullRatingBitmap);
            }
        }
    }
}
