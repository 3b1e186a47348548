/*
 * Builds a row that shows an app's size, a divider, the developer name, a second divider and a
 * privacy and permission view, all in small text. setAdItemData always passes the item to the
 * privacy view. It shows the row with the size and developer only when
 * FiveElementCheckUtil.shouldShowElement accepts the item, and otherwise hides the whole row with
 * GONE.
 */
package com.vivo.ad.view;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.graphics.Color;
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
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.ViewUtils;

public class AdSixElementPrivacyView extends LinearLayout {

    private TextView mTvSize;
    public PrivacyAndPermission mPrivacyAndPermission;
    private int mMaxWidth;
    private int realWidth;
    private TextView tvDeveloper;


    public AdSixElementPrivacyView(Context context) {
        this(context, null);
    }

    public AdSixElementPrivacyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdSixElementPrivacyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaxWidth = DensityUtils.dp2px(context, 147f);
        setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ));
        // A 6dp top padding separates the row from content above it; there is no side or bottom
        // padding.
        setPadding(0, DensityUtils.dip2px(getContext(), 6), 0, 0);
        setGravity(Gravity.CENTER_VERTICAL);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        mPrivacyAndPermission = new PrivacyAndPermission(getContext());
        setBottomPrivacy(getContext());
    }

    private void setBottomPrivacy(Context context) {
        //app大小
        mTvSize = new TextView(context);
        mTvSize.setTextColor(ColorUtil.parseColor(ByteXorDecoder.decode(new byte[]{}, 245)));
        mTvSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        addView(mTvSize);
        //分割
        View divideView = new View(context);
        // Each divider is a 1 by 8 dp bar with 4dp margins on both sides, centered vertically.
        LayoutParams divideParams = new LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8));
        divideParams.leftMargin = DensityUtils.dip2px(context, 4);
        divideParams.rightMargin = DensityUtils.dip2px(context, 4);
        divideParams.gravity = Gravity.CENTER_VERTICAL;
        divideView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 110)));
        addView(divideView, divideParams);
        //开发者
        LayoutParams developerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
        tvDeveloper = new TextView(getContext());
        tvDeveloper.setTextColor(ColorUtil.parseColor(ByteXorDecoder.decode(new byte[]{}, 171)));
        tvDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvDeveloper.setEllipsize(TextUtils.TruncateAt.END);
        tvDeveloper.setSingleLine();
        tvDeveloper.setLayoutParams(developerParams);
        addView(tvDeveloper);
        //分割
        View divideView2 = new View(context);
        LayoutParams divideParams2 = new LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8));
        divideParams2.leftMargin = DensityUtils.dip2px(context, 4);
        divideParams2.rightMargin = DensityUtils.dip2px(context, 4);
        divideParams2.gravity = Gravity.CENTER_VERTICAL;
        divideView2.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 144)));
        addView(divideView2, divideParams2);

        //权限
        mPrivacyAndPermission = new PrivacyAndPermission(getContext());
        // 9 matches the size used for the size and developer texts.
        mPrivacyAndPermission.updatePrivacy(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 217)), 9);
        // A generated id gives the privacy view an id without a layout resource.
        mPrivacyAndPermission.setId(ViewUtils.generateViewId());
        addView(mPrivacyAndPermission);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAdItemData(ADItemData adItemData, String sourceAppend) {
        // The privacy view gets the item before the check, so it is updated even when the row is
        // then hidden.
        mPrivacyAndPermission.setAdItemData(adItemData, sourceAppend);
        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            NormalAppInfo info = adItemData.getNormalAppInfo();
            setVisibility(VISIBLE);
            // The byte size is divided by 1024 and truncated, so 5000 gives 4; 500 gives 0, which
            // becomes 1 so the row never shows a zero size.
            int appSize = (int) (info.getSize() / 1024);
            if (appSize <= 0) appSize = 1; //包大小小于1K时，取整数1
            mTvSize.setText(appSize + ByteXorDecoder.decode(new byte[]{}, 57));
            // The developer name is set as given; long names are ellipsized by the settings on
            // tvDeveloper.
            tvDeveloper.setText(info.getDeveloper());
        } else {
            setVisibility(GONE);
        }
    }
}
