/*
 * Vertical, horizontally centered end card built in code, with an icon, a one-line title, a
 * description of up to two lines, a row of rating, download count and app size, and an install
 * button. Every child is created once in the constructor, so every setter can assume its view
 * exists. The setters only change text, styling, margins or listeners. setInstallSize reassigns
 * the params with setLayoutParams, while the margin setters only edit the existing params in
 * place.
 */
package com.vivo.ad.video.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.EndingCardBtnAdInstallView;
import com.vivo.mobilead.unified.base.view.area.EndingCardGifView;
import com.vivo.mobilead.util.ADECommerceMarkUtils;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.DensityUtils;

import java.io.File;

public class VideoEndView extends LinearLayout {

    private final EndingCardGifView mIconView;
    private final TextView mTitleView;
    private final TextView mDescView;
    private final LinearLayout mScoreLayout;
    private final VivoRatingBar mRatingBar;
    private final TextView mDownloadView;
    private final TextView mAppSizeView;
    private final EndingCardBtnAdInstallView mInstallView;

    public VideoEndView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 64 dp is converted to pixels once and used for both the icon's width and height, so the
        // icon is square.
        int iconSize = DensityUtils.dip2px(context, 64);
        // The icon view also takes a second size, 12 dp converted to pixels here.
        mIconView = new EndingCardGifView(context, DensityUtils.dip2px(context, 12));
        addView(mIconView, new LayoutParams(iconSize, iconSize));
        mTitleView = new TextView(context);
        // A single line keeps a long title from making the card taller.
        mTitleView.setSingleLine();
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mDescView = new TextView(context);
        mDescView.setGravity(Gravity.CENTER);
        // The description is centered and capped at two lines.
        mDescView.setMaxLines(2);
        addView(mDescView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A horizontal row (the LinearLayout default) holding the rating, download count and app
        // size in that order, vertically centered.
        mScoreLayout = new LinearLayout(context);
        mScoreLayout.setGravity(Gravity.CENTER_VERTICAL);
        mRatingBar = new VivoRatingBar(context);
        mScoreLayout.addView(mRatingBar);
        mDownloadView = new TextView(context);
        mScoreLayout.addView(mDownloadView);
        mAppSizeView = new TextView(context);
        mScoreLayout.addView(mAppSizeView);
        // The row is added as one child, so setLlScoreState hides the rating, count and size
        // together.
        addView(mScoreLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mInstallView = new EndingCardBtnAdInstallView(context);
        addView(mInstallView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The cast to LinearLayout.LayoutParams holds because every child added in the constructor was
     * given those params. The value is a pixel margin written in place.
     */
    private static void setTop(TextView view, int top) {
        ((LayoutParams) view.getLayoutParams()).topMargin = top;
    }

    /**
     * Sizes are in dp, applied through COMPLEX_UNIT_DIP rather than sp, so they do not follow the
     * user's font scale.
     */
    public void setTitleTextSize(int sizeDp) {
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }

    /**
     * Color strings go through ColorUtil.parseColor, as in every color setter below.
     */
    public void setTitleTextColor(String color) {
        mTitleView.setTextColor(ColorUtil.parseColor(color));
    }

    public void setTitleTop(int top) {
        setTop(mTitleView, top);
    }

    public void setDescTextSize(int sizeDp) {
        mDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }

    public void setDescTextColor(String color) {
        mDescView.setTextColor(ColorUtil.parseColor(color));
    }

    public void setDescTop(int top) {
        setTop(mDescView, top);
    }

    /**
     * One size is shared by the download count and the app size, so the two texts in the row
     * match.
     */
    public void setDownloadCountTextSize(int sizeDp) {
        mDownloadView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        mAppSizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }

    public void setDownloadTextColor(String color) {
        mDownloadView.setTextColor(ColorUtil.parseColor(color));
    }

    public void setAppSizeTextColor(String color) {
        mAppSizeView.setTextColor(ColorUtil.parseColor(color));
    }

    /**
     * Places the icon to the left of the download count at its intrinsic size; passing null
     * removes it.
     */
    public void setDownloadIcon(Drawable icon) {
        mDownloadView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setStarSize(int width, int height) {
        mRatingBar.setRatingSize(width, height);
    }

    /**
     * The margin is in pixels as given, unlike the dp text sizes.
     */
    public void setScoreTop(int top) {
        ((LayoutParams) mScoreLayout.getLayoutParams()).topMargin = top;
    }

    public void setInstallTop(int top) {
        ((LayoutParams) mInstallView.getLayoutParams()).topMargin = top;
    }

    /**
     * Accepts pixel values or LayoutParams constants such as WRAP_CONTENT. setLayoutParams is
     * called so that the new size is applied.
     */
    public void setInstallSize(int width, int height) {
        LayoutParams params = (LayoutParams) mInstallView.getLayoutParams();
        params.width = width;
        params.height = height;
        mInstallView.setLayoutParams(params);
    }

    /**
     * Uses integer division by 1024 and sets only the whole number, with no unit. For example,
     * 5120 gives "5" and 1500 gives "1", while zero or a negative size gives empty text.
     */
    public void setAppSize(long appSizeKb) {
        mAppSizeView.setText(appSizeKb > 0 ? String.valueOf(appSizeKb / 1024) : "");
    }

    /**
     * Only the icon gets this listener; the title and description get none here.
     */
    public void setIconClick(OnADWidgetItemClickListener listener) {
        mIconView.setOnADWidgetClickListener(listener);
    }

    public void setBtnClick(OnADWidgetItemClickListener listener) {
        mInstallView.setOnAWClickListener(listener);
    }

    /**
     * The ad data goes to the install view, which sets its text from it.
     */
    public void setBtnText(ADItemData adItemData) {
        mInstallView.setText(adItemData);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setDesc(String desc) {
        mDescView.setText(desc);
    }

    public void setDownloadCount(String downloadCount) {
        mDownloadView.setText(downloadCount);
    }

    public void setIcon(Bitmap icon) {
        mIconView.setImageBitmap(icon);
    }

    /**
     * Both the raw bytes and the file are passed to the icon view's decode.
     */
    public void setIconGif(byte[] gifData, File gifFile) {
        mIconView.decode(gifData, gifFile);
    }

    public void setScore(float score) {
        mRatingBar.setRating(score);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden row takes no space and the install button moves
     * up.
     */
    public void setLlScoreState(boolean show) {
        mScoreLayout.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The title view always goes to the e-commerce helper with the given title; the install button
     * is styled only when markButton is true.
     */
    public void setVideoEndViewECommerce(ADItemData adItemData, String title, boolean markButton) {
        ADECommerceMarkUtils.setECommerceTextView(getContext(), adItemData, mTitleView, title);
        if (markButton) {
            ADECommerceMarkUtils.setECommerceButton(getContext(), adItemData, mInstallView);
        }
    }
}
