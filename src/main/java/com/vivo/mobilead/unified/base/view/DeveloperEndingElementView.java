/*
 * Single horizontal row of small text: the developer name followed by three underlined links,
 * separated by thin dividers. setDataBg is the entry point. It stores the ad item and source
 * string, then either hides the row when the five-element check fails or colours the text and
 * dividers and fills in the developer. Tapping a link builds a new privacy/permission dialog from
 * the stored values and shows it with type 0, 1 or 2, so setDataBg and the listener setter should
 * run before the row can be tapped.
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

/**
 * 五要素------开发者信息
 */
public class DeveloperEndingElementView extends LinearLayout {
	/**
	 * Set in setDataBg and read only when a link is tapped to build the dialog.
	 */
	private ADItemData mAdItemData;

	private TextView tvDeveloper;
	private TextView tvPermission;
	private TextView tvPrivacy;
	private TextView tvDescription;
	private View viewFirst;
	private View viewSecond;
	private View viewThird;

	private String mSourceAppend;

	/**
	 * Handed to each dialog at tap time, so setting it after setDataBg still takes effect for
	 * later taps.
	 */
	private PrivacyPermissionDialog.OnDialogListener mPermissionDialogListener;

	public DeveloperEndingElementView(Context context) {
		this(context, null);
	}

	public DeveloperEndingElementView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DeveloperEndingElementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		initView(context);
	}

	private void initView(Context context) {
		tvDeveloper = new TextView(context);
		tvPermission = new TextView(context);
		tvPrivacy = new TextView(context);
		tvDescription = new TextView(context);

		tvDeveloper.setIncludeFontPadding(false);
		tvPermission.setIncludeFontPadding(false);
		tvPrivacy.setIncludeFontPadding(false);
		tvDescription.setIncludeFontPadding(false);
		tvDeveloper.setMaxLines(1);
		// The developer text is one line, capped at 20 ems and ellipsized at the end. setDataBg
		// narrows the cap to 12 ems on a non-white background.
		tvDeveloper.setMaxEms(20);
		tvDeveloper.setEllipsize(TextUtils.TruncateAt.END);

		tvDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		tvPermission.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		tvPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);

		//设置下划线
		tvPermission.setPaintFlags(tvPermission.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
		tvPrivacy.setPaintFlags(tvPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvDescription.setPaintFlags(tvDescription.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// The link labels are set once here and do not depend on the ad; only the developer text
		// does.
		tvPermission.setText(ByteXorDecoder.decode(new byte[]{}, 158));
		tvPrivacy.setText(StringDecoder.decode(new byte[]{}, 170));
		tvDescription.setText(StringDecoder.decode(new byte[]{}, 75));

		viewFirst = new View(context);
		viewSecond = new View(context);
		viewThird = new View(context);

		// A single LayoutParams is reused for all three dividers, making each 1dp wide and 10dp
		// tall with 5dp on both sides.
		LayoutParams lvTopParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lvTopParams.height = DensityUtils.dip2px(context, 10f);
		lvTopParams.width = DensityUtils.dip2px(context, 1f);
		lvTopParams.leftMargin = DensityUtils.dip2px(context, 5f);
		lvTopParams.rightMargin = DensityUtils.dip2px(context, 5f);

		// Children are laid out left to right as developer, divider, privacy, divider, permission,
		// divider, description.
		this.addView(tvDeveloper);
		this.addView(viewFirst, lvTopParams);
		this.addView(tvPrivacy);
		this.addView(viewSecond, lvTopParams);
		this.addView(tvPermission);
		this.addView(viewThird, lvTopParams);
		this.addView(tvDescription);

		setPrivacyListener();
	}

	private void setData(ADItemData adItemData, String sourceAppend) {
		// A missing item or missing app info leaves the developer text as it was.
		if (adItemData == null || adItemData.getNormalAppInfo() == null){
			return;
		}
		// Any exception while reading or setting the developer is swallowed, which also leaves the
		// previous text in place.
		try {
			NormalAppInfo data = adItemData.getNormalAppInfo();
			tvDeveloper.setText(data.getDeveloper());
		}catch (Exception e){
		}
	}

	public void setPermissionDialogListener(PrivacyPermissionDialog.OnDialogListener listener) {
		this.mPermissionDialogListener = listener;
	}

	private void setPrivacyListener() {
		// Dialog type codes are 1 for the permission link, 0 for privacy and 2 for the description
		// link.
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

	public void setDataBg(ADItemData adItemData, boolean isWhiteBg,String sourceAppend) {
		this.mAdItemData = adItemData;
		this.mSourceAppend = sourceAppend;
		// When the check fails, the row becomes GONE and its colours and text are not touched. The
		// item and source are still stored before this return.
		if (!FiveElementCheckUtil.shouldShowElement(adItemData)) {
			this.setVisibility(GONE);
			return;
		}
		String mTextColor = StringDecoder.decode(new byte[]{}, 4);
		tvDeveloper.setTextColor(Color.parseColor(mTextColor));
		tvPermission.setTextColor(Color.parseColor(mTextColor));
		tvPrivacy.setTextColor(Color.parseColor(mTextColor));
		tvDescription.setTextColor(Color.parseColor(mTextColor));
		String mDividerColor = ByteXorDecoder.decode(new byte[]{}, 85);
		viewFirst.setBackgroundColor(Color.parseColor(mDividerColor));
		viewSecond.setBackgroundColor(Color.parseColor(mDividerColor));
		viewThird.setBackgroundColor(Color.parseColor(mDividerColor));

		// A non-white background narrows the developer text to 12 ems. A white background keeps
		// whatever cap is already set.
		if (!isWhiteBg) {
			tvDeveloper.setMaxEms(12);
		}
		setData(adItemData, sourceAppend);
	}

	private void showPrivacyDialog(final int type) {
		// A new dialog is created on each tap, carrying the stored item, source and listener, and
		// is shown with the tapped link's type.
		final PrivacyPermissionDialog privacyPermissionDialog = new PrivacyPermissionDialog(getContext(), mAdItemData, mSourceAppend);
		privacyPermissionDialog.setDialogListener(mPermissionDialogListener);
		if (!privacyPermissionDialog.isShowing()) {
			privacyPermissionDialog.show(type);
		}
	}
}
