/*
 * Builds the portrait end screen shown after a full-screen video ad, on a white background. A
 * vertical column holds a 203 dp cropped image above a VideoEndView card that takes the remaining
 * height, with a text close button at top right and an EndingElementView pinned to the bottom.
 * Children are created once in the constructor, and the IFullEndView setters forward to them. The
 * ad tag works differently: setAdTag builds and adds a UnifiedFeedBackView on each call.
 * onTouchEvent records the last finger-up position, which the background click listener folds into
 * the Analysis it reports.
 */
package com.vivo.ad.video.video;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.feedback.UnifiedFeedBackView;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S3View;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.EndingElementView;
import com.vivo.mobilead.util.DensityUtils;

import java.io.File;

public class PoriraitFullEndView extends RelativeLayout implements IFullEndView, S3View {
  private VideoEndView mVideoEndView;
  private EndingElementView endingElementView;
  private LinearLayout mLlVideo;
  private TextView mCloseView;
  private ImageView mIvBg;
  private UnifiedFeedBackView feedBackView;

  /**
   * Local and screen coordinates of the latest ACTION_UP, shared between onTouchEvent and the
   * background click listener; all four are 0 until the first finger-up.
   */
  private int x;
  private int y;
  private int rawX;
  private int rawY;
  private static final int PADDING = 34;

  /**
   * Height in dp of the image strip at the top of the column.
   */
  private static final int BG_HEIGHT = 203;

  private static final int CLOSE_MARGIN = 15;
  private static final String CLOSE_BG_COLOR = null;
  private static final int CLOSE_RADIUS = 18;
  private static final int CLOSE_PADDING_HORIZONAL = 16;
  private static final int CLOSE_PADDING_VERTICAL = 7;
  private static final int CLOSE_TEXT_SIZE = 18;

  //tag
  private static final int AD_TAG_MARGIN = 20;
  private static final int AD_TAG_PADDING = 5;
  private static final String AD_TAG_BG_COLOR = null;

  //title
  private static final int TITLE_TOP = 12;
  private static final int TITLE_TEXT_SIZE = 20;

  //desc
  private static final int DESC_TEXT_SIZE = 14;
  private static final int DESC_TOP = 4;
  //download
  private static final int DOWNLOAD_TEXT_SIZE = 13;
  //score
  private static final int SCORE_TOP = 27;

  private static final int STAR_WIDTH = 13;
  private static final int STAR_HEIGHT = 14;

  private static final int INSTALL_TOP = 15;
  private static final int INSTALL_WIDTH = 167;
  private static final int INSTALL_HEIGHT = 33;

  private String encodedValueOne = ByteXorDecoder.decode(new byte[]{}, 0);
  private String encodedValueTwo = ByteXorDecoder.decode(new byte[]{}, 38);
  private String encodedValueThree = ByteXorDecoder.decode(new byte[]{}, 250);

  public PoriraitFullEndView(Context context) {
    this(context, null);
  }

  public PoriraitFullEndView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PoriraitFullEndView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * Called from the constructor, so every field used by the setters is assigned before they can
   * run.
   */
  private void initView(Context context) {
    mLlVideo = new LinearLayout(context);
    LayoutParams llVideoParams = new LayoutParams(LayoutParams.MATCH_PARENT,
    		LayoutParams.MATCH_PARENT);
    mLlVideo.setOrientation(LinearLayout.VERTICAL);
    mLlVideo.setLayoutParams(llVideoParams);
    // White shows through wherever the children leave the layout uncovered.
    setBackgroundColor(Color.WHITE);

    mIvBg = new ImageView(context);
    LinearLayout.LayoutParams ivBgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, BG_HEIGHT));
    mIvBg.setLayoutParams(ivBgParams);
    // CENTER_CROP scales the image, keeping its aspect ratio, until it fills the full-width 203 dp
    // strip, and crops whatever overflows.
    mIvBg.setScaleType(ImageView.ScaleType.CENTER_CROP);

    mVideoEndView = new VideoEndView(context);
    mVideoEndView.setTitleTextSize(TITLE_TEXT_SIZE);
    mVideoEndView.setTitleTop(DensityUtils.dip2px(context, TITLE_TOP));

    mVideoEndView.setDescTextSize(DESC_TEXT_SIZE);
    mVideoEndView.setDescTop(DensityUtils.dip2px(context, DESC_TOP));

    mVideoEndView.setScoreTop(DensityUtils.dip2px(context, SCORE_TOP));

    mVideoEndView.setDownloadCountTextSize(DOWNLOAD_TEXT_SIZE);

    mVideoEndView.setStarSize(STAR_WIDTH, STAR_HEIGHT);

    mVideoEndView.setInstallTop(DensityUtils.dip2px(context, INSTALL_TOP));
    mVideoEndView.setInstallSize(DensityUtils.dip2px(context, INSTALL_WIDTH), DensityUtils.dip2px(context, INSTALL_HEIGHT));

    mVideoEndView.setPadding(DensityUtils.dip2px(context, PADDING), 0, DensityUtils.dip2px(context, PADDING), 0);
    // A height of 0 with weight 1 gives the card all the column height left under the image. For
    // example, in an 800 dp tall column the card gets 800 - 203 = 597 dp.
    LinearLayout.LayoutParams videoEndParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            0);
    videoEndParams.weight = 1;
    mVideoEndView.setLayoutParams(videoEndParams);

    mLlVideo.addView(mIvBg);
    mLlVideo.addView(mVideoEndView);

    mCloseView = new TextView(getContext());
    // The size unit is dp rather than sp, so the close text ignores the system font scale.
    mCloseView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CLOSE_TEXT_SIZE);
    mCloseView.setTextColor(Color.WHITE);
    mCloseView.setText(StringDecoder.decode(new byte[]{}, 74));

    mCloseView.setPadding(DensityUtils.dip2px(context, CLOSE_PADDING_HORIZONAL),
            DensityUtils.dip2px(context, CLOSE_PADDING_VERTICAL),
            DensityUtils.dip2px(context, CLOSE_PADDING_HORIZONAL),
            DensityUtils.dip2px(context, CLOSE_PADDING_VERTICAL));
    // The background is a drawable from DynamicUtil built from the 18 dp radius and a colour
    // string.
    mCloseView.setBackground(DynamicUtil.getDynamicDrawable(context, CLOSE_RADIUS, ByteXorDecoder.decode(new byte[]{}, 197)));
    
    // WRAP_CONTENT makes the button exactly as large as its text plus 16 dp of horizontal and 7 dp
    // of vertical padding, 15 dp from the top-right corner.
    LayoutParams closeViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
    		LayoutParams.WRAP_CONTENT);
    closeViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    closeViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    closeViewParams.rightMargin = DensityUtils.dip2px(context, CLOSE_MARGIN);
    closeViewParams.topMargin = DensityUtils.dip2px(context, CLOSE_MARGIN);
    mCloseView.setLayoutParams(closeViewParams);

    endingElementView = new EndingElementView(context);
    LayoutParams endParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    int margin = DensityUtils.dip2px(getContext(), 23);
    endParams.leftMargin = margin;
    endParams.rightMargin = margin;
    endParams.bottomMargin = margin;
    // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM and rule 14 is CENTER_HORIZONTAL, so the strip
    // sits 23 dp above the bottom edge with 23 dp side insets.
    endParams.addRule(12);
    endParams.addRule(14);

    // The addView order sets drawing order, so the close button and bottom strip paint over the
    // column.
    addView(mLlVideo);
    addView(mCloseView);
    addView(endingElementView, endParams);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        // These values must be stored before super.onTouchEvent, whose ACTION_UP handling triggers
        // the click listener that reads them.
        x = (int) event.getX();
        y = (int) event.getY();
        rawX = (int) event.getRawX();
        rawY = (int) event.getRawY();
        break;
      default:
        break;
    }
    return super.onTouchEvent(event);
  }

  @Override
  public void setAdTag(String feedsLogoImg, String feedsInfo, String feedsLogoText) {
    showFeedbackLogo(feedsLogoImg, feedsInfo, feedsLogoText);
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
    mIvBg.setImageBitmap(bitmap);
  }

  @Override
  public void setBgClick(final OnADWidgetItemClickListener onViewClickListener) {
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // The Analysis is built before the listener check. Any exception from the chain leaves the
        // default new Analysis(), so a click is still reported.
        Analysis analysis = new Analysis();
        try {
          analysis =
                  Analysis.defaultInit(rawX, rawY, x, y, false, Constants.TriggerAction.CLICK)
                          .setArea(NativeManager.from().getArea(view))
                          .setStoreParam(NativeManager.from().handlerJump(view));
        } catch (Throwable ignored) {
        }
        if (onViewClickListener != null) {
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
    // Like the setters below it, this forwards directly to the card built in initView.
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
    // Passes true as the last argument, where the landscape end view passes false.
    mVideoEndView.setVideoEndViewECommerce(adItemData, source, true);
  }

  @Override
  public View getView() {
    return this;
  }


  /**
   * Each call creates a new feedback view from the logo image, info and text, then adds it 20 dp
   * from the top-left corner. Being added after initView's children, it draws above the column,
   * the close button and the bottom strip.
   */
  public void showFeedbackLogo(String feedsLogoImg, String feedsInfo, String feedsLogoText) {
    feedBackView = new UnifiedFeedBackView.BuilderNewFeedBack(getContext(), feedsLogoImg, feedsInfo, feedsLogoText).getSimpleView();
    LayoutParams adLogoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    adLogoParams.addRule(ALIGN_PARENT_TOP);
    adLogoParams.addRule(ALIGN_PARENT_LEFT);
    adLogoParams.leftMargin = DensityUtils.dip2px(getContext(), AD_TAG_MARGIN);
    adLogoParams.topMargin = DensityUtils.dip2px(getContext(), AD_TAG_MARGIN);
    addView(feedBackView, adLogoParams);

  }
}
