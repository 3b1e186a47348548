/*
 * Builds and drives a 304 dp wide card dialog that holds a two-colour title, an app icon, a name
 * line, a one-line description, an install button and a quit text, stacked top to bottom in that
 * order. The constructor builds every view, so bindData must run after it; bindData fills the
 * texts, loads the icon and wires the install button. The dialog registers itself as touch
 * listener on the card, icon, button and quit text, so each ACTION_UP stores tap coordinates in
 * shared fields. Each click handler then packs those coordinates into a CoordinateInfo, reports it
 * to the DialogAreaClickListener with an area code (503 install button, 504 quit, 505 card or
 * icon) and dismisses the dialog.
 */
package com.vivo.mobilead.unified.base.view;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.EndingCardBtnAdInstallView;
import com.vivo.mobilead.unified.base.view.area.EndingCardGifView;
import com.vivo.mobilead.unified.base.view.area.EndingCardLinearLayout;
import com.vivo.mobilead.unified.base.view.dialog.VDialog;
import com.vivo.mobilead.unified.base.view.dialog.coordinate.CoordinateInfo;
import com.vivo.mobilead.unified.base.view.dialog.listener.DialogAreaClickListener;
import com.vivo.mobilead.util.AdClickComplianceUtil;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;

public class CloseVideoRetainDialog extends Dialog implements VDialog<ADItemData>, View.OnTouchListener {

    /**
     * Texts are decoded once per instance; mDefaultTextStr feeds the title and must contain the
     * marker searched for in initTitleText.
     */
    private String mDefaultTextStr = ByteXorDecoder.decode(new byte[]{}, 102);
    private String mInstallText = StringDecoder.decode(new byte[]{}, 0);
    private String mCruelQuitText = ByteXorDecoder.decode(new byte[]{}, 113);
    /**
     * Stays null until bindData gets non-null data, so the icon and card click handlers do nothing
     * before that.
     */
    private ADItemData mItemData = null;
    private Context mContext;
    private EndingCardLinearLayout mContentLayout = null;


    private TextView mTitleText;
    private EndingCardGifView mIvIcon;
    private TextView mTvAppName;
    private TextView mTvAppDesc;
    private EndingCardBtnAdInstallView mAdInstallView;

    private TextView mCruelQuit;
    /**
     * mX/mY are relative to the touched view and mRawX/mRawY are screen coordinates, both from the
     * latest ACTION_UP on any view that uses this dialog as touch listener; they are shared, so
     * each click reports the tap that just ended.
     */
    private int mX;
    private int mY;
    private int mRawX;
    private int mRawY;
    private DialogAreaClickListener mDialogAreaClickListener;


    /**
     * The whole view tree exists once the constructor returns; bindData later only fills it.
     */
    public CloseVideoRetainDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * One line of description under the name, cut with an ellipsis at the end and kept 15 dp from
     * each side.
     */
    private void initAppDescText() {

        mTvAppDesc = new TextView(mContext);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin =
                DensityUtils.dip2px(mContext, 10f);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        // A chained assignment gives the left and right margins the same 15 dp value.
        textParams.leftMargin =
                textParams.rightMargin =
                        DensityUtils.dip2px(mContext, 15f);

        mTvAppDesc.setLayoutParams(textParams);
        mTvAppDesc.setTextColor(
                Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 96)));
        mTvAppDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        mTvAppDesc.setLines(1);
        mTvAppDesc.setEllipsize(TextUtils.TruncateAt.END);
        mContentLayout.addView(mTvAppDesc, textParams);

    }

    /**
     * Bold 19 dp name line, kept to one line and ellipsized.
     */
    private void initAppNameText() {


        mTvAppName = new TextView(mContext);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin =
                DensityUtils.dip2px(mContext, 13.333333f);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        mTvAppName.setLayoutParams(textParams);
        mTvAppName.setTextColor(
                Color.parseColor(StringDecoder.decode(new byte[]{}, 186)));
        mTvAppName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f);
        mTvAppName.setEllipsize(TextUtils.TruncateAt.END);
        // These margins are set after setLayoutParams but on the same params object, and addView
        // receives that object, so they still apply.
        textParams.leftMargin =
                textParams.rightMargin =
                        DensityUtils.dip2px(mContext, 15f);
        mTvAppName.setLines(1);
        mTvAppName.setTypeface(Typeface.DEFAULT_BOLD);
        mContentLayout.addView(mTvAppName, textParams);
    }

    /**
     * The bottom-most view, with 20 dp above and below, which ends the card.
     */
    private void initCruelQuit() {

        mCruelQuit = new TextView(mContext);
        LinearLayout.LayoutParams text2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        text2Params.topMargin =
                DensityUtils.dip2px(mContext, 20f);
        text2Params.bottomMargin =
                DensityUtils.dip2px(mContext, 20f);
        text2Params.gravity = Gravity.CENTER_HORIZONTAL;
        mCruelQuit.setLayoutParams(text2Params);
        mCruelQuit.setText(mCruelQuitText);
        mCruelQuit.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 189)));
        mCruelQuit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        mCruelQuit.setTypeface(Typeface.DEFAULT_BOLD);
        mContentLayout.addView(mCruelQuit);
        mCruelQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping the quit text neither reports nor dismisses, so
                // the dialog stays open.
                if (mDialogAreaClickListener != null) {
                    // The four-argument CoordinateInfo carries no area or jump value, unlike the
                    // 505 reports.
                    CoordinateInfo coordinateInfo = new CoordinateInfo(mRawX, mRawY, mX, mY);
                    mDialogAreaClickListener.onAreaClickListener(504, coordinateInfo, Constants.TriggerAction.CLICK);
                    dismiss();
                }
            }
        });

        // Registered after the click listener, but onTouch returns false, so both run: coordinates
        // are stored on ACTION_UP before the click fires.
        mCruelQuit.setOnTouchListener(this);
    }

    /**
     * The button is a fixed 206.67 × 46 dp; its click handler is only attached in bindData, so
     * before that it reports nothing.
     */
    private void initInstallButton() {

        mAdInstallView = new EndingCardBtnAdInstallView(mContext);
        mAdInstallView.setBtnBigger();
        mAdInstallView.setInstallText(mInstallText);
        int width = DensityUtils.dp2px(mContext, 206.666666f);
        int height = DensityUtils.dp2px(mContext, 46f);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(width, height);
        btnParams.topMargin = DensityUtils.dip2px(mContext, 20f);
        btnParams.gravity = Gravity.CENTER_HORIZONTAL;

        mContentLayout.addView(mAdInstallView, btnParams);
    }

    private void initMiddleAppIcon() {

        // 12 dp is converted to pixels before it is passed to the view constructor.
        mIvIcon = new EndingCardGifView(mContext, DensityUtils.dip2px(mContext, 12));
        mIvIcon.setScaleType(ImageView.ScaleType.FIT_XY);

        // A square slot of 66.67 dp, converted to pixels, sized the same both ways.
        int mIconSize = DensityUtils.dip2px(mContext, 66.666664f);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(mIconSize, mIconSize);
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageParams.topMargin = DensityUtils.dip2px(mContext, 15f);
        mContentLayout.addView(mIvIcon, imageParams);
        mIvIcon.setOnTouchListener(this);
        mIvIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogAreaClickListener != null && mItemData != null) { //只有在可点击的时候才执行点击事件
                    boolean clickable = AdClickComplianceUtil.isEndingCardClickable(mItemData);
                    if (clickable) {
                        int mArea = 0;
                        String jumpParam = "";
                        // If either NativeManager lookup throws, the click is still reported, with
                        // area 0 and an empty jump value, or with the area only when just the jump
                        // lookup failed.
                        try {
                            mArea = NativeManager.from().getArea(v);
                            jumpParam = NativeManager.from().handlerJump(v);
                        } catch (Throwable ignored) {

                        }
                        CoordinateInfo coordinateInfo = new CoordinateInfo(mRawX, mRawY, mX, mY, mArea, jumpParam);
                        mDialogAreaClickListener.onAreaClickListener(505, coordinateInfo, Constants.TriggerAction.CLICK);
                        dismiss();
                    }
                }
            }
        });
    }

    /**
     * The title colours the text before the marker with one colour and the rest, from the marker
     * on, with another; the marker must occur in mDefaultTextStr, because indexOf then gives the
     * split point. For a 10-character string with the marker at 4, the spans cover 0–4 and 4–10.
     */
    private void initTitleText() {
        mTitleText = new TextView(mContext);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        textParams.topMargin =
                DensityUtils.dip2px(mContext, 20f);
        mTitleText.setLayoutParams(textParams);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(mDefaultTextStr);
        int index = mDefaultTextStr.indexOf(StringDecoder.decode(new byte[]{}, 90));
        spannableString
                .setSpan(new ForegroundColorSpan(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 170))), 0, index,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(
                        Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 71))), index,
                mDefaultTextStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitleText.setText(spannableString);
        mTitleText.setTypeface(Typeface.DEFAULT_BOLD);
        mContentLayout.addView(mTitleText, textParams);
    }

    private void initView() {
        // 1 is Window.FEATURE_NO_TITLE; a window feature has to be requested before
        // setContentView, which is why this comes first.
        this.requestWindowFeature(1);
        // The window background is replaced only if the dialog has a window.
        if (CloseVideoRetainDialog.this.getWindow() != null) {
            CloseVideoRetainDialog.this.getWindow()
                    .setBackgroundDrawable(ViewUtils.dynamicDrawable(mContext));
        }

        mContentLayout = new EndingCardLinearLayout(mContext);
        int width = DensityUtils.dip2px(mContext, 304f);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_HORIZONTAL;
        mContentLayout.setLayoutParams(llParams);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mContentLayout.setBackground(
                DynamicUtil.getDynamicDrawable(getContext(), 30f,
                        StringDecoder.decode(new byte[]{}, 210)));
        // The card is wrapped in a FrameLayout that becomes the content view.
        FrameLayout mGroup = new FrameLayout(mContext);
        mGroup.addView(mContentLayout);
        CloseVideoRetainDialog.this.setContentView(mGroup);
        // Only taps outside the card are kept from cancelling; the other dismiss paths still work.
        CloseVideoRetainDialog.this.setCanceledOnTouchOutside(false);

        // The call order sets the vertical order of the card's children, since each init method
        // appends to mContentLayout.
        initTitleText();

        initMiddleAppIcon();

        initAppNameText();

        initAppDescText();

        initInstallButton();

        initCruelQuit();

        // The whole card reports area 505 like the icon; the quit text, icon and button handle
        // their own clicks, so only taps elsewhere on the card reach this handler.
        mContentLayout.setOnTouchListener(this);
        mContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogAreaClickListener != null && mItemData != null) { //只有在可点击的时候才执行点击事件
                    boolean clickable = AdClickComplianceUtil.isEndingCardClickable(mItemData);
                    if (clickable) {
                        int mArea = 0;
                        String jumpParam = "";
                        try {
                            mArea = NativeManager.from().getArea(v);
                            jumpParam = NativeManager.from().handlerJump(v);
                        } catch (Throwable ignored) {

                        }
                        CoordinateInfo coordinateInfo = new CoordinateInfo(mRawX, mRawY, mX, mY, mArea, jumpParam);
                        mDialogAreaClickListener.onAreaClickListener(505, coordinateInfo, Constants.TriggerAction.CLICK);
                        dismiss();
                    }
                }
            }
        });
    }

    /**
     * The install view is cleared after the window is dismissed, whichever handler or caller
     * triggered it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mAdInstallView != null) {
            mAdInstallView.clear();
        }
    }

    /**
     * Only ACTION_UP is recorded. Returning false leaves the event unconsumed, so the view's own
     * click handling still runs and reads these values.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
                mX = (int) event.getX();
                mY = (int) event.getY();
                mRawX = (int) event.getRawX();
                mRawY = (int) event.getRawY();
                break;
        }

        return false;
    }

    @Override
    public void setAreaClickListener(DialogAreaClickListener listener) {
        this.mDialogAreaClickListener = listener;
    }

    @Override
    public void setDismissListener(OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    @Override
    public void setShowListener(OnShowListener listener) {
        setOnShowListener(listener);
    }

    /**
     * Null data is ignored and any previously bound item stays in place.
     */
    @Override
    public void bindData(ADItemData data) {
        if (data == null) {
            return;
        }
        mItemData = data;

        if (mIvIcon != null) {
            // The icon URL comes from the item; both callbacks post their view work to
            // mContentLayout so that it runs on that view's thread.
            VivoImageloader.get()
                    .loadImage(AdItemDataUtil.getIconUrl(mItemData), new SimpleImageLoadLoadListener() {

                        @Override
                        public void onSuccess(final String loadedUrl, final Bitmap loadedImage) {
                            mContentLayout.post(new SafeRunnable() {
                                @Override
                                public void safelyRun() {

                                    // A null bitmap leaves the icon as it was.
                                    if (loadedImage != null) {
                                        mIvIcon.setImageBitmap(loadedImage);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess(String imageUrl, byte[] gifData, final File gifFile) {
                            // The parent callback runs first, then the GIF is decoded when bytes
                            // or a file are present.
                            super.onSuccess(imageUrl, gifData, gifFile);
                            mContentLayout.post(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    if (gifData != null || gifFile != null) {

                                        mIvIcon.setGifRoundWithOverlayColor(
                                                ColorUtil.parseColor(
                                                        ByteXorDecoder.decode(new byte[]{}, 68)));
                                        mIvIcon.decode(gifData, gifFile);
                                    }
                                }
                            });
                        }
                    });
        }

        String title = "";
        String desc = "";
        // Video text wins over ad material text; with neither, title and description stay empty
        // strings.
        if (mItemData.getVideo() != null) {
            title = mItemData.getVideo().getTitle();
            desc = mItemData.getVideo().getDesc();
        } else if (mItemData.getAdMaterial() != null) {
            title = mItemData.getAdMaterial().getTitle();
            desc = mItemData.getAdMaterial().getSummary();
        }
        String appName = title;
        // The app's name stands in only when the title is empty: a video with an empty title and
        // app info shows the app's name instead.
        if (TextUtils.isEmpty(title) && mItemData.getNormalAppInfo() != null) {
            appName = mItemData.getNormalAppInfo().getName();
        }

        mTvAppName.setText(appName);
        mTvAppDesc.setText(desc);

        // Restyles the button for this item: text from the data, the big style, 18 dp bold text.
        mAdInstallView.setText(mItemData);
        mAdInstallView.setBtnBig();
        mAdInstallView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mAdInstallView.setTypeface(Typeface.DEFAULT_BOLD);
        mAdInstallView.setOnAWClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View v1, Analysis analysis) {
                // Reports area 503 with the area, store parameter and trigger action taken from
                // the Analysis, not Constants.TriggerAction.CLICK; a null Analysis reports nothing
                // and keeps the dialog open.
                if (mDialogAreaClickListener != null && mItemData != null && analysis != null) {

                    CoordinateInfo coordinateInfo = new CoordinateInfo(mRawX, mRawY, mX, mY, analysis.area, analysis.storeParam);
                    mDialogAreaClickListener.onAreaClickListener(503, coordinateInfo, analysis.triggerAction);
                    dismiss();
                }
            }
        });
        // The touch listener is added here, so coordinates for button taps are only recorded after
        // bindData.
        mAdInstallView.setOnTouchListener(this);

    }
}
