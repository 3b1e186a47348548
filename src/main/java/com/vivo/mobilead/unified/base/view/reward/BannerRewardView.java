/*
 * Builds a reward banner card: a root column with a background drawable holds an app icon, a row
 * of app name, version and size, a colored hint line and an action button. A developer block is
 * added below them on the first data bind. Construction lays out the empty widgets. setAdData then
 * fills them from an ADItemData, loads the icon asynchronously, and may replace the hint from the
 * ad's click-reward style config. Coordinates captured on ACTION_UP in onInterceptTouchEvent feed
 * the analytics that the root and icon click handlers report through the listener set by
 * setBtnClick. setLayoutOrientation picks a full-width or fixed-width card, applied in onLayout,
 * and a one-shot pre-draw listener registered on attach applies the e-commerce mark.
 */
package com.vivo.mobilead.unified.base.view.reward;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.RetentionPopWinStyleConfig;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.ad.view.OnBannerExpandClickListener;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.DeveloperEndingElementView;
import com.vivo.mobilead.unified.base.view.area.BannerBtnAdInstallView;
import com.vivo.mobilead.unified.base.view.area.BannerGifView;
import com.vivo.mobilead.unified.base.view.area.BannerLinearLayout;
import com.vivo.mobilead.util.ADECommerceMarkUtils;
import com.vivo.mobilead.util.AdClickComplianceUtil;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * banner 奖励样式
 */
public class BannerRewardView extends LinearLayout {

    /**
     * Text that refreshMiddleText makes sure appears in the hint; its first two characters get
     * their own color span.
     */
    private String rewardText = ByteXorDecoder.decode(new byte[]{}, 244);
    private ADItemData mItemData = null;
    private BannerLinearLayout mRootLayout;
    private BannerGifView mIvIcon;
    private BannerBtnAdInstallView mAdInstallView;
    private OnBannerExpandClickListener mBannerClickListener;
    /**
     * Hint shown in the middle line. setAdData can replace it from the first click-reward style
     * config, refreshMiddleText replaces it when the app is installed, and rewardText is appended
     * if absent.
     */
    private String mAwardHintPrefix = ByteXorDecoder.decode(new byte[]{}, 186);
    private TextView mMiddleText;
    private LinearLayout mLlAppInfo;
    private TextView mTvAppName;
    private TextView mTvAppVersion;
    private TextView mTvAppSize;
    private DeveloperEndingElementView developerEndingElementView;
    /**
     * Kept so it can be forwarded to developerEndingElementView through
     * setPermissionDialogListener.
     */
    private PrivacyPermissionDialog.OnDialogListener mPermissionDialogListener;

    public BannerRewardView(@NonNull Context context) {
        this(context, null);
    }

    public BannerRewardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors funnel here, so every instance builds its child views once at construction,
     * before any ad data exists.
     */
    public BannerRewardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Orientation values accepted by setLayoutOrientation and read in onLayout.
     */
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutOrientationMode {
    }

    /**
     * Starts as VERTICAL, so until setLayoutOrientation changes it the root card spans the full
     * width with an 18dip hint.
     */
    private @LayoutOrientationMode
    int mOrientation = VERTICAL;

    /**
     * The root column must exist and be added first, because every init helper adds its child to
     * mRootLayout. The children then stack top to bottom in call order: icon, app info row, hint,
     * button.
     */
    private void initView() {
        int generateViewId = ViewUtils.generateViewId();
        setId(generateViewId);
        mRootLayout = new BannerLinearLayout(getContext());
        int mMaxHeight = DensityUtils.dip2px(getContext(), 199.33333f);
        LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        int padding = DensityUtils.dip2px(getContext(), 15f);
        // The 15dp padding on this outer view surrounds the root card on all sides.
        setPadding(padding, padding, padding, padding);
        mRootLayout.setLayoutParams(lp);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        mRootLayout.setBackground(
                DynamicUtil.getDynamicDrawable(getContext(), 16, ByteXorDecoder.decode(new byte[]{}, 213)));
        addView(mRootLayout);
        //上方图标
        initTopAppIcon();
        //app信息
        initAppInfo(getContext());
        //初始化中间提示文本
        initMiddleText();
        //底部按钮层
        initBottomButton();
        // A background tap reports area 4 to onBgClick, only when a listener is set and the
        // compliance check allows banner clicks for the current data.
        mRootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBannerClickListener != null && AdClickComplianceUtil.isBannerClickable(mItemData)) {
                    Analysis analysis = new Analysis();
                    // The coordinates come from the last ACTION_UP recorded in
                    // onInterceptTouchEvent. If building the analysis throws, the empty Analysis
                    // created above is still reported.
                    try {
                        analysis = Analysis.defaultInit(rawX, rawY, x, y,
                                                false, Constants.TriggerAction.CLICK)
                                .setStoreParam(NativeManager.from().handlerJump(v))
                                .setArea(NativeManager.from().getArea(v));
                    } catch (Exception e) {
                    }
                    mBannerClickListener.onBgClick(mItemData, analysis, 4);
                }
            }
        });
        // Created here but attached to the root only in setAdData, which places it below the
        // button.
        developerEndingElementView = new DeveloperEndingElementView(getContext());
    }

    private void initTopAppIcon() {
        mIvIcon = new BannerGifView(getContext(), DensityUtils.dip2px(getContext(), 12));
        mIvIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        int iconSize = DensityUtils.dip2px(getContext(), 50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
        params.gravity = Gravity.CENTER;
        params.topMargin = DensityUtils.dip2px(getContext(), 15);

        if (mRootLayout != null) {
            mRootLayout.addView(mIvIcon, params);
        }
        // Icon taps behave the same as background taps: same listener and compliance checks, same
        // area code 4.
        mIvIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBannerClickListener != null && AdClickComplianceUtil.isBannerClickable(mItemData)) {
                    Analysis analysis = new Analysis();
                    try {
                        analysis = Analysis.defaultInit(rawX, rawY, x, y,
                                                false, Constants.TriggerAction.CLICK)
                                .setStoreParam(NativeManager.from().handlerJump(v))
                                .setArea(NativeManager.from().getArea(v));
                    } catch (Exception e) {
                    }
                    mBannerClickListener.onBgClick(mItemData, analysis, 4);
                }
            }
        });
    }

    /**
     * All three labels share a 13dip size and one decoded color. Name and version are limited to
     * one line of 5 and 9 ems with an end ellipsis, while size is left uncapped and has no right
     * margin.
     */
    private void initAppInfo(Context context) {
        mTvAppName = new TextView(context);
        mTvAppVersion = new TextView(context);
        mTvAppSize = new TextView(context);
        mTvAppName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTvAppVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTvAppSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

        mTvAppName.setMaxLines(1);
        mTvAppName.setMaxEms(5);
        mTvAppName.setEllipsize(TextUtils.TruncateAt.END);
        mTvAppVersion.setMaxLines(1);
        mTvAppVersion.setMaxEms(9);
        mTvAppVersion.setEllipsize(TextUtils.TruncateAt.END);
        String colorStr = StringDecoder.decode(new byte[]{}, 249);
        mTvAppName.setTextColor(Color.parseColor(colorStr));
        mTvAppVersion.setTextColor(Color.parseColor(colorStr));
        mTvAppSize.setTextColor(Color.parseColor(colorStr));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = DensityUtils.dip2px(context, 5);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.rightMargin = DensityUtils.dip2px(context, 5);
        mLlAppInfo = new LinearLayout(context);
        // Name and version share one params object, so each gets a 5dp right margin as spacing.
        mLlAppInfo.addView(mTvAppName, params);
        mLlAppInfo.addView(mTvAppVersion, params);
        mLlAppInfo.addView(mTvAppSize);
        mLlAppInfo.setOrientation(LinearLayout.HORIZONTAL);
        mLlAppInfo.setGravity(Gravity.CENTER);
        LayoutParams root_params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        root_params.gravity = Gravity.CENTER;
        root_params.topMargin = DensityUtils.dip2px(getContext(), 10);
        if (mRootLayout != null) {
            mRootLayout.addView(mLlAppInfo, root_params);
        }
    }

    /**
     * The hint is single-line, bold and ellipsized at the end, with 10dp side padding.
     * refreshMiddleText runs here before mItemData is set, so the line shows the default prefix
     * plus rewardText.
     */
    private void initMiddleText() {
        mMiddleText = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.topMargin = DensityUtils.dip2px(getContext(), 10);
        mMiddleText.setLayoutParams(params);
        mMiddleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mMiddleText.setLines(1);
        mMiddleText.setEllipsize(TextUtils.TruncateAt.END);
        mMiddleText.setTypeface(Typeface.DEFAULT_BOLD);
        mMiddleText.setPadding(DensityUtils.dip2px(getContext(), 10), 0, DensityUtils.dip2px(getContext(), 10), 0);
        refreshMiddleText();
        mRootLayout.addView(mMiddleText, params);
    }

    /**
     * Rebuilds and colors the hint from mAwardHintPrefix. When the ad's app is installed, the
     * prefix becomes a fixed decoded string. If the first click-reward style config also has a
     * non-empty prefix, that shared config object is rewritten in place with triggering behavior
     * 10 and a different prefix, so other readers of the same ADItemData see the change.
     */
    private void refreshMiddleText() {
        if (mItemData != null
                && mItemData.getNormalAppInfo() != null
                && mItemData.getAdConfig() != null
                && CommonHelper.isAppInstalled(getContext(), mItemData.getNormalAppInfo().getAppPackage())) {
            mAwardHintPrefix = StringDecoder.decode(new byte[]{}, 194);
            List<RetentionPopWinStyleConfig> clickRewardStyleList =
                    mItemData.getAdConfig().getClickRewardStyleList();
            if (clickRewardStyleList != null && clickRewardStyleList.size() > 0) {
                RetentionPopWinStyleConfig config =
                        clickRewardStyleList.get(0);
                if (config != null && config.getAwardHintPrefix() != null && !config.getAwardHintPrefix().isEmpty()) {
                    config.setTriggeringBehavior(10);
                    config.setAwardHintPrefix(ByteXorDecoder.decode(new byte[]{}, 123));
                }
            }
        }

        // The contains check keeps repeated refreshes from appending rewardText more than once.
        if (!mAwardHintPrefix.contains(rewardText)) {
            mAwardHintPrefix += rewardText;
        }

        SpannableStringBuilder sb = new SpannableStringBuilder(mAwardHintPrefix);
        int index = mAwardHintPrefix.indexOf(rewardText);
        if (index == -1) {
            return;
        }

        // Three spans split the text: everything before rewardText, its first two characters, and
        // the rest. For a 10-character hint whose rewardText starts at 6, the ranges are 0–6, 6–8
        // and 8–10.
        sb.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 190))),
                0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 133))),
                index, index + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 41))),
                index + 2, mAwardHintPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mMiddleText.setText(sb);
    }

    /**
     * The button is full width and 41.33dp high, with 10dp vertical and 15dp horizontal margins.
     * As the last child added in initView, it sits at the bottom until setAdData appends the
     * developer block.
     */
    private void initBottomButton() {
        mAdInstallView = new BannerBtnAdInstallView(getContext());
        int height = DensityUtils.dp2px(getContext(), 41.33f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        int tbMargin = DensityUtils.dip2px(getContext(), 10);
        int lrMargin = DensityUtils.dip2px(getContext(), 15);
        params.topMargin = tbMargin;
        params.leftMargin = lrMargin;
        params.rightMargin = lrMargin;
        params.bottomMargin = tbMargin;

        mRootLayout.addView(mAdInstallView, params);
        // A button click reports area 3 to onBtnClick using the analysis supplied by the button.
        // The call is dropped if the listener, the data or the analysis is null.
        mAdInstallView.setOnAWClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View view, Analysis analysis) {
                if (mBannerClickListener == null || mItemData == null || analysis == null) {
                    return;
                }
                mBannerClickListener.onBtnClick(mItemData, analysis, 3);
            }
        });
    }

    /**
     * Binds ad data in order: icon load, app info labels, button style, optional hint override,
     * developer block. It can run more than once, because the developer view is added only while
     * it has no parent.
     */
    public void setAdData(ADItemData itemData) {
        mItemData = itemData;
        if (mIvIcon != null) {
            // Each result is applied through post, which runs it on this view's UI thread, so the
            // loader's callback never touches mIvIcon directly.
            VivoImageloader.get().loadImage(
                    AdItemDataUtil.getIconUrl(mItemData), new SimpleImageLoadLoadListener() {
                        @Override
                        public void onSuccess(String imageUrl, final Bitmap loadedImage) {
                            BannerRewardView.this.post(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    if (loadedImage != null) {
                                        mIvIcon.setImageBitmap(loadedImage);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess(String imageUrl, final byte[] loadedImageBytes, final File loadedImageCacheFile) {
                            super.onSuccess(imageUrl, loadedImageBytes, loadedImageCacheFile);
                            BannerRewardView.this.post(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    if (loadedImageBytes != null || loadedImageCacheFile != null) {
                                        mIvIcon.setGifRoundWithOverlayColor(ColorUtil.parseColor(ByteXorDecoder.decode(new byte[]{}, 9)));
                                        mIvIcon.decode(loadedImageBytes, loadedImageCacheFile);
                                    }
                                }
                            });
                        }
                    });
        }
        // Name, version and size are filled only when the five-element check passes, and any
        // exception leaves the labels as they were. The size is divided by 1024 before the decoded
        // suffix is appended, so 2048 shows as 2.
        if (FiveElementCheckUtil.shouldShowElement(mItemData)) {
            try {
                NormalAppInfo normalAppInfo = mItemData.getNormalAppInfo();
                if (normalAppInfo != null) {
                    mTvAppName.setText(normalAppInfo.getName());
                    mTvAppVersion.setText(StringDecoder.decode(new byte[]{}, 6) + normalAppInfo.getVersionName());
                    mTvAppSize.setText(normalAppInfo.getSize() / 1024L + ByteXorDecoder.decode(new byte[]{}, 185));
                }
            } catch (Exception e) {
            }
        }
        mAdInstallView.setText(mItemData);
        mAdInstallView.setBtnBig();
        mAdInstallView.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 65)));
        // With no configured button color, a state-list drawable built from two fixed decoded
        // colors is used. Otherwise a drawable in the ad's own button color is used.
        if (TextUtils.isEmpty(AdItemDataUtil.getBtnColor(mItemData))) {
            mAdInstallView.setBackground(
                    DynamicUtil.createStateListDrawable(getContext(), 30, StringDecoder.decode(new byte[]{}, 143),
                            ByteXorDecoder.decode(new byte[]{}, 98)));
        } else {
            mAdInstallView.setBackground(DynamicUtil
                    .createDrawableByColor(getContext(), 30, AdItemDataUtil.getBtnColor(mItemData)));
        }
        mAdInstallView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mAdInstallView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // A non-empty prefix on the first click-reward style config replaces the hint and triggers
        // a refresh. That refresh may still override it when the app is installed.
        if (itemData != null &&
                itemData.getAdConfig() != null &&
                itemData.getAdConfig().getClickRewardStyleList() != null) {
            List<RetentionPopWinStyleConfig> clickRewardStyleList =
                    itemData.getAdConfig().getClickRewardStyleList();
            if (clickRewardStyleList != null && clickRewardStyleList.size() > 0) {
                RetentionPopWinStyleConfig config =
                        clickRewardStyleList.get(0);
                if (config != null && config.getAwardHintPrefix() != null && !config.getAwardHintPrefix().isEmpty()) {
                    mAwardHintPrefix = config.getAwardHintPrefix();
                    refreshMiddleText();
                }
            }
        }
        // The developer view gets true only when DensityUtils reports orientation 1, and false
        // otherwise.
        if (DensityUtils.getOrientation(getContext()) == 1) {
            developerEndingElementView.setDataBg(mItemData, true, "");
        } else {
            developerEndingElementView.setDataBg(mItemData, false, "");
        }
        LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.bottomMargin = DensityUtils.dip2px(getContext(), 13);
        // The parent check keeps repeated setAdData calls from adding the same view again, which
        // Android rejects for a view that already has a parent.
        if (developerEndingElementView.getParent() == null) {
            mRootLayout.addView(developerEndingElementView, params);
        }
    }

    public void setBtnClick(OnBannerExpandClickListener clickListener) {
        mBannerClickListener = clickListener;
    }

    /**
     * Only a real change triggers requestLayout. The new card width and hint size are applied in
     * onLayout.
     */
    public void setLayoutOrientation(@LayoutOrientationMode int orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    /**
     * Last ACTION_UP coordinates seen by this view, both raw screen values and values relative to
     * this view. The root and icon click handlers read them.
     */
    public int rawX, rawY, x, y;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recording here, before the event reaches the child, has the values ready when the
        // child's click handler runs on that same ACTION_UP. Returning the super result leaves
        // event dispatch unchanged.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            rawX = (int) ev.getRawX();
            rawY = (int) ev.getRawY();
            x = (int) ev.getX();
            y = (int) ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * After normal layout, edits the root's params object in place according to mOrientation.
     * VERTICAL matches the parent width with an 18dip hint, and HORIZONTAL fixes the width at
     * 233dp with a 16dip hint.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mRootLayout == null) return;
        if (mRootLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) mRootLayout.getLayoutParams();
            switch (mOrientation) {
                case VERTICAL:
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mMiddleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    break;
                case HORIZONTAL:
                    params.width = DensityUtils.dip2px(getContext(), 233);
                    mMiddleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stored and forwarded at once. developerEndingElementView is created in initView, so it is
     * already non-null after construction.
     */
    public void setPermissionDialogListener(PrivacyPermissionDialog.OnDialogListener listener) {
        this.mPermissionDialogListener = listener;
        if (developerEndingElementView != null) {
            developerEndingElementView.setPermissionDialogListener(mPermissionDialogListener);
        }
    }

    /**
     * Removes itself on the first pre-draw, so the e-commerce mark is applied once per attach
     * using the app name text current at that moment. Returning true lets the frame draw.
     */
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
            ADECommerceMarkUtils.setECommerceMark(getContext(), mItemData,
                    mTvAppName, String.valueOf(mTvAppName.getText()), mAdInstallView, mRootLayout);
            return true;
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on every attach, so a view that is detached and reattached applies the mark
        // again.
        getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener on detach covers a view that was detached before it ever drew.
        getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
    }
}
