/*
 * Draws one horizontal strip of app facts for an ad: name, developer, version and three underlined
 * links, separated by thin divider views. The caller uses setDataBg, which stores the ad and its
 * source for later clicks, hides the strip when FiveElementCheckUtil.shouldShowElement is false,
 * and otherwise applies one of two colour sets before filling in the text. Each link opens a
 * PrivacyPermissionDialog on its own tab. The two style methods shrink the text widths for reward
 * half-banner layouts.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.FiveElementCheckUtil;

public class EndingElementView extends LinearLayout {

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
    private View viewFifth;
    /**
     * Read when a link is clicked rather than when listeners are set. Both stay null until
     * setDataBg runs.
     */
    private ADItemData mAdItemData;
    private String mSourceAppend;

    public EndingElementView(Context context) {
        this(context, null);
    }

    public EndingElementView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndingElementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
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
        tvPermission.setIncludeFontPadding(false);
        tvPrivacy.setIncludeFontPadding(false);
        tvDescription.setIncludeFontPadding(false);

        tvAppName.setMaxLines(1);
        // The name is limited to 5 ems and the developer to 10, each on one line ending in an
        // ellipsis, so long values cannot push the links off the strip.
        tvAppName.setMaxEms(5);
        tvAppName.setEllipsize(TextUtils.TruncateAt.END);

        tvDeveloper.setMaxLines(1);
        tvDeveloper.setMaxEms(10);
        tvDeveloper.setEllipsize(TextUtils.TruncateAt.END);
        tvAppName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvPermission.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);

        // The underline flag is ORed in so the paint flags already set are kept.
        tvPermission.setPaintFlags(tvPermission.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacy.setPaintFlags(tvPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvDescription.setPaintFlags(tvDescription.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        tvPermission.setText(StringDecoder.decode(new byte[]{}, 253));
        tvPrivacy.setText(StringDecoder.decode(new byte[]{}, 102));
        tvDescription.setText(ByteXorDecoder.decode(new byte[]{}, 229));


        viewFirst = new View(context);
        viewSecond = new View(context);
        viewThird = new View(context);
        viewFourth = new View(context);
        viewFifth = new View(context);

        // All five dividers share one params object: 1dp wide, 10dp tall, with 5dp margins on each
        // side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = DensityUtils.dip2px(context, 10f);
        params.width = DensityUtils.dip2px(context, 1f);
        params.leftMargin = params.rightMargin = DensityUtils.dip2px(context, 5f);

        // On screen the order is name, developer, version, privacy, permission and description,
        // with a divider between each pair.
        addView(tvAppName);
        addView(viewFirst, params);
        addView(tvDeveloper);
        addView(viewSecond, params);
        addView(tvVersion);
        addView(viewThird, params);
        addView(tvPrivacy);
        addView(viewFourth, params);
        addView(tvPermission);
        addView(viewFifth, params);
        addView(tvDescription);

        // Listeners are attached once here, and each click uses whatever data setDataBg stored
        // last.
        setPrivacyListener();
    }

    /**
     * Returns without changes when the ad or its NormalAppInfo is null. Any exception from the
     * getters is swallowed, leaving the earlier text in place.
     */
    private void setData(ADItemData itemData, String sourceAppend) {
        if (itemData == null) {
            return;
        }
        if (itemData.getNormalAppInfo() == null) {
            return;
        }

        try {
            NormalAppInfo info = itemData.getNormalAppInfo();
            tvAppName.setText(info.getName());
            tvDeveloper.setText(info.getDeveloper());
            // The version is shown as a fixed decoded prefix followed by the version name.
            tvVersion.setText(StringDecoder.decode(new byte[]{}, 159) + info.getVersionName());
        } catch (Exception ignored) {
        }
    }


    /**
     * Unlike setDataWhiteBg, this checks for null data before colouring, so a null ad leaves the
     * colours as they were.
     */
    private void setDataBlackBg(ADItemData itemData, String sourceAppend) {
        if (itemData == null) {
            return;
        }
        if (itemData.getNormalAppInfo() == null) {
            return;
        }
        String blackBg = ByteXorDecoder.decode(new byte[]{}, 1);
        tvAppName.setTextColor(Color.parseColor(blackBg));
        tvDeveloper.setTextColor(Color.parseColor(blackBg));
        tvVersion.setTextColor(Color.parseColor(blackBg));
        tvPermission.setTextColor(Color.parseColor(blackBg));
        tvPrivacy.setTextColor(Color.parseColor(blackBg));
        tvDescription.setTextColor(Color.parseColor(blackBg));

        String blackBgLine = StringDecoder.decode(new byte[]{}, 213);
        viewFirst.setBackgroundColor(Color.parseColor(blackBgLine));
        viewSecond.setBackgroundColor(Color.parseColor(blackBgLine));
        viewThird.setBackgroundColor(Color.parseColor(blackBgLine));
        viewFourth.setBackgroundColor(Color.parseColor(blackBgLine));
        viewFifth.setBackgroundColor(Color.parseColor(blackBgLine));

        setData(itemData, sourceAppend);
    }

    /**
     * Recolours all text and dividers even when the ad is null, and then setData returns early.
     */
    private void setDataWhiteBg(ADItemData itemData, String sourceAppend) {

        String whiteBg = StringDecoder.decode(new byte[]{}, 185);
        tvAppName.setTextColor(Color.parseColor(whiteBg));
        tvDeveloper.setTextColor(Color.parseColor(whiteBg));
        tvVersion.setTextColor(Color.parseColor(whiteBg));
        tvPermission.setTextColor(Color.parseColor(whiteBg));
        tvPrivacy.setTextColor(Color.parseColor(whiteBg));
        tvDescription.setTextColor(Color.parseColor(whiteBg));

        String whiteBgLine = ByteXorDecoder.decode(new byte[]{}, 88);
        viewFirst.setBackgroundColor(Color.parseColor(whiteBgLine));
        viewSecond.setBackgroundColor(Color.parseColor(whiteBgLine));
        viewThird.setBackgroundColor(Color.parseColor(whiteBgLine));
        viewFourth.setBackgroundColor(Color.parseColor(whiteBgLine));
        viewFifth.setBackgroundColor(Color.parseColor(whiteBgLine));

        setData(itemData, sourceAppend);
    }

    /**
     * Dark mode selects the set named white and light mode the set named black. When
     * shouldShowElement is false the strip is set to GONE and nothing is filled in.
     */
    public void setDataBg(ADItemData itemData, boolean isDarkMode, String sourceAppend) {
        mAdItemData = itemData;
        mSourceAppend = sourceAppend;
        if (!FiveElementCheckUtil.shouldShowElement(itemData)) {
            //不展示
            setVisibility(GONE);
        } else {
            if (isDarkMode) {
                setDataWhiteBg(itemData, sourceAppend);
            } else {
                setDataBlackBg(itemData, sourceAppend);
            }
        }
    }

    /**
     * For style 103 the version is capped at 27dp and 9 ems on a single line, the developer at 6
     * ems and the name at 4.
     */
    public void setRewardHalfBannerStyle103() {
        tvDeveloper.setMaxEms(6);
        tvAppName.setMaxEms(4);
        tvVersion.setMaxWidth(DensityUtils.dip2px(getContext(), 27f));
        tvVersion.setMaxEms(9);
        tvVersion.setEllipsize(TextUtils.TruncateAt.END);
        tvVersion.setSingleLine();
    }

    /**
     * For style 3 the version is capped at 52dp on a single line and the developer at 8 ems,
     * giving the version more room than style 103.
     */
    public void setRewardHalfBannerStyle3() {
        tvDeveloper.setMaxEms(8);
        tvAppName.setMaxEms(4);
        tvVersion.setMaxWidth(DensityUtils.dip2px(getContext(), 52f));
        tvVersion.setEllipsize(TextUtils.TruncateAt.END);
        tvVersion.setSingleLine();
    }

    private void setPrivacyListener() {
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

    /**
     * Builds a new dialog on each click from the stored ad and source. The tab index picks the
     * page: 0 for privacy, 1 for permission and 2 for description.
     */
    private void showPrivacyDialog(int tab) {
        PrivacyPermissionDialog privacyPermissionDialog = new PrivacyPermissionDialog(getContext(), mAdItemData, mSourceAppend);
        if (!privacyPermissionDialog.isShowing()) {
            privacyPermissionDialog.show(tab);
        }
    }
}
