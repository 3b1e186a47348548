/*
 * Builds a horizontal row of three small clickable text links whose colors and labels come from
 * decoder calls. Each link reports a click and then opens a PrivacyPermissionDialog. The host must
 * call setAdItemData before a click can open anything, because showPrivacyDialog returns early
 * while the ad data is null. setDialogListener is optional; its listener is handed to each new
 * dialog. The clicked link is remembered in mShowPermissionDefault (0, 1 or 2) and passed to the
 * dialog's show method, while setShadowLayer, setTextColor and updatePrivacy restyle all three
 * links after construction.
 */
package com.vivo.ad.view;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ReportUtil;

public class PrivacyAndPermission extends LinearLayout {

    /**
     * The three links are created once in initView and kept as fields so the styling setters can
     * reach them; their child order (privacy, permission, description) is what the insert indexes
     * in updatePrivacy depend on.
     */
    private TextView mTvPrivacy;
    private TextView mTvPermission;
    private TextView mTvDescription;

    /**
     * Holds the most recently created dialog; a new instance replaces it on every link click.
     */
    private PrivacyPermissionDialog mDialog;
    private PrivacyPermissionDialog.OnDialogListener mListener;

    private ADItemData mAdItemData;
    /**
     * Source tag passed to both the click report and the dialog; it starts as an empty string and
     * is overwritten by setAdItemData with whatever value it is given.
     */
    private String mSourceAppend = "";

    /**
     * Records which link was clicked last: 0 for privacy, 1 for permission, 2 for description.
     * Each click handler writes it just before showPrivacyDialog reads it.
     */
    private int mShowPermissionDefault;


    /**
     * Only this constructor is public, so the view is built in code, and initView always runs
     * through the chained private constructors.
     */
    public PrivacyAndPermission(@NonNull Context context) {
        this(context, null);
    }

    private PrivacyAndPermission(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private PrivacyAndPermission(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Sets up the three links at 11 dip with fixed margins: 7 dp on both sides of the privacy link
     * and 7 dp to the right of the permission link, while the description link gets default
     * wrap-content params.
     */
    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);

        mTvPrivacy = new TextView(getContext());
        mTvPermission = new TextView(getContext());
        mTvDescription = new TextView(getContext());

        mTvPrivacy.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 218)));
        mTvPrivacy.setText(ByteXorDecoder.decode(new byte[]{}, 17));
        mTvPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

        mTvPermission.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 25)));
        mTvPermission.setText(StringDecoder.decode(new byte[]{}, 195));
        mTvPermission.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

        mTvDescription.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 195)));
        mTvDescription.setText(ByteXorDecoder.decode(new byte[]{}, 26));
        mTvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

        LayoutParams privacyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        privacyParams.gravity = Gravity.CENTER_VERTICAL;
        privacyParams.leftMargin = DensityUtils.dp2px(getContext(), 7);
        privacyParams.rightMargin = DensityUtils.dp2px(getContext(), 7);

        LayoutParams permissionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        permissionParams.gravity = Gravity.CENTER_VERTICAL;
        permissionParams.rightMargin = DensityUtils.dp2px(getContext(), 7);

        addView(mTvPrivacy, privacyParams);
        addView(mTvPermission, permissionParams);
        addView(mTvDescription);


        mTvPrivacy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler records its link index first, then reports the click with the
                // current ad data and source, and only then tries to open the dialog, so the
                // report is sent even when the dialog is skipped for missing ad data.
                mShowPermissionDefault = 0;
                ReportUtil.reportPrivacyPolicyDialogClick(mAdItemData,mSourceAppend);
                showPrivacyDialog();
            }
        });

        mTvPermission.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowPermissionDefault = 1;
                ReportUtil.reportPrivacyPolicyDialogClick(mAdItemData,mSourceAppend);
                showPrivacyDialog();
            }
        });

        mTvDescription.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowPermissionDefault = 2;
                ReportUtil.reportPrivacyPolicyDialogClick(mAdItemData,mSourceAppend);
                showPrivacyDialog();
            }
        });
    }

    /**
     * Creates a fresh dialog on every click from the current context, ad data and source, attaches
     * the listener if one is set, and shows it at the recorded link index unless it is already
     * showing.
     */
    private void showPrivacyDialog() {
        if (mAdItemData == null) {
            // Without ad data no dialog is built, so clicks made before setAdItemData only produce
            // the report.
            return;
        }
        mDialog = new PrivacyPermissionDialog(getContext(), mAdItemData, mSourceAppend);
        if (mDialog != null && mListener != null) {
            mDialog.setDialogListener(mListener);
        }
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show(mShowPermissionDefault);
        }
    }

    /**
     * Stores the ad and its source for later clicks; a dialog that is already open keeps the
     * values it was built with.
     */
    public void setAdItemData(ADItemData data, String sourceAppend) {
        mAdItemData = data;
        mSourceAppend = sourceAppend;
    }

    public void setDialogListener(PrivacyPermissionDialog.OnDialogListener listener) {
        mListener = listener;
    }

    /**
     * Applies the same shadow radius, offset and color to every link.
     */
    public void setShadowLayer(float radius, float dx, float dy, int shadowColor) {
        if (mTvPrivacy != null) {
            mTvPrivacy.setShadowLayer(radius, dx, dy, shadowColor);
        }
        if (mTvPermission != null) {
            mTvPermission.setShadowLayer(radius, dx, dy, shadowColor);
        }
        if (mTvDescription != null) {
            mTvDescription.setShadowLayer(radius, dx, dy, shadowColor);
        }
    }


    /**
     * Replaces the decoder-supplied colors of all three links with one ARGB color int.
     */
    public void setTextColor(int color) {
        if (mTvPrivacy != null) {
            mTvPrivacy.setTextColor(color);
        }
        if (mTvPermission != null) {
            mTvPermission.setTextColor(color);
        }
        if (mTvDescription != null) {
            mTvDescription.setTextColor(color);
        }
    }

    // Restyles the three links as underlined text and inserts thin divider lines between them.
    public void updatePrivacy(int color,int sp){
        if (mTvPrivacy != null) {
            mTvPrivacy.setTextColor(color);
            mTvPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
            TextPaint paint = mTvPrivacy.getPaint();
            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setUnderlineText(true);
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);

            LinearLayout.LayoutParams privacyParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            privacyParams.gravity = Gravity.CENTER_VERTICAL;
            // Margins drop to zero because the divider bars added below, with 4 dp on each side,
            // now provide the spacing between links.
            privacyParams.leftMargin = 0;
            privacyParams.rightMargin = 0;
            mTvPrivacy.setLayoutParams(privacyParams);
        }
        Context context = getContext();
        View blank = new View(context);
        // Each divider is a 1 by 8 dp, vertically centred bar whose color comes from a decoder
        // call.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8));
        lineParams.leftMargin = DensityUtils.dip2px(context, 4);
        lineParams.rightMargin = DensityUtils.dip2px(context, 4);
        lineParams.gravity = Gravity.CENTER_VERTICAL;
        blank.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 62)));
        // Inserting at index 1 places the bar between the privacy and permission links, so the
        // children become privacy, bar, permission, description.
        addView(blank, 1, lineParams);

        if (mTvPermission != null) {
            mTvPermission.setTextColor(color);
            mTvPermission.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
            TextPaint paint = mTvPermission.getPaint();
            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setUnderlineText(true);
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            LinearLayout.LayoutParams permissionParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            permissionParams.gravity = Gravity.CENTER_VERTICAL;
            permissionParams.leftMargin = 0;
            permissionParams.rightMargin = 0;
            mTvPermission.setLayoutParams(permissionParams);
        }

        View blank1 = new View(context);
        LinearLayout.LayoutParams lineParams1 = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8));
        lineParams1.leftMargin = DensityUtils.dip2px(context, 4);
        lineParams1.rightMargin = DensityUtils.dip2px(context, 4);
        lineParams1.gravity = Gravity.CENTER_VERTICAL;
        blank1.setBackgroundColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 135)));
        // After the first insert the permission link sits at index 2, so index 3 puts this second
        // bar between permission and description, giving privacy, bar, permission, bar,
        // description.
        addView(blank1, 3, lineParams1);

        if (mTvDescription != null) {
            mTvDescription.setTextColor(color);
            mTvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
            TextPaint paint = mTvDescription.getPaint();
            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setUnderlineText(true);
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            descriptionParams.gravity = Gravity.CENTER_VERTICAL;
            descriptionParams.leftMargin = 0;
            descriptionParams.rightMargin = 0;
            mTvDescription.setLayoutParams(descriptionParams);
        }
    }
}
