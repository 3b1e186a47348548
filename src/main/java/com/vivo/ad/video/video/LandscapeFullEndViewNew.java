/*
 * Builds the landscape end screen shown after a full-screen video ad. It stacks a stretched
 * background image, a 40%-opaque overlay, a centred VideoEndViewPortrait card with title,
 * description, score, download and install details, a close button at top right, an ad tag at top
 * left and an EndingElementView pinned to the bottom. Every child is created and styled once in
 * the constructor, so each IFullEndView setter can forward straight to an existing child.
 * onTouchEvent records where the last finger-up happened, and the background click listener reads
 * those values to build the Analysis it sends with each click.
 */
package com.vivo.ad.video.video;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.view.ADTagView;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S3View;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.EndingElementView;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;

import java.io.File;

public class LandscapeFullEndViewNew extends RelativeLayout implements IFullEndView, S3View {
  private VideoEndViewPortrait mVideoEndView;
  private EndingElementView endingElementView;
  private ImageView mCloseView;
  private ImageView mIvBg;
  private ADTagView adTagView;

  /**
   * Local and screen coordinates of the most recent ACTION_UP, written by onTouchEvent and read by
   * the background click listener; all four stay 0 until the first finger-up.
   */
  private int x;
  private int y;
  private int rawX;
  private int rawY;
  private static final int PADDING = 34;


  private static final int CLOSE_MARGIN = 21;
  /**
   * Width in dp of the centred card; its height follows the parent.
   */
  private static final int VIDEO_VIEW_WIDTH = 313;

  //tag
  private static final int AD_TAG_MARGIN = 24;
  private static final int AD_TAG_MARGIN_TOP = 29;

  //title
  private static final int TITLE_TOP = 18;
  private static final String TITLE_TEXT_COLOR = null;
  private static final int TITLE_TEXT_SIZE = 20;

  //desc
  private static final String DESC_TEXT_COLOR = null;
  private static final int DESC_TEXT_SIZE = 14;
  private static final int DESC_TOP = 4;
  //download
  private static final String DOWNLOAD_TEXT_COLOR = null;
  private static final int DOWNLOAD_TEXT_SIZE = 13;
  //score
  private static final int SCORE_TOP = 26;

  private static final int STAR_WIDTH = 13;
  private static final int STAR_HEIGHT = 14;

  private static final int INSTALL_TOP = 15;
  private static final int INSTALL_WIDTH = 167;
  private static final int INSTALL_HEIGHT = 33;

  private static final String AD_TAG_BG_COLOR = null;

  private String encodedValueOne = ByteXorDecoder.decode(new byte[]{}, 104);
  private String encodedValueTwo = StringDecoder.decode(new byte[]{}, 186);
  private String encodedValueThree = StringDecoder.decode(new byte[]{}, 69);

  public LandscapeFullEndViewNew(Context context) {
    this(context, null);
  }

  public LandscapeFullEndViewNew(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LandscapeFullEndViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * Runs from the constructor, so every child exists before any setter can be called; most setters
   * below use these fields without a null check and rely on that order.
   */
  private void initView(Context context) {
    mIvBg = new ImageView(context);
    LayoutParams ivBgParams = new LayoutParams(LayoutParams.MATCH_PARENT,
    		LayoutParams.MATCH_PARENT);
    mIvBg.setLayoutParams(ivBgParams);
    // FIT_XY stretches the bitmap to fill both axes independently, so its aspect ratio is not
    // kept.
    mIvBg.setScaleType(ImageView.ScaleType.FIT_XY);

    mVideoEndView = new VideoEndViewPortrait(context);
    mVideoEndView.setTitleTextSize(TITLE_TEXT_SIZE);
    mVideoEndView.setTitleTextColor(ByteXorDecoder.decode(new byte[]{}, 65));
    mVideoEndView.setTitleTop(TITLE_TOP);

    mVideoEndView.setDescTextSize(DESC_TEXT_SIZE);
    mVideoEndView.setDescTextColor(StringDecoder.decode(new byte[]{}, 41));
    mVideoEndView.setDescTop(DensityUtils.dip2px(context, DESC_TOP));

    mVideoEndView.setDownloadCountTextSize(DOWNLOAD_TEXT_SIZE);
    mVideoEndView.setDownloadTextColor(ByteXorDecoder.decode(new byte[]{}, 212));
    mVideoEndView.setAppSizeTextColor(StringDecoder.decode(new byte[]{}, 152));
    // A null drawable skips the icon entirely; otherwise its bounds come from passing its own
    // minimum width and intrinsic height through dip2px before it is handed to the card.
    Drawable drawableDownload = AssetsTool.getDrawable(context, ByteXorDecoder.decode(new byte[]{}, 19));
    if (drawableDownload != null) {
      drawableDownload.setBounds(0, 0, DensityUtils.dip2px(context, drawableDownload.getMinimumWidth()), DensityUtils.dip2px(context, drawableDownload.getIntrinsicHeight()));
      mVideoEndView.setDownloadIcon(drawableDownload);
    }

    mVideoEndView.setStarSize(STAR_WIDTH, STAR_HEIGHT);
    mVideoEndView.setScoreTop(DensityUtils.dip2px(context, SCORE_TOP));

    mVideoEndView.setInstallTop(DensityUtils.dip2px(context, INSTALL_TOP));
    mVideoEndView.setInstallSize(DensityUtils.dip2px(context, INSTALL_WIDTH), DensityUtils.dip2px(context, INSTALL_HEIGHT));

    // With 34 dp of padding on each side of the 313 dp card, 313 - 68 = 245 dp is left for the
    // card's content.
    mVideoEndView.setPadding(DensityUtils.dip2px(context, PADDING), 0, DensityUtils.dip2px(context, PADDING), 0);
    LayoutParams videoEndParams = new LayoutParams(DensityUtils.dip2px(context, VIDEO_VIEW_WIDTH), LayoutParams.MATCH_PARENT);
    videoEndParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    mVideoEndView.setLayoutParams(videoEndParams);

    mCloseView = new ImageView(getContext());
    Drawable closeDrawable = AssetsTool.getDrawable(context,
    		ByteXorDecoder.decode(new byte[]{}, 96));
    mCloseView.setBackground(closeDrawable);

    // The close button is a 40 dp square, inset 21 dp from the top and right edges.
    int size = DensityUtils.dip2px(context, 40);
    LayoutParams closeViewParams = new LayoutParams(size, size);
    closeViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    closeViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    closeViewParams.rightMargin = DensityUtils.dip2px(context, CLOSE_MARGIN);
    closeViewParams.topMargin = DensityUtils.dip2px(context, CLOSE_MARGIN);
    mCloseView.setLayoutParams(closeViewParams);

    adTagView = new ADTagView(getContext());
    int padding = DensityUtils.dip2px(context, 4);
    adTagView.setPadding(padding, 0, padding, 0);
    // The eight radii are four x/y pairs, so every corner of the tag background is rounded by the
    // same 4 dp value that pads its left and right sides.
    adTagView.setTagBackground(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 0)), new float[]{padding, padding, padding, padding, padding, padding, padding, padding});
    adTagView.setTextStyle(12, Color.WHITE);

    LayoutParams adTagViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    adTagViewParams.addRule(ALIGN_PARENT_TOP);
    adTagViewParams.addRule(ALIGN_PARENT_LEFT);
    adTagViewParams.leftMargin = DensityUtils.dip2px(getContext(), AD_TAG_MARGIN);
    adTagViewParams.topMargin = DensityUtils.dip2px(getContext(), AD_TAG_MARGIN_TOP);
    adTagView.setLayoutParams(adTagViewParams);

    View alphaView = new View(context);
    alphaView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
    		LayoutParams.MATCH_PARENT));
    // At alpha 0.4 the overlay only partly covers the background image and dims it rather than
    // hiding it.
    alphaView.setAlpha(0.4f);
    alphaView.setBackgroundColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 107)));

    endingElementView = new EndingElementView(getContext());
    LayoutParams endParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    int margin = DensityUtils.dip2px(getContext(), 23);
    endParams.leftMargin = margin;
    endParams.rightMargin = margin;
    endParams.bottomMargin = margin;
    // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM and rule 14 is CENTER_HORIZONTAL, so the
    // element strip sits 23 dp above the bottom edge and is inset 23 dp from each side.
    endParams.addRule(12);
    endParams.addRule(14);

    // The addView order sets drawing order, with later children painting over earlier ones. The
    // overlay therefore dims only the background, and the close button, tag and bottom strip stay
    // above the card.
    addView(mIvBg);
    addView(alphaView);
    addView(mVideoEndView);
    addView(mCloseView);
    addView(adTagView);
    addView(endingElementView, endParams);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        // Coordinates are stored before super.onTouchEvent runs, because the ACTION_UP handling
        // inside super triggers the click, and the click listener needs these values already set.
        x = (int) event.getX();
        y = (int) event.getY();
        rawX = (int) event.getRawX();
        rawY = (int) event.getRawY();
        break;
      default:
        break;
    }
    // Returning the superclass result keeps the normal click handling that setBgClick depends on.
    return super.onTouchEvent(event);
  }

  @Override
  public void setAdTag(String feedsLogoImg, String feedsInfo, String feedsLogoText) {
    // The logo bitmap is looked up in MaterialHelper by the image key and passed along with the
    // two text values; this layout passes false as the last flag.
    Bitmap bitmap = MaterialHelper.from().getBitmap(feedsLogoImg);
    adTagView.setNewTagData(bitmap, feedsInfo, feedsLogoText, false);
  }

  @Override
  public void setAppElement(ADItemData adItemData, boolean isHorizontal, String source) {
    if (endingElementView != null) {
      endingElementView.setDataBg(adItemData, isHorizontal, source);
    }
  }

  @Override
  public void setAppSize(long size) {
    mVideoEndView.setAppSize(size);
  }

  @Override
  public void setBg(Bitmap bitmap) {
    // A missing or recycled bitmap can't be drawn, so the view falls back to a black background
    // and leaves any earlier image in place.
    if (bitmap == null || bitmap.isRecycled()) {
      mIvBg.setBackgroundColor(Color.BLACK);
      return;
    }
    mIvBg.setImageBitmap(bitmap);
  }

  @Override
  public void setBgClick(final OnADWidgetItemClickListener onViewClickListener) {
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // With no listener nothing happens at all. Otherwise the Analysis is built from the last
        // recorded touch point; if any step of that chain throws, the plain new Analysis() is sent
        // instead.
        if (onViewClickListener != null) {
          Analysis analysis = new Analysis();
          try {
            analysis =
                    Analysis.defaultInit(rawX, rawY, x, y, false, Constants.TriggerAction.CLICK)
                            .setArea(NativeManager.from().getArea(view))
                            .setStoreParam(NativeManager.from().handlerJump(view));
          } catch (Throwable ignored) {
          }
          onViewClickListener.onClick(view, analysis);
        }
      }
    });
    if (mVideoEndView != null) {
      // The same listener also receives taps on the card's icon.
      mVideoEndView.setIconClick(onViewClickListener);
    }
  }

  @Override
  public void setBtnClick(OnADWidgetItemClickListener onViewClickListener) {
    // Like the setters below it, this forwards straight to the card created in initView.
    mVideoEndView.setBtnClick(onViewClickListener);
  }

  @Override
  public void setBtnText(ADItemData adItemData) {
    mVideoEndView.setBtnText(adItemData);
  }

  @Override
  public void setCloseClick(OnClickListener onClickListener) {
    mCloseView.setOnClickListener(onClickListener);
  }

  @Override
  public void setDesc(String desc) {
    mVideoEndView.setDesc(desc);
  }

  @Override
  public void setDownloadCount(String downloads) {
    mVideoEndView.setDownloadCount(downloads);
  }

  @Override
  public void setIcon(Bitmap bitmap) {
    mVideoEndView.setIcon(bitmap);
  }

  @Override
  public void setIconGif(byte[] bytes, File file) {
    mVideoEndView.setIconGif(bytes, file);
  }

  @Override
  public void setScore(float score) {
    mVideoEndView.setScore(score);
  }

  @Override
  public void setScoreState(boolean state) {
    mVideoEndView.setLlScoreState(state);
  }

  @Override
  public void setTitle(String title) {
    mVideoEndView.setTitle(title);
  }

  @Override
  public void setVideoEndViewECommerce(ADItemData adItemData, String source) {
    // Passes false as the last argument, where the portrait end view passes true.
    mVideoEndView.setVideoEndViewECommerce(adItemData, source, false);
  }


  @Override
  public View getView() {
    // Returns the layout itself so the caller can attach it as a single view.
    return this;
  }

}
