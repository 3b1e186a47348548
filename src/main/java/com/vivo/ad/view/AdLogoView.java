/*
 * Shows a small horizontal ad tag: an optional logo image, the tag text (cut to ten characters)
 * and a small feedback indicator on a default background. setLogoData stores the ad item and the
 * caller's dialog listeners, then parserData looks up the logo bitmap in the cache or loads it,
 * and either way ends in setTagData and setData, which fill the child views. Tapping the tag opens
 * a feedback dialog through its builder, whose show, dismiss and feedback callbacks update the
 * isFeedbackShow and isFeedback flags. Once feedback is given, further taps show a toast instead
 * of the dialog.
 */
package com.vivo.ad.view;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.ad.feedback.FeedBackDialog;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.listener.ThresholdClickListener;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;

public class AdLogoView extends LinearLayout {

    private ImageView mLogImage;
    private TextView mTagText;

    private ADItemData mAdItemData;
    private String mSourceAppend;
    /**
     * Tag text longer than this is cut to its first 10 characters and a decoded suffix is added,
     * so at most 10 original characters are shown.
     */
    private final int MAX_TAG_LENGTH = 10;

    private DialogInterface.OnShowListener mOnShowListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * Both colors are final, so each constructor must parse them before calling initView, which
     * reads them.
     */
    private final int defaultBgColor;
    private final int defaultTvColor;

    private ImageView mFeedbackIndicator;
    /**
     * Set only by feedbackListener once a reason is submitted; nothing in this class clears it, so
     * after that every click only shows the toast.
     */
    private boolean isFeedback = false;
    /**
     * True between the dialog's onShow and onDismiss callbacks, and exposed through
     * isFeedBackShow.
     */
    private boolean isFeedbackShow = false;

    public AdLogoView(@NonNull Context context) {
        super(context);
        defaultBgColor = Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 83));
        defaultTvColor = Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 84));
        // Field initializers such as onClickListener have already run by this point, so initView
        // can register them.
        initView();
    }

    public AdLogoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        defaultBgColor = Color.parseColor(StringDecoder.decode(new byte[]{}, 55));
        defaultTvColor = Color.parseColor(StringDecoder.decode(new byte[]{}, 170));
        initView();
    }

    public AdLogoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultBgColor = Color.parseColor(StringDecoder.decode(new byte[]{}, 159));
        defaultTvColor = Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 104));
        initView();
    }

    private void initView() {
        setTag(StringDecoder.decode(new byte[]{}, 119));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // 4dp left and right, 2dp top and bottom, converted to pixels for this screen.
        int pHor = DensityUtils.dp2px(getContext(), 4f);
        int pVer = DensityUtils.dp2px(getContext(), 2f);
        setPadding(pHor, pVer, pHor, pVer);

        mTagText = new TextView(getContext());
        mTagText.setMaxLines(1);
        mTagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        mTagText.setTextColor(defaultTvColor);
        addView(mTagText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The indicator is added after the text; the logo image is later inserted at index 0, so
        // the order stays image, text, indicator.
        mFeedbackIndicator = new ImageView(getContext());
        mFeedbackIndicator.setVisibility(GONE);
        mFeedbackIndicator.setScaleType(ImageView.ScaleType.FIT_XY);
        mFeedbackIndicator.setImageDrawable(AssetsTool.getDrawable(getContext(), ByteXorDecoder.decode(new byte[]{}, 29)));
        // A 6.5 by 3.73 dp image with a 2dp gap from the text, hidden until setData finds feedback
        // entries.
        LayoutParams feedbackParams = new LayoutParams(DensityUtils.dp2px(getContext(), 6.5f), DensityUtils.dp2px(getContext(), 3.73f));
        feedbackParams.leftMargin = DensityUtils.dip2px(getContext(), 2);
        addView(mFeedbackIndicator, feedbackParams);

        setOnClickListener(onClickListener);
        setTagBackground(defaultBgColor, null);
    }

    /**
     * Does nothing without an item; both load outcomes end in setTagData, and a failure passes a
     * null bitmap so the logo text falls back into the tag text.
     */
    private void parserData() {
        if (mAdItemData == null) return;
        Bitmap bitmap = MaterialHelper.from().getBitmap(mAdItemData.getAdLogo());
        if (bitmap == null) {
            VivoImageloader.get().loadImage(mAdItemData.getAdLogo(), new SimpleImageLoadLoadListener() {

                @Override
                public void onFail(VivoAdError error) {
                    setTagData(null, mAdItemData.getAdText(), mAdItemData.getTag());
                }

                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    setTagData(bitmap, mAdItemData.getAdText(), mAdItemData.getTag());
                }

            });
        } else {
            setTagData(bitmap, mAdItemData.getAdText(), mAdItemData.getTag());
        }
    }

    public void setData(Bitmap bitmap, String logoText, String tagText) {
        // A null tag becomes empty so the length check and concatenation below cannot fail.
        if (tagText == null) tagText = "";
        if (bitmap == null) {
            // Without a logo image, the logo text is put in front of the tag text
            if (!TextUtils.isEmpty(logoText)) {
                // For example, logoText "AB" and tagText "CD" give "ABCD" when there is no image.
                tagText = logoText + tagText;
            }
            if (mLogImage != null) mLogImage.setVisibility(GONE);
        } else {
            // The image view is created once on the first bitmap and reused; with a null bitmap it
            // is only hidden, not removed.
            if (mLogImage == null) {
                // An 11dp square with a 3dp right margin before the text.
                int imageSize = DensityUtils.dp2px(getContext(), 11f);
                mLogImage = new ImageView(getContext());
                mLogImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LayoutParams imageViewParams = new LayoutParams(imageSize, imageSize);
                imageViewParams.rightMargin = DensityUtils.dp2px(getContext(), 3f);
                addView(mLogImage, 0, imageViewParams);
            }
            mLogImage.setImageBitmap(bitmap);
            mLogImage.setVisibility(VISIBLE);
        }
        // A 12-character text keeps characters 0 to 9 plus the suffix; a text of exactly 10 is
        // shown unchanged.
        String text = tagText.length() > MAX_TAG_LENGTH ?
                tagText.substring(0, MAX_TAG_LENGTH) + ByteXorDecoder.decode(new byte[]{}, 127) : tagText;
        mTagText.setText(text);

        // The indicator shows only when the current item has at least one feedback entry; before
        // setLogoData has run there is no item, so it stays hidden.
        if (mAdItemData != null && mAdItemData.getFeedbacks() != null && mAdItemData.getFeedbacks().size() > 0) {
            mFeedbackIndicator.setVisibility(VISIBLE);
        } else {
            mFeedbackIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * A null item is ignored and the previous item, listeners and views are kept; the listeners
     * are stored before parserData so later dialog callbacks can reach them.
     */
    public void setLogoData(ADItemData adItemData, String sourceAppend, DialogInterface.OnShowListener showListener, DialogInterface.OnDismissListener dismissListener) {
        if (adItemData == null) {
            return;
        }
        mOnShowListener = showListener;
        mOnDismissListener = dismissListener;
        mSourceAppend = sourceAppend;
        mAdItemData = adItemData;
        parserData();
    }

    /**
     * Replaces the whole background with a new drawable; initView uses this with the default color
     * and null radii.
     */
    public void setTagBackground(int colorInt, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(colorInt);
        drawable.setCornerRadii(radii);
        setBackground(drawable);
    }

    public void setTagData(Bitmap bitmap, String logoText, String tagText) {
        setData(bitmap, logoText, tagText);
    }

    public boolean isFeedBackShow() {
        return isFeedbackShow;
    }

    public void setTagBackground(GradientDrawable drawable) {
        setBackground(drawable);
    }

    private OnClickListener onClickListener = new ThresholdClickListener() {
        @Override
        public void onThreadholdClick(View v) {
            if (isFeedback) {
                toast();
                return;
            }

            // The dialog gets this view's wrapper listeners, which update isFeedbackShow before
            // forwarding to the caller's listeners.
            FeedBackDialog.Builder builder = new FeedBackDialog.Builder(getContext());
            builder.setSourceAppend(mSourceAppend).setAdItemData(mAdItemData).setDismissListener(dismissListener).setShowListener(showListener).
                    setFeedbackListener(feedbackListener).showFeedback();
        }
    };

    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {

        @Override
        public void onShow(DialogInterface dialog) {
            isFeedbackShow = true;
            if (mOnShowListener != null) {
                mOnShowListener.onShow(dialog);
            }
        }
    };

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            isFeedbackShow = false;
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(dialog);
            }
        }
    };

    /**
     * A short toast centered on screen, shown in place of the dialog once feedback has been given.
     */
    private void toast() {
        Toast toast = Toast.makeText(getContext(), StringDecoder.decode(new byte[]{}, 242), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private FeedBackDialog.FeedbackListener feedbackListener = new FeedBackDialog.FeedbackListener() {

        @Override
        public void onFeedback(String reason) {
            isFeedback = true;
        }
    };
}
