/*
 * Builds a vertically stacked, centered panel for an app ad: a rounded icon, a single-line title,
 * a description of up to two lines, a hidden middle line for reward text, and a horizontal row
 * holding a rating bar, download count and app size separated by thin divider views. Every child
 * view is created once during construction through initView, and the public setters only push data
 * into those views or toggle their visibility. showRewardText swaps the description for the middle
 * text, while setLlScoreState and hideSixElement hide the score row with INVISIBLE so it still
 * reserves its height.
 */
package com.vivo.ad.video.video;

import app.text.bytes.codec.strings.StringCipher;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.BannerGifView;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;

import java.io.File;

public class HalfBannerInfoView extends LinearLayout {
    private static final String TAG = HalfBannerInfoView.class.getSimpleName();
    private static final String TITLE_TEXT_COLOR = StringDecoder.decode(new byte[]{}, 240);
    private static final String DESC_TEXT_COLOR = StringCipher.decode(new byte[]{}, 60);
    private static final String DOWNLOAD_TEXT_COLOR = StringDecoder.decode(new byte[]{}, 100);
    private static final String INSTALL_TEXT_COLOR = StringDecoder.decode(new byte[]{}, 186);
    private static final String INSTALL_BG_COLOR = StringDecoder.decode(new byte[]{}, 73);
    private BannerGifView mIvIcon;
    private VivoRatingBar mRatingBar;
    private TextView mTvTitle;
    private TextView mTvAppSize;
    private TextView mTvDesc;
    private TextView mTvDownloadCount;
    /**
     * Row holding the rating bar, first divider, download count, second divider and app size, in
     * that order.
     */
    private LinearLayout mLlScore;
    private LinearLayout.LayoutParams mTitleLayoutParams;
    private LinearLayout.LayoutParams mScoreLayoutParams;
    private LinearLayout.LayoutParams mBtnLayoutParams;
    private LinearLayout.LayoutParams mDescLayoutParams;
    /**
     * Created hidden by initMiddleText and made visible only by showRewardText.
     */
    private TextView mMiddleText;
    private static final int VIEW_PADDING = 34;
    private static final int TITLE_TOP = 17;
    private static final int SCORE_TOP = 10;
    private static final int DESC_TOP = 10;
    private static final int INSTALL_TOP = 20;
    private static final int INSTALL_WIDTH = 200;
    private static final int INSTALL_HEIGHT = 41;
    private static final int INSTALL_TEXT_SIZE = 16;
    private static final int INSTALL_BG_CORNER_RADIUS = 18;
    private static final int ICON_WIDTH = 60;
    private static final int ICON_HEIGHT = 60;
    private static final int ICON_RADIUS = 16;
    private static final int BG_RADIUS = 16;
    private static final int DOWNLOAD_TEXT_SIZE = 15;
    private static final int DESC_TEXT_SIZE = 15;
    private static final int TITLE_TEXT_SIZE = 22;
    private static final int DIVIER_RIGHT = 8;
    private static final int DIVIDER_LEFT = 8;
    private View mViewDivider;
    private static final int DIVIDER_HEIGHT = 8;
    private static final int DIVIDER_WIDTH = 1;

    public HalfBannerInfoView(Context context) {
        this(context, (AttributeSet)null);
    }

    public HalfBannerInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the whole child hierarchy exists before any setter can
     * run; the setters rely on this and do no null checks on the child views.
     */
    public HalfBannerInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    /**
     * Adds the reward line as the fourth child, which is why initView calls it after adding the
     * description and before the score row. Gravity 17 equals Gravity.CENTER and -2 is
     * WRAP_CONTENT; the view starts GONE so it takes no space until showRewardText runs.
     */
    private void initMiddleText() {
        this.mMiddleText = new TextView(this.getContext());
        LinearLayout.LayoutParams mMiddleTextLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        mMiddleTextLayoutParams.gravity = 17;
        mMiddleTextLayoutParams.topMargin = DensityUtils.dip2px(this.getContext(), 10.0F);
        this.mMiddleText.setLayoutParams(mMiddleTextLayoutParams);
        this.mMiddleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        this.mMiddleText.setLines(1);
        this.mMiddleText.setEllipsize(TextUtils.TruncateAt.END);
        this.mMiddleText.setTypeface(Typeface.DEFAULT_BOLD);
        this.mMiddleText.setPadding(DensityUtils.dip2px(this.getContext(), 10.0F), 0, DensityUtils.dip2px(this.getContext(), 10.0F), 0);
        this.mMiddleText.setVisibility(GONE);
        this.addView(this.mMiddleText, mMiddleTextLayoutParams);
    }

    private void initView(Context context) {
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        // The icon is 60 by 60 dp, with corners rounded by ICON_RADIUS converted to pixels.
        this.mIvIcon = new BannerGifView(context, DensityUtils.dip2px(context, ICON_RADIUS));
        LinearLayout.LayoutParams mIvIconLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 60.0F), DensityUtils.dip2px(context, 60.0F));
        this.mIvIcon.setLayoutParams(mIvIconLayoutParams);
        this.mTvTitle = new TextView(context);
        this.mTitleLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        this.mTitleLayoutParams.topMargin = DensityUtils.dip2px(context, TITLE_TOP);
        this.mTvTitle.setLayoutParams(this.mTitleLayoutParams);
        // The title is capped at 181 dp and ellipsized on one line; dropping font padding makes
        // the 17 dp top margin measure from the glyphs rather than the font's extra spacing.
        this.mTvTitle.setMaxWidth(DensityUtils.dip2px(context, 181.0F));
        this.mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        this.mTvTitle.setSingleLine();
        this.mTvTitle.setIncludeFontPadding(false);
        this.mTvTitle.setTypeface(Typeface.create(StringDecoder.decode(new byte[]{}, 181), 0));
        this.mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
        // Color.parseColor throws IllegalArgumentException if the decoded text is not a valid
        // color, which would abort construction of the whole view.
        this.mTvTitle.setTextColor(Color.parseColor(StringCipher.decode(new byte[]{}, 224)));
        this.mTvDesc = new TextView(context);
        this.mDescLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        this.mDescLayoutParams.topMargin = DensityUtils.dip2px(context, DESC_TOP);
        this.mTvDesc.setLayoutParams(this.mDescLayoutParams);
        // The size is converted to pixels first and passed as COMPLEX_UNIT_PX, which has the same
        // effect as giving 15 in dip units.
        this.mTvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, DESC_TEXT_SIZE));
        // The description wraps to at most two lines within 260 dp, centered, at 70 percent
        // opacity.
        this.mTvDesc.setMaxLines(2);
        this.mTvDesc.setMaxWidth(DensityUtils.dip2px(context, 260.0F));
        this.mTvDesc.setAlpha(0.7F);
        this.mTvDesc.setGravity(Gravity.CENTER);
        this.mTvDesc.setIncludeFontPadding(false);
        this.mTvDesc.setTextColor(Color.parseColor(StringCipher.decode(new byte[]{}, 26)));
        this.mLlScore = new LinearLayout(context);
        this.mLlScore.setOrientation(LinearLayout.HORIZONTAL);
        this.mLlScore.setGravity(Gravity.CENTER_VERTICAL);
        this.mScoreLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        this.mScoreLayoutParams.topMargin = DensityUtils.dip2px(context, SCORE_TOP);
        this.mLlScore.setLayoutParams(this.mScoreLayoutParams);
        this.mRatingBar = new VivoRatingBar(context);
        View v1 = new View(context);
        View v2 = new View(context);
        String dividerColorString = StringDecoder.decode(new byte[]{}, 38);
        // One LayoutParams instance is shared by both dividers, so changing it later resizes both;
        // each divider is 1 by 8 dp with 8 dp of margin on each side.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, DIVIDER_WIDTH), DensityUtils.dip2px(context, DIVIDER_HEIGHT));
        dividerParams.leftMargin = DensityUtils.dip2px(context, DIVIDER_LEFT);
        dividerParams.rightMargin = DensityUtils.dip2px(context, DIVIER_RIGHT);
        v1.setLayoutParams(dividerParams);
        v1.setBackgroundColor(Color.parseColor(dividerColorString));
        v2.setLayoutParams(dividerParams);
        v2.setBackgroundColor(Color.parseColor(dividerColorString));
        this.mTvDownloadCount = new TextView(context);
        this.mTvDownloadCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, DOWNLOAD_TEXT_SIZE));
        this.mTvDownloadCount.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 148)));
        Drawable icon = AssetsTool.getDrawable(context, StringCipher.decode(new byte[]{}, 75));
        if (icon != null) {
            // When the asset exists, its bounds come from its minimum width and intrinsic height,
            // each passed through dip2px, and it is drawn to the right of the count text with 4 dp
            // of padding. If the asset is missing, the count shows as plain text.
            icon.setBounds(0, 0, DensityUtils.dip2px(context, icon.getMinimumWidth()), DensityUtils.dip2px(context, icon.getIntrinsicHeight()));
            this.mTvDownloadCount.setCompoundDrawables((Drawable)null, (Drawable)null, icon, (Drawable)null);
            this.mTvDownloadCount.setCompoundDrawablePadding(DensityUtils.dip2px(context, 4.0F));
        }

        this.mTvAppSize = new TextView(context);
        this.mTvAppSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, DOWNLOAD_TEXT_SIZE));
        this.mTvAppSize.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 75)));
        this.mLlScore.addView(this.mRatingBar);
        this.mLlScore.addView(v1);
        this.mLlScore.addView(this.mTvDownloadCount);
        this.mLlScore.addView(v2);
        this.mLlScore.addView(this.mTvAppSize);
        this.mBtnLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, INSTALL_WIDTH), DensityUtils.dip2px(context, INSTALL_HEIGHT));
        this.mBtnLayoutParams.topMargin = DensityUtils.dip2px(context, 20.0F);
        // The final vertical order of children is icon, title, description, middle text, then
        // score row.
        this.addView(this.mIvIcon);
        this.addView(this.mTvTitle);
        this.addView(this.mTvDesc);
        this.initMiddleText();
        this.addView(this.mLlScore);
    }

    public TextView getDescView() {
        return this.mTvDesc;
    }

    public TextView getTvTitle() {
        return this.mTvTitle;
    }

    /**
     * INVISIBLE rather than GONE keeps the row's height, so the views stacked above it do not
     * shift.
     */
    public void hideSixElement() {
        this.mLlScore.setVisibility(INVISIBLE);
    }

    /**
     * Integer division by 1024 drops the remainder before the decoded suffix is appended. For
     * example, 5,000,000 becomes 4882, and anything under 1024 becomes 0. Any exception is
     * swallowed, and the previous text stays.
     */
    public void setAppSize(long size) {
        try {
            this.mTvAppSize.setText(size / 1024L + StringDecoder.decode(new byte[]{}, 255));
        } catch (Exception e) {
        }

    }

    public void setDesc(String desc) {
        this.mTvDesc.setText(desc);
    }

    public void setDownloadCount(String count) {
        this.mTvDownloadCount.setText(count);
    }

    public void setIcon(Bitmap bitmap) {
        this.mIvIcon.setImageBitmap(bitmap);
    }

    /**
     * A null listener leaves any earlier listener on the icon in place. Otherwise the given
     * listener is wrapped and receives the clicked view and its Analysis unchanged.
     */
    public void setIconClick(final OnADWidgetItemClickListener onViewClickListener) {
        if (onViewClickListener != null && this.mIvIcon != null) {
            this.mIvIcon.setOnADWidgetClickListener(new OnADWidgetItemClickListener() {
                @Override
                public void onClick(View view, Analysis analysis) {
                    onViewClickListener.onClick(view, analysis);
                }
            });
        }

    }

    /**
     * Both sources are passed straight to the icon view, which decides how to use the byte array
     * and the file.
     */
    public void setIconGif(byte[] gifByteData, File gifFile) {
        this.mIvIcon.decode(gifByteData, gifFile);
    }

    /**
     * Toggles only between VISIBLE and INVISIBLE, never GONE, so the panel height stays the same
     * either way.
     */
    public void setLlScoreState(boolean shouldShow) {
        if (shouldShow) {
            this.mLlScore.setVisibility(VISIBLE);
        } else {
            this.mLlScore.setVisibility(INVISIBLE);
        }

    }

    public void setScore(float score) {
        this.mRatingBar.setRating(score);
    }

    public void setTitle(String title) {
        this.mTvTitle.setText(title);
    }

    /**
     * Showing the reward text removes the description with GONE, so the middle text takes its
     * slot. Nothing in this class makes the description visible again or hides the middle text
     * afterwards.
     */
    public void showRewardText(SpannableStringBuilder reward) {
        this.mMiddleText.setText(reward);
        this.mMiddleText.setVisibility(VISIBLE);
        this.mTvDesc.setVisibility(GONE);
    }
}
