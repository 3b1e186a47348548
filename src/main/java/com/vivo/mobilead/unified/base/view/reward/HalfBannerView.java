/*
 * Builds the half-screen banner shown with a rewarded video ad: a vertical root layout holding an
 * info view (icon, title, description, score row) above an install button. One of the style
 * setters adds an ending-element view and sets the background, padding and top/left mode. Then
 * render fills every child from an ADItemData. Touch coordinates captured on ACTION_UP feed the
 * click analytics sent from onClick. A pre-draw listener, registered on attach and removed after
 * its first run, applies the e-commerce mark using the item, title and mode stored by render and
 * the style setter, so both should run before the first draw.
 */
package com.vivo.mobilead.unified.base.view.reward;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.RetentionPopWinStyleConfig;
import com.vivo.ad.model.Video;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.ad.video.video.HalfBannerInfoView;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.viewcallback.S1View;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.EndingElementView;
import com.vivo.mobilead.unified.base.view.HalfBannerEndingElementView;
import com.vivo.mobilead.unified.base.view.area.BannerBtnAdInstallView;
import com.vivo.mobilead.util.ADECommerceMarkUtils;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;
import java.util.List;

public class HalfBannerView extends LinearLayout implements View.OnClickListener, S1View {
    /**
     * Coordinates of the most recent ACTION_UP, in screen space (raw) and view space.
     * dispatchTouchEvent overwrites them and onClick reads them, so a click reports where the
     * finger was lifted.
     */
    private int mX = 0;
    private int mY = 0;
    private int mRawX = 0;
    private int mRawY = 0;
    /**
     * Marker substring that refreshMiddleText searches for; its position splits the reward text
     * into three colour spans.
     */
    private String rewardText = StringDecoder.decode(new byte[]{}, 198);
    // 1: banner on top, 2: banner on the left
    private int mHalfBannerMode = 1;
    private String promptText = StringDecoder.decode(new byte[]{}, 6);
    private String buttonText = ByteXorDecoder.decode(new byte[]{}, 211);
    private String footerText = StringDecoder.decode(new byte[]{}, 193);
    /**
     * Set by render and read later by the pre-draw listener, so the mark uses whatever item was
     * rendered last.
     */
    private ADItemData mADItemData;
    private String mSourceAppend;
    private LinearLayout mRootView;
    private HalfBannerInfoView mHalfBannerInfoView;

    private OnADWidgetItemClickListener mOnADWidgetClickListener;
    private BannerBtnAdInstallView mAdInstallView;
    /**
     * The title actually shown: the video title, or the app name when the five-element check
     * passes. It is passed on to the e-commerce mark.
     */
    private String mTitleString;
    private EndingElementView mEndingElementView;
    private HalfBannerEndingElementView mHalfBannerEndingElementView;
    /**
     * Kept so setStyle2 can hand it to an ending view created after setDialogListener was called.
     */
    private PrivacyPermissionDialog.OnDialogListener mDialogListener;

    /**
     * All constructors chain to the three-argument one, so the info view and install button exist
     * as soon as the object is built.
     */
    public HalfBannerView(Context context) {
        this(context, null);
    }


    public HalfBannerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Creates the install button in its larger form with scroll-click turned off and adds it under
     * the info view. Margins are given in dp and converted to pixels. setStyle3 later casts these
     * params back to LinearLayout.LayoutParams to change the margins, so they must stay that type.
     */
    private void initADButton(LinearLayout mCenterButtonContainer) {
        mAdInstallView = new BannerBtnAdInstallView(getContext());
        mAdInstallView.setBtnBigger();
        mAdInstallView.setScrollClcikEnable(false);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtils.dip2px(getContext(), 21.3f);
        layoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 18);
        mCenterButtonContainer.addView(mAdInstallView, layoutParams);
    }

    /**
     * One-shot listener. It unregisters itself before doing any work, so the mark is applied once
     * per attach. It returns true so the pending frame still draws. Mode 1 maps to the TOP layout
     * and any other value to LEFT.
     */
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
            ADECommerceMarkUtils.setECommerceMark(getContext(), mADItemData,
                    mHalfBannerInfoView.getTvTitle(), mTitleString, mAdInstallView,
                    HalfBannerView.this, mHalfBannerMode == 1 ? DynamicUtil.HalfType.TOP : DynamicUtil.HalfType.LEFT, 2);
            return true;
        }
    };

    /**
     * Builds the fixed part of the hierarchy. The root fills this view and centres its children
     * horizontally. Adding the info view before the button fixes their top-to-bottom order. The
     * style setters append further children below these two.
     */
    private void initView() {
        setId(ViewUtils.generateViewId());
        // Taps anywhere on the banner that no child consumes end up in onClick.
        setOnClickListener(this);
        mRootView = new LinearLayout(getContext());
        mRootView.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mRootView.setLayoutParams(layoutParams);
        mRootView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(mRootView);

        mHalfBannerInfoView = new HalfBannerInfoView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView.addView(mHalfBannerInfoView, params);
        initADButton(mRootView);
    }

    /**
     * Records coordinates before passing the event on, so they are already set when the click
     * fires after the release. The event is always dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mRawX = (int) ev.getRawX();
            mRawY = (int) ev.getRawY();
            mX = (int) ev.getX();
            mY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow. Re-attaching registers the listener
        // again, so the mark is reapplied each time.
        getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
    }

    /**
     * Does nothing until setBgClick supplies a listener. Otherwise it reports a click with the
     * last ACTION_UP coordinates and the CLICK trigger.
     */
    @Override
    public void onClick(View v) {
        if (mOnADWidgetClickListener != null) {
            Analysis analysis = Analysis.defaultInit(mRawX, mRawY, mX, mY,
                    false, Constants.TriggerAction.CLICK)
                    .setNative(v);
            mOnADWidgetClickListener.onClick(v, analysis);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Covers the case where the view is detached before it ever drew, so the listener does not
        // stay registered.
        getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
    }

    /**
     * Shows a coloured reward hint in the info view. It returns early, leaving the view unchanged,
     * when the ad config, the click-reward style list, its first entry or that entry's award-hint
     * prefix is missing or empty. Only the first entry of the list is used.
     */
    public void refreshMiddleText(ADItemData adItemData) {
        String adButtonText = ByteXorDecoder.decode(new byte[]{}, 111);
        if (adItemData.getAdConfig() == null || adItemData.getAdConfig().getClickRewardStyleList() == null) {
            return;
        }
        List<RetentionPopWinStyleConfig> clickRewardStyleList = adItemData.getAdConfig().getClickRewardStyleList();
        if (clickRewardStyleList == null || clickRewardStyleList.size() <= 0) {
            return;
        }
        RetentionPopWinStyleConfig config = clickRewardStyleList.get(0);
        if (config == null || config.getAwardHintPrefix() == null || config.getAwardHintPrefix().isEmpty()) {
            return;
        }

        // When the advertised app is already installed, it switches to the alternate text and
        // rewrites the shared config entry itself (triggering behaviour 10 and a new prefix).
        // Later readers of that config therefore see the changed values.
        if (adItemData.getNormalAppInfo() != null && adItemData.getAdConfig() != null) {
            if (CommonHelper.isAppInstalled(getContext(), adItemData.getNormalAppInfo().getAppPackage())) {
                adButtonText = ByteXorDecoder.decode(new byte[]{}, 174);
                config.setTriggeringBehavior(10);
                config.setAwardHintPrefix(ByteXorDecoder.decode(new byte[]{}, 189));
            }
        }
        // Guarantees the marker is present, appending it when absent, so indexOf normally finds
        // it.
        if (!adButtonText.contains(rewardText)) {
            adButtonText += rewardText;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(adButtonText);
        // Colours the text in three runs. Example: length 10 with the marker at 6 gives spans 0–6,
        // 6–8 and 8–10. The text is shown only when the marker is found.
        int start = adButtonText.indexOf(rewardText);
        if (start != -1) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 130))), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 110))), start, (start + 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 67))), start + 2, adButtonText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHalfBannerInfoView.showRewardText(spannableStringBuilder);
        }
    }

    /**
     * Stores the item and source string, then stops early if the item has no video. In that case
     * only the fields change and none of the child views are updated.
     */
    @Override
    public void render(@NonNull ADItemData item, String s) {
        mADItemData = item;
        mSourceAppend = s;
        Video video = item.getVideo();
        if (video == null) {
            return;
        }
        mTitleString = video.getTitle();
        //五元素开关
        boolean shouldShowElement = FiveElementCheckUtil.shouldShowElement(item);
        NormalAppInfo normalAppInfo = item.getNormalAppInfo();
        // The app name replaces the video title only when the five-element check passes and app
        // info exists.
        if (shouldShowElement && normalAppInfo != null) {
            mTitleString = normalAppInfo.getName();
        }
        String descString = video.getDesc();
        video.getPreviewImgUrl();
        String iconUrl = "";
        Bitmap logoBitmap = null;
        NormalAppInfo appInfo = item.getNormalAppInfo();
        iconUrl = AdItemDataUtil.getIconUrl(item);
        // Icons with this URL suffix load asynchronously. The bitmap stays null, so the icon is
        // first cleared and then filled on the UI thread via post once loading succeeds. Other
        // icons are read synchronously from MaterialHelper.
        if (!TextUtils.isEmpty(iconUrl) && iconUrl.endsWith(StringDecoder.decode(new byte[]{}, 11))) {
            // animated icon is loaded asynchronously
            VivoImageloader.get().loadImage(iconUrl, new SimpleImageLoadLoadListener() {
                @Override
                public void onSuccess(final String urlString, final byte[] targetBps, final File file) {
                    super.onSuccess(urlString, targetBps, file);
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            mHalfBannerInfoView.setIconGif(targetBps, file);
                        }
                    });
                }
            });
        } else {
            logoBitmap = MaterialHelper.from().getBitmap(iconUrl);
        }
        mHalfBannerInfoView.setIcon(logoBitmap);
        mHalfBannerInfoView.setTitle(mTitleString);
        mHalfBannerInfoView.setDesc(descString);
        // -1 marks "no score". It stays -1 when there is no app info, which hides the score row
        // whenever the five-element display is on.
        float score = -1;
        String downloadCount = "";
        long appSize = 0;
        if (appInfo != null) {
            score = appInfo.getScore();
            downloadCount = appInfo.getDownloadCount();
            appSize = appInfo.getSize();
        }
        if (shouldShowElement) {
            if (score == -1) {
                mHalfBannerInfoView.setLlScoreState(false);
            } else {
                mHalfBannerInfoView.setLlScoreState(true);
                mHalfBannerInfoView.setScore(score);
                mHalfBannerInfoView.setDownloadCount(downloadCount);
                mHalfBannerInfoView.setAppSize(appSize);
            }
        } else {
            // When the five-element check fails, the score, download count and size are not shown
            // at all.
            mHalfBannerInfoView.hideSixElement();
        }
        setDownloadBtn(item);
        // Ending views exist only after a style setter has run, so that setter must precede render
        // for them to receive the item.
        if (mEndingElementView != null) {
            mEndingElementView.setDataBg(item, true, mSourceAppend);
        }
        if (mHalfBannerEndingElementView != null) {
            mHalfBannerEndingElementView.setDataBg(item, true, mSourceAppend);
        }
    }

    /**
     * The listener is kept for setStyle2 and forwarded immediately if its ending view already
     * exists, so either call order reaches that view.
     */
    @Override
    public void setDialogListener(PrivacyPermissionDialog.OnDialogListener onDialogListener) {
        mDialogListener = onDialogListener;
        if (mHalfBannerEndingElementView != null) {
            mHalfBannerEndingElementView.setDialogListener(onDialogListener);
        }
    }

    /**
     * One listener serves both the whole-banner click (through onClick) and the icon click.
     */
    @Override
    public void setBgClick(OnADWidgetItemClickListener bgIconClickListener) {
        this.mOnADWidgetClickListener = bgIconClickListener;
        if (mHalfBannerInfoView != null) {
            mHalfBannerInfoView.setIconClick(bgIconClickListener);
        }
    }

    /**
     * Affects only the install button; the banner and icon keep the listener from setBgClick.
     */
    @Override
    public void setBtnClick(OnADWidgetItemClickListener btnClickListener) {
        if (mAdInstallView != null) {
            mAdInstallView.setOnAWClickListener(btnClickListener);
        }
    }

    @Override
    public void setDownloadBtn(ADItemData adItemData) {
        if (mAdInstallView != null) {
            mAdInstallView.setText(adItemData);
        }
    }

    /**
     * Y position of the last ACTION_DOWN, compared with the release position in onTouchEvent.
     */
    private float mDownY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // swallow the release of a vertical drag
                if (Math.abs(event.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Left-side layout (mode 2). It adds an EndingElementView 18 dp below the button, applies a
     * gradient background and bottom-aligned padding, and limits the description to one line of at
     * most 247 dp. Each call adds another ending view to the root.
     */
    public void setStyle103() {
        mEndingElementView = new EndingElementView(getContext());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtils.dip2px(getContext(), 18f);
        mRootView.addView(mEndingElementView, layoutParams);
        mHalfBannerMode = 2;
        mRootView.setGravity(Gravity.BOTTOM);
        setBackground(DynamicUtil.getGradientTopLeftTopBottomDrawable(getContext(), 16, ByteXorDecoder.decode(new byte[]{}, 89)));
        int horizontalPadding = DensityUtils.dip2px(getContext(), 23.3f);
        int bottomPadding = DensityUtils.dip2px(getContext(), 16);
        mRootView.setPadding(horizontalPadding, 0, horizontalPadding, bottomPadding);
        // 设置描述文字宽度
        TextView descView = mHalfBannerInfoView.getDescView();
        if (descView != null) {
            descView.setMaxWidth(DensityUtils.dip2px(getContext(), 247f));
            descView.setEllipsize(TextUtils.TruncateAt.END);
            descView.setSingleLine();
        }
        mEndingElementView.setRewardHalfBannerStyle103();
    }

    /**
     * Top layout (mode 1) using HalfBannerEndingElementView. It receives the dialog listener
     * stored earlier, and the root gets wider side padding plus top padding.
     */
    public void setStyle2() {
        mHalfBannerEndingElementView = new HalfBannerEndingElementView(getContext());
        mHalfBannerEndingElementView.setDialogListener(mDialogListener);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRootView.addView(mHalfBannerEndingElementView, layoutParams);
        mHalfBannerMode = 1;
        mRootView.setGravity(Gravity.BOTTOM);

        setBackground(DynamicUtil.getGradientTopLeftTopRightDrawable(getContext(), 16, StringDecoder.decode(new byte[]{}, 12)));

        int horizontalPadding = DensityUtils.dip2px(getContext(), 46.3f);
        int paddingTop = DensityUtils.dip2px(getContext(), 29.6f);
        int bottomPadding = DensityUtils.dip2px(getContext(), 16f);
        mRootView.setPadding(horizontalPadding, paddingTop, horizontalPadding, bottomPadding);
    }

    /**
     * Top layout (mode 1) with an EndingElementView. It shrinks the button margins from 21.3/18 dp
     * to 17/14 dp by editing the existing layout params in place, and limits the description to
     * one ellipsized line.
     */
    public void setStyle3() {
        mEndingElementView = new EndingElementView(getContext());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRootView.addView(mEndingElementView, layoutParams);
        mHalfBannerMode = 1;
        mRootView.setGravity(Gravity.BOTTOM);
        setBackground(DynamicUtil.getGradientTopLeftTopRightDrawable(getContext(), 16, ByteXorDecoder.decode(new byte[]{}, 248)));
        int horizontalPadding = DensityUtils.dip2px(getContext(), 30f);
        int bottomPadding = DensityUtils.dip2px(getContext(), 18f);
        mRootView.setPadding(horizontalPadding, 0, horizontalPadding, bottomPadding);
        LayoutParams btnLayoutParams = (LayoutParams) mAdInstallView.getLayoutParams();
        btnLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 17);
        btnLayoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 14);

        // 描述文字单行显示
        TextView descView = mHalfBannerInfoView.getDescView();
        if (descView != null) {
            descView.setMaxLines(1);
            descView.setEllipsize(TextUtils.TruncateAt.END);
            descView.setSingleLine();
        }
        mEndingElementView.setRewardHalfBannerStyle3();
    }
}
