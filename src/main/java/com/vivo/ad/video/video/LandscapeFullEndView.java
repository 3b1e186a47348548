/*
 * Builds a landscape end-of-video ad card with three layers: a full-size background image, a
 * fixed-width column on the right, and a close label in the top-right corner. The column holds a
 * VideoEndView with the app's details and a LandscapeEndingElementView pinned to its bottom. Most
 * public setters pass ad data and listeners straight to the inner VideoEndView, so they rely on
 * initView having built the children; every constructor reaches initView through the
 * three-argument constructor. onTouchEvent records where the last touch ended, and the background
 * click listener from setBgClick reports those coordinates.
 */
package com.vivo.ad.video.video;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.feedback.UnifiedFeedBackView;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S3View;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.LandscapeEndingElementView;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;

import java.io.File;

/**
 * Serves both IFullEndView and S3View, and getView returns the layout itself so callers can attach
 * it directly.
 */
public class LandscapeFullEndView extends RelativeLayout implements IFullEndView, S3View {
    private ImageView mIvBg;
    private RelativeLayout mRlVideoEndView;
    private VideoEndView mVideoEndView;
    private TextView mCloseView;
    private LandscapeEndingElementView endingElementView;
    private UnifiedFeedBackView feedBackView;
    private static final String DOWNLOAD_TEXT_COLOR = null;
    private static final int STAR_WIDTH = 13;
    private static final int STAR_HEIGHT = 14;
    private static final int SCORE_TOP = 27;
    private static final int DESC_TOP = 4;
    private static final int TITLE_TOP = 12;
    private static final int TITLE_TEXT_SIZE = 20;
    private static final String TITLE_TEXT_COLOR = null;
    private static final String DESC_TEXT_COLOR = null;
    private static final int DESC_TEXT_SIZE = 14;
    private static final int INSTALL_TOP = 15;
    private static final int INSTALL_WIDTH = 167;
    private static final int INSTALL_HEIGHT = 33;
    private static final int VIDEO_VIEW_WIDTH = 313;
    private static final String CLOSE_BG_COLOR = null;
    private static final int CLOSE_RADIUS = 18;
    private static final int CLOSE_TEXT_SIZE = 18;
    private static final int CLOSE_PADDING_VERTICAL = 7;
    private static final int CLOSE_PADDING_HORIZONAL = 16;
    private static final int CLOSE_MARGIN = 15;
    private static final int PADDING = 34;
    private static final int DOWNLOAD_TEXT_SIZE = 13;
    /**
     * x and y hold the view-local position and rawX and rawY the screen position of the most
     * recent ACTION_UP. They stay 0 until the first touch-up, so a click with no prior touch-up
     * reports zeros.
     */
    private int x;
    private int y;
    private int rawX;
    private int rawY;
    private String fallbackLabel = StringDecoder.decode(new byte[]{}, 125);
    private String ctaLabel = ByteXorDecoder.decode(new byte[]{}, 52);
    private String tagLabel = ByteXorDecoder.decode(new byte[]{}, 154);
    
    public LandscapeFullEndView(final Context context) {
        this(context, null);
    }
    
    /**
     * The order of the addView calls at the end sets the drawing order. The background goes first,
     * the right column next and the close label last, so the close label is drawn on top.
     */
    private void initView(final Context context) {
        (this.mIvBg = new ImageView(context)).setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        this.mIvBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.mRlVideoEndView = new RelativeLayout(context);
        (this.mVideoEndView = new VideoEndView(context)).setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 196)));
        this.mVideoEndView.setTitleTextSize(TITLE_TEXT_SIZE);
        this.mVideoEndView.setTitleTextColor(StringDecoder.decode(new byte[]{}, 49));
        this.mVideoEndView.setTitleTop(DensityUtils.dip2px(context, TITLE_TOP));
        this.mVideoEndView.setDescTextSize(14);
        this.mVideoEndView.setDescTextColor(StringDecoder.decode(new byte[]{}, 128));
        this.mVideoEndView.setDescTop(DensityUtils.dip2px(context, DESC_TOP));
        this.mVideoEndView.setDownloadCountTextSize(DOWNLOAD_TEXT_SIZE);
        this.mVideoEndView.setDownloadTextColor(ByteXorDecoder.decode(new byte[]{}, 135));
        this.mVideoEndView.setAppSizeTextColor(ByteXorDecoder.decode(new byte[]{}, 21));
        final Drawable downloadIcon = AssetsTool.getDrawable(context, StringDecoder.decode(new byte[]{}, 151));
        // When the asset lookup returns null, the download icon is skipped and VideoEndView keeps
        // whatever icon it already has.
        if (downloadIcon != null) {
            // Bounds are set explicitly because the drawable is handed to VideoEndView rather than
            // shown as a view. Its minimum width and intrinsic height are passed through dip2px.
            downloadIcon.setBounds(0, 0, DensityUtils.dip2px(context, downloadIcon.getMinimumWidth()), DensityUtils.dip2px(context, downloadIcon.getIntrinsicHeight()));
            this.mVideoEndView.setDownloadIcon(downloadIcon);
        }
        this.mVideoEndView.setStarSize(13, 14);
        this.mVideoEndView.setScoreTop(DensityUtils.dip2px(context, 27));
        this.mVideoEndView.setInstallTop(DensityUtils.dip2px(context, INSTALL_TOP));
        this.mVideoEndView.setInstallSize(DensityUtils.dip2px(context, INSTALL_WIDTH), DensityUtils.dip2px(context, INSTALL_HEIGHT));
        // The 34dp left and right padding sits inside the 313dp column, leaving about 245dp for
        // the app details.
        this.mVideoEndView.setPadding(DensityUtils.dip2px(context, PADDING), 0, DensityUtils.dip2px(context, PADDING), 0);
        // 313dp wide and full height (-1 is MATCH_PARENT) inside the inner RelativeLayout.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, VIDEO_VIEW_WIDTH), -1);
        this.mRlVideoEndView.addView(this.mVideoEndView, layoutParams);
        (this.mCloseView = new TextView(this.getContext())).setBackground(DynamicUtil.getDynamicDrawable(context, 18.0f, ByteXorDecoder.decode(new byte[]{}, 170)));
        this.mCloseView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        this.mCloseView.setPadding(DensityUtils.dip2px(context, 16.0f), DensityUtils.dip2px(context, 7.0f), DensityUtils.dip2px(context, 16.0f), DensityUtils.dip2px(context, 7.0f));
        // -1 is the int form of opaque white.
        this.mCloseView.setTextColor(-1);
        this.mCloseView.setText(ByteXorDecoder.decode(new byte[]{}, 49));
        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
        // Rules 11 and 10 are ALIGN_PARENT_RIGHT and ALIGN_PARENT_TOP, giving a 15dp inset from
        // the top-right corner of the whole card.
        layoutParams2.addRule(11);
        layoutParams2.addRule(10);
        layoutParams2.rightMargin = DensityUtils.dip2px(context, 15.0f);
        layoutParams2.topMargin = DensityUtils.dip2px(context, 15.0f);
        this.mCloseView.setLayoutParams(layoutParams2);
        this.endingElementView = new LandscapeEndingElementView(context);
        final RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
        // Margins of 37.33dp on each side and 23dp at the bottom. Rules 12 and 14 pin the element
        // to the column's bottom edge and centre it horizontally.
        layoutParams3.leftMargin = DensityUtils.dip2px(context, 37.33f);
        layoutParams3.rightMargin = DensityUtils.dip2px(context, 37.33f);
        layoutParams3.bottomMargin = DensityUtils.dip2px(context, 23.0f);
        layoutParams3.addRule(12);
        layoutParams3.addRule(14);
        this.mRlVideoEndView.addView(this.endingElementView, layoutParams3);
        this.addView(this.mIvBg);
        final RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, VIDEO_VIEW_WIDTH), -1);
        // Aligning the column to the parent's right edge leaves the left side showing only the
        // background image.
        layoutParams4.addRule(11);
        this.addView(this.mRlVideoEndView, layoutParams4);
        this.addView(this.mCloseView);
    }
    
    // Remembers the touch-up coordinates for the click analysis
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // Only the lift-off position is kept, truncated to whole pixels, because that is the point
        // a click is reported from.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.x = (int)motionEvent.getX();
            this.y = (int)motionEvent.getY();
            this.rawX = (int)motionEvent.getRawX();
            this.rawY = (int)motionEvent.getRawY();
        }
        // Passing to super keeps the normal click handling, so the listener from setBgClick fires
        // after these fields are updated.
        return super.onTouchEvent(motionEvent);
    }
    
    @Override
    public void setAdTag(final String s, final String s2, final String s3) {
        this.showFeedbackLogo(s, s2, s3);
    }
    
    @Override
    public void setAppElement(final ADItemData adItemData, final boolean b, final String s) {
        if (this.endingElementView != null) {
            this.endingElementView.setDataBg(adItemData, b, s);
        }
    }
    
    @Override
    public void setAppSize(final long appSize) {
        this.mVideoEndView.setAppSize(appSize);
    }
    
    @Override
    public void setBg(final Bitmap imageBitmap) {
        this.mIvBg.setImageBitmap(imageBitmap);
    }
    
    @Override
    public void setBgClick(final OnADWidgetItemClickListener onADWidgetItemClickListener) {
        // Replaces any listener set earlier on the card.
        this.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                Analysis area = new Analysis();
                // If the area or jump lookup throws, area stays the fresh default Analysis and the
                // listener is still called with it.
                try {
                    area = Analysis.defaultInit(rawX, rawY, x, y, false, Constants.TriggerAction.CLICK).setArea(NativeManager.from().getArea(view))
                            .setStoreParam(NativeManager.from().handlerJump(view));
                } catch (Throwable t) {
                }
                // With a null listener the click is consumed but nothing is reported.
                if (onADWidgetItemClickListener != null) {
                    onADWidgetItemClickListener.onClick(view, area);
                }
            }
        });
        // Icon taps in VideoEndView go to the same listener as taps on the background.
        if (this.mVideoEndView != null) {
            this.mVideoEndView.setIconClick(onADWidgetItemClickListener);
        }
    }
    
    @Override
    public void setBtnClick(final OnADWidgetItemClickListener btnClick) {
        this.mVideoEndView.setBtnClick(btnClick);
    }
    
    @Override
    public void setBtnText(final ADItemData btnText) {
        this.mVideoEndView.setBtnText(btnText);
    }
    
    @Override
    public void setCloseClick(final View.OnClickListener onClickListener) {
        this.mCloseView.setOnClickListener(onClickListener);
    }
    
    @Override
    public void setDesc(final String desc) {
        this.mVideoEndView.setDesc(desc);
    }
    
    @Override
    public void setDownloadCount(final String downloadCount) {
        this.mVideoEndView.setDownloadCount(downloadCount);
    }
    
    @Override
    public void setIcon(final Bitmap icon) {
        this.mVideoEndView.setIcon(icon);
    }
    
    @Override
    public void setIconGif(final byte[] iconGif, final File file) {
        this.mVideoEndView.setIconGif(iconGif, file);
    }
    
    @Override
    public void setScore(final float score) {
        this.mVideoEndView.setScore(score);
    }
    
    @Override
    public void setScoreState(final boolean llScoreState) {
        this.mVideoEndView.setLlScoreState(llScoreState);
    }
    
    @Override
    public void setTitle(final String title) {
        this.mVideoEndView.setTitle(title);
    }
    
    @Override
    public void setVideoEndViewECommerce(final ADItemData adItemData, final String s) {
        // Always passes false as the third flag to VideoEndView.
        this.mVideoEndView.setVideoEndViewECommerce(adItemData, s, false);
    }
    
    /**
     * Each call builds and adds another feedback view. The feedBackView field keeps only the
     * newest one, so views from earlier calls stay on screen.
     */
    public void showFeedbackLogo(final String s, final String s2, final String s3) {
        final UnifiedFeedBackView simpleView = new UnifiedFeedBackView.BuilderNewFeedBack(this.getContext(), s, s2, s3).getSimpleView();
        this.feedBackView = simpleView;
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 9 is ALIGN_PARENT_LEFT. With the 20dp margins this puts the logo in the top-left
        // corner, away from the close label. It is added after initView's children, so it draws
        // above them.
        layoutParams.addRule(9);
        layoutParams.leftMargin = DensityUtils.dip2px(this.getContext(), 20.0f);
        layoutParams.topMargin = DensityUtils.dip2px(this.getContext(), 20.0f);
        this.addView(simpleView, layoutParams);
    }
    
    public LandscapeFullEndView(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }
    
    /**
     * initView runs only after super sets up the RelativeLayout, because it adds children to this
     * view.
     */
    public LandscapeFullEndView(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.initView(context);
    }
    
    @Override
    public View getView() {
        // Returns the layout itself, so callers add this instance directly to their hierarchy.
        return this;
    }
}
