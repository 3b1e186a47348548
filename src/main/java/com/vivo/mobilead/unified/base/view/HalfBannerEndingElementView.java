/*
 * Two-row, centred block of small text for app details. The first row shows the app name,
 * developer and a prefixed version; the second shows three underlined links. Thin dividers
 * separate the items in each row. setDataBg stores the ad item and source, then either hides the
 * block when the five-element check fails or applies the white or black palette and fills the
 * first row. Tapping a link builds a new privacy/permission dialog from the stored item and the
 * listener given to setDialogListener, and shows it with type 0, 1 or 2.
 */
package com.vivo.mobilead.unified.base.view;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.FiveElementCheckUtil;

public class HalfBannerEndingElementView extends LinearLayout {
    private TextView tvAppName;
    private TextView tvDeveloper;
    private TextView tvVersion;
    private TextView tvPermission;
    private TextView tvPrivacy;
    private TextView tvDescription;

    private View viewFirst;
    private View viewSecond;
    private View viewThird;
    private View viewFourth;

    private String mSourceAppend;

    private ADItemData mAdItemData;
    private PrivacyPermissionDialog privacyPermissionDialog;
    /**
     * Read at tap time, so it can be set before or after setDataBg.
     */
    private PrivacyPermissionDialog.OnDialogListener mDialogListener;

    public HalfBannerEndingElementView(Context context) {
        this(context, null);
    }

    public HalfBannerEndingElementView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfBannerEndingElementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        initView(context);
    }

    private void initView(Context context) {
        tvAppName = new TextView(context);
        tvDeveloper = new TextView(context);
        tvVersion = new TextView(context);
        tvPermission = new TextView(context);
        tvPrivacy = new TextView(context);
        tvDescription = new TextView(context);
        tvAppName.setIncludeFontPadding(false);
        tvDeveloper.setIncludeFontPadding(false);
        tvVersion.setIncludeFontPadding(false);
        // The version text is a single line, at most 64dp wide, and is cut with an ellipsis at the
        // end.
        tvVersion.setMaxWidth(DensityUtils.dip2px(context, 64));
        tvVersion.setEllipsize(TextUtils.TruncateAt.END);
        tvVersion.setSingleLine();
        tvPermission.setIncludeFontPadding(false);
        tvPrivacy.setIncludeFontPadding(false);
        tvDescription.setIncludeFontPadding(false);

        // Width caps keep the first row short: the name gets 64dp and the developer 136dp, each
        // one line with an ellipsis at the end.
        tvAppName.setMaxLines(1);
        tvAppName.setMaxWidth(DensityUtils.dip2px(context, 64));
        tvAppName.setEllipsize(TextUtils.TruncateAt.END);
        tvDeveloper.setMaxLines(1);
        tvDeveloper.setMaxWidth(DensityUtils.dip2px(context, 136));
        tvDeveloper.setEllipsize(TextUtils.TruncateAt.END);
        tvAppName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvPermission.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        // Only the three link views are underlined; the first-row detail texts stay plain.
        tvPermission.setPaintFlags(tvPermission.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacy.setPaintFlags(tvPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvDescription.setPaintFlags(tvDescription.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The link labels are set once here and do not change with the ad.
        tvPermission.setText(ByteXorDecoder.decode(new byte[]{}, 136));
        tvPrivacy.setText(ByteXorDecoder.decode(new byte[]{}, 146));
        tvDescription.setText(StringDecoder.decode(new byte[]{}, 135));

        viewFirst = new View(context);
        viewSecond = new View(context);
        viewThird = new View(context);
        viewFourth = new View(context);
        // One LayoutParams is shared by all four dividers, making each 1dp wide and 10dp tall with
        // 5dp margins on both sides, centred vertically in its row.
        LinearLayout.LayoutParams lpView = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpView.gravity = Gravity.CENTER_VERTICAL;
        lpView.height = DensityUtils.dip2px(context, 10);
        lpView.width = DensityUtils.dip2px(context, 1);
        lpView.leftMargin = DensityUtils.dip2px(context, 5);
        lpView.rightMargin = DensityUtils.dip2px(context, 5);

        // The first row lays out name, divider, developer, divider, version. It spans the full
        // width and centres its children.
        LinearLayout llFirst = new LinearLayout(context);
        llFirst.setGravity(Gravity.CENTER);
        llFirst.setOrientation(LinearLayout.HORIZONTAL);
        llFirst.addView(tvAppName);
        llFirst.addView(viewFirst, lpView);
        llFirst.addView(tvDeveloper);
        llFirst.addView(viewSecond, lpView);
        llFirst.addView(tvVersion);
        LayoutParams llLayoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(llFirst, llLayoutParams1);

        // The second row lists privacy before permission and sits 5dp below the first row.
        LinearLayout llSecond = new LinearLayout(context);
        llSecond.setGravity(Gravity.CENTER);
        llSecond.setOrientation(LinearLayout.HORIZONTAL);
        llSecond.addView(tvPrivacy);
        llSecond.addView(viewThird, lpView);
        llSecond.addView(tvPermission);
        llSecond.addView(viewFourth, lpView);
        llSecond.addView(tvDescription);
        LayoutParams llLayoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llLayoutParams2.topMargin = DensityUtils.dip2px(context, 5);
        addView(llSecond, llLayoutParams2);
        // Dialog type codes are 1 for permission, 0 for privacy and 2 for description.
        tvPermission.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog(1);
            }
        });
        tvPrivacy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog(0);
            }
        });
        tvDescription.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog(2);
            }
        });

    }

    private void setData(ADItemData adItemData, String sourceAppend) {
        // A null item or null app info leaves all three first-row texts unchanged, although the
        // colours the caller has already set still apply.
        if (adItemData == null || adItemData.getNormalAppInfo() == null) {
            return;
        }
        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        tvAppName.setText(normalAppInfo.getName());
        tvDeveloper.setText(normalAppInfo.getDeveloper());
        // The version label is a fixed prefix joined to the version name. A null version name
        // appears as the text "null", because of Java string concatenation.
        tvVersion.setText(StringDecoder.decode(new byte[]{}, 11) + normalAppInfo.getVersionName());
    }

    /*黑色背景*/
    private void setDataBlackBg(ADItemData adItemData, String sourceAppend) {
        // Black-background palette: one colour for all six texts and another for the four
        // dividers, applied before the data is filled in.
        String color_gray1 = ByteXorDecoder.decode(new byte[]{}, 28);
        tvAppName.setTextColor(Color.parseColor(color_gray1));
        tvDeveloper.setTextColor(Color.parseColor(color_gray1));
        tvVersion.setTextColor(Color.parseColor(color_gray1));
        tvPermission.setTextColor(Color.parseColor(color_gray1));
        tvPrivacy.setTextColor(Color.parseColor(color_gray1));
        tvDescription.setTextColor(Color.parseColor(color_gray1));
        String color_gray2 = StringDecoder.decode(new byte[]{}, 171);
        viewFirst.setBackgroundColor(Color.parseColor(color_gray2));
        viewSecond.setBackgroundColor(Color.parseColor(color_gray2));
        viewThird.setBackgroundColor(Color.parseColor(color_gray2));
        viewFourth.setBackgroundColor(Color.parseColor(color_gray2));
        setData(adItemData, sourceAppend);
    }

    /*白色背景*/
    private void setDataWhiteBg(ADItemData adItemData, String sourceAppend) {
        // Same steps as the black variant; only the two colour strings differ.
        String color_gray1 = StringDecoder.decode(new byte[]{}, 16);
        tvAppName.setTextColor(Color.parseColor(color_gray1));
        tvDeveloper.setTextColor(Color.parseColor(color_gray1));
        tvVersion.setTextColor(Color.parseColor(color_gray1));
        tvPermission.setTextColor(Color.parseColor(color_gray1));
        tvPrivacy.setTextColor(Color.parseColor(color_gray1));
        tvDescription.setTextColor(Color.parseColor(color_gray1));
        String color_gray2 = ByteXorDecoder.decode(new byte[]{}, 0);
        viewFirst.setBackgroundColor(Color.parseColor(color_gray2));
        viewSecond.setBackgroundColor(Color.parseColor(color_gray2));
        viewThird.setBackgroundColor(Color.parseColor(color_gray2));
        viewFourth.setBackgroundColor(Color.parseColor(color_gray2));
        setData(adItemData, sourceAppend);
    }

    private void showPrivacyDialog(int dialogType) {
        // A new dialog is created on each tap, carrying the item and source stored by setDataBg;
        // before that call both are null.
        PrivacyPermissionDialog privacyPermissionDialog = new PrivacyPermissionDialog(getContext(), mAdItemData, mSourceAppend);
        privacyPermissionDialog.setDialogListener(mDialogListener);
        if (!privacyPermissionDialog.isShowing()) {
            privacyPermissionDialog.show(dialogType);
        }
    }

    public void setDataBg(ADItemData adItemData, boolean isWhiteBg, String sourceAppend) {
        this.mAdItemData = adItemData;
        this.mSourceAppend = sourceAppend;
        // Failing the check makes the block INVISIBLE, so it keeps its layout space, and colours
        // and text are skipped. Passing the check picks the palette from isWhiteBg.
        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            if (isWhiteBg) {
                setDataWhiteBg(adItemData, sourceAppend);
            } else {
                setDataBlackBg(adItemData, sourceAppend);
            }
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    public void setDialogListener(PrivacyPermissionDialog.OnDialogListener dialogListener) {
        // Only stored here; it is applied to each dialog created on a later tap.
        this.mDialogListener = dialogListener;
    }
}
