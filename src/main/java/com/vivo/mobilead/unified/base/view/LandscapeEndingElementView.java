/*
 * Builds a two-row app information strip and fills it from an ad's app info. The constructor
 * creates every child once: a top row of app name, developer and version, and a bottom row of
 * underlined privacy, permission and description links, with a thin divider view between each
 * pair. setDataBg is the only public entry. It stores the ad and source string, and hides the
 * whole view when FiveElementCheckUtil.shouldShowElement rejects the ad. Otherwise it applies a
 * white-background or black-background color set, then setData writes the texts. The link clicks
 * read the stored fields, so they carry whatever setDataBg last stored, or null before it has run.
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
 * 应用信息类 UI：用于展示应用详情
 * 五要素
 * 第一行：应用名称 | 开发者 | 版本号
 * 第二行：隐私 | 权限 | 介绍
 */
public class LandscapeEndingElementView extends LinearLayout {
	private ADItemData mAdItemData;

	private PrivacyPermissionDialog privacyPermissionDialog;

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

	public LandscapeEndingElementView(Context context) {
		this(context, null);
	}

	public LandscapeEndingElementView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LandscapeEndingElementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		initView(context);
	}

	private void initView(Context context) {
		tvAppName = new TextView(context);
		tvDeveloper = new TextView(context);
		tvVersion = new TextView(context);
		tvPermission = new TextView(context);
		tvPrivacy = new TextView (context);
		tvDescription = new TextView(context);

		// Font padding is turned off on all six labels so each row is only as tall as its 9dp
		// glyphs.
		tvAppName.setIncludeFontPadding(false);
		tvDeveloper.setIncludeFontPadding(false);
		tvVersion.setIncludeFontPadding(false);
		tvPermission.setIncludeFontPadding(false);
		tvPrivacy.setIncludeFontPadding(false);
		tvDescription.setIncludeFontPadding(false);

		// Only the name and developer are capped, at 5 and 10 ems on one line with an ending
		// ellipsis. The version label has no width limit, so a long version widens the top row.
		tvAppName.setMaxLines(1);
		tvAppName.setMaxEms(5);
		tvAppName.setEllipsize(TextUtils.TruncateAt.END);
		tvDeveloper.setMaxLines(1);
		tvDeveloper.setMaxEms(10);
		tvDeveloper.setEllipsize(TextUtils.TruncateAt.END);

		tvAppName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
		tvDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
		tvVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
		tvPermission.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
		tvPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
		tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);

		//设置下划线
		tvPermission.setPaintFlags(tvPermission.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
		tvPrivacy.setPaintFlags(tvPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvDescription.setPaintFlags(tvDescription.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// The three link labels get fixed texts from the decoders here. setData never changes
		// them; it writes only the top row.
		tvPermission.setText(StringDecoder.decode(new byte[]{}, 75));
		tvPrivacy.setText(StringDecoder.decode(new byte[]{}, 202));
		tvDescription.setText(ByteXorDecoder.decode(new byte[]{}, 112));

		viewFirst = new View(context);
		viewSecond = new View(context);
		viewThird = new View(context);
		viewFourth = new View(context);

		// One LayoutParams instance (1dp wide, 10dp tall, 5dp margin on each side) is shared by
		// all four dividers, so changing it after this point changes every divider at once.
		LayoutParams lvTopParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lvTopParams.height = DensityUtils.dip2px(context, 10f);
		lvTopParams.width = DensityUtils.dip2px(context, 1f);
		lvTopParams.leftMargin = DensityUtils.dip2px(context, 5f);
		lvTopParams.rightMargin = DensityUtils.dip2px(context, 5f);

		LinearLayout topLayout = new LinearLayout(context);
		topLayout.setGravity(Gravity.CENTER);
		topLayout.setOrientation(HORIZONTAL);
		topLayout.addView(tvAppName);
		topLayout.addView(viewFirst, lvTopParams);
		topLayout.addView(tvDeveloper);
		topLayout.addView(viewSecond, lvTopParams);
		topLayout.addView(tvVersion);
		LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(topLayout, topParams);

		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setGravity(Gravity.CENTER);
		bottomLayout.setOrientation(HORIZONTAL);
		bottomLayout.addView(tvPrivacy);
		bottomLayout.addView(viewThird, lvTopParams);
		bottomLayout.addView(tvPermission);
		bottomLayout.addView(viewFourth, lvTopParams);
		bottomLayout.addView(tvDescription);
		LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// This 5dp top margin is the only gap between the two rows.
		bottomParams.topMargin = DensityUtils.dip2px(context, 5f);
		this.addView(bottomLayout, bottomParams);

		// Each link opens the dialog with its own type: privacy 0, permission 1, description 2.
		// The bottom row shows privacy before permission, so the index order differs from the
		// on-screen order.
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
	 * With a null ad or no NormalAppInfo this returns early and leaves the earlier texts in place,
	 * though the colors the callers applied still take effect. The version text is a decoded
	 * prefix joined with getVersionName(), and string concatenation turns a null version name into
	 * the text "null".
	 */
	private void setData(ADItemData adItemData, String sourceAppend) {
		if (adItemData == null || adItemData.getNormalAppInfo() == null){
			return;
		}
		NormalAppInfo data = adItemData.getNormalAppInfo();
		tvAppName.setText(data.getName());
		tvDeveloper.setText(data.getDeveloper());
		tvVersion.setText(StringDecoder.decode(new byte[]{}, 134) + data.getVersionName());
	}

	/**
	 * Colors are set before setData because setData may return early. Color.parseColor throws
	 * IllegalArgumentException for a string it cannot parse, and then no text is written.
	 */
	private void setDataBlackBg(ADItemData adItemData, String sourceAppend) {
		String textColor = StringDecoder.decode(new byte[]{}, 239);
		tvAppName.setTextColor(Color.parseColor(textColor));
		tvDeveloper.setTextColor(Color.parseColor(textColor));
		tvVersion.setTextColor(Color.parseColor(textColor));
		tvPermission.setTextColor(Color.parseColor(textColor));
		tvPrivacy.setTextColor(Color.parseColor(textColor));
		tvDescription.setTextColor(Color.parseColor(textColor));

		String dividerColor = StringDecoder.decode(new byte[]{}, 95);
		viewFirst.setBackgroundColor(Color.parseColor(dividerColor));
		viewSecond.setBackgroundColor(Color.parseColor(dividerColor));
		viewThird.setBackgroundColor(Color.parseColor(dividerColor));
		viewFourth.setBackgroundColor(Color.parseColor(dividerColor));

		setData(adItemData, sourceAppend);
	}

	/**
	 * Same steps as setDataBlackBg, with a different pair of text and divider colors.
	 */
	private void setDataWhiteBg(ADItemData adItemData, String sourceAppend) {
		String textColor = StringDecoder.decode(new byte[]{}, 78);
		tvAppName.setTextColor(Color.parseColor(textColor));
		tvDeveloper.setTextColor(Color.parseColor(textColor));
		tvVersion.setTextColor(Color.parseColor(textColor));
		tvPermission.setTextColor(Color.parseColor(textColor));
		tvPrivacy.setTextColor(Color.parseColor(textColor));
		tvDescription.setTextColor(Color.parseColor(textColor));

		String dividerColor = StringDecoder.decode(new byte[]{}, 16);
		viewFirst.setBackgroundColor(Color.parseColor(dividerColor));
		viewSecond.setBackgroundColor(Color.parseColor(dividerColor));
		viewThird.setBackgroundColor(Color.parseColor(dividerColor));
		viewFourth.setBackgroundColor(Color.parseColor(dividerColor));

		setData(adItemData, sourceAppend);
	}

	public void setDataBg(ADItemData adItemData, boolean isWhiteBg,String sourceAppend) {
		this.mAdItemData = adItemData;
		this.mSourceAppend = sourceAppend;
		// The ad and source string are stored before this check, so the link dialogs keep them
		// even when the view is hidden.
		if (!FiveElementCheckUtil.shouldShowElement(mAdItemData)) {
			this.setVisibility(GONE);
			return;
		}
		if (isWhiteBg) {
			setDataWhiteBg(adItemData, sourceAppend);
		} else {
			setDataBlackBg(adItemData, sourceAppend);
		}
	}

	/**
	 * Builds a new PrivacyPermissionDialog on every click from the current context, the stored ad
	 * and the stored source string, and shows it with the given type.
	 */
	private void showPrivacyDialog(final int type) {
		final PrivacyPermissionDialog privacyPermissionDialog = new PrivacyPermissionDialog(getContext(), mAdItemData, mSourceAppend);
		if (!privacyPermissionDialog.isShowing()) {
			privacyPermissionDialog.show(type);
		}
	}
}
