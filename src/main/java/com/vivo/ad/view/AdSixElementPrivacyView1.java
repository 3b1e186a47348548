/*
 * Builds a single-row strip of an app's details for an ad. The row holds name, version, size and
 * developer text cells, each followed by a thin vertical divider, and ends with a
 * privacy-and-permission view. The constructor builds all child views once through initView and
 * setBottomPrivacy. setAdItemData later fills the texts from the item's NormalAppInfo and shows or
 * hides the whole row based on FiveElementCheckUtil.shouldShowElement. The privacy view receives
 * the ad data on every call, whether or not the row ends up visible.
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

/**
 * 六要素适配样式1
 */
public class AdSixElementPrivacyView1 extends LinearLayout {

    private TextView tvDeveloper;
    private TextView mTvVersion;
    private TextView mTvName;
    private TextView mTvSize;
    /**
     * Public so callers can reach the privacy-and-permission child; setBottomPrivacy reassigns it,
     * so after construction it refers to the instance added as the row's last child.
     */
    public PrivacyAndPermission mPrivacyAndPermission;

    public AdSixElementPrivacyView1(Context context) {
        this(context,null);
    }


    public AdSixElementPrivacyView1(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The one- and two-argument constructors both end here; the row wraps its content on both axes
     * and centres children vertically before initView adds them.
     */
    public AdSixElementPrivacyView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_VERTICAL);
        initView();
    }


    /**
     * Orientation is set before any child is added, so the cells and dividers line up in one row.
     */
    private void initView(){
        setOrientation(HORIZONTAL);
        mPrivacyAndPermission = new PrivacyAndPermission(getContext());
        setBottomPrivacy(getContext());
    }

    /**
     * 底部六要素
     * @param context
     */
    private void setBottomPrivacy(Context context) {
        mTvName = new TextView(context);
        mTvName.setTextColor(ColorUtil.parseColor(StringDecoder.decode(new byte[]{}, 246)));
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        // The name is capped at two ems on one line and ellipsized at the end, so a long app name
        // cannot push the later cells out of the row.
        mTvName.setMaxEms(2);
        mTvName.setSingleLine();
        mTvName.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTvName);

        View vLine1 = new View(context);
        // Each divider is 1 dp wide and 8 dp tall with 4 dp on either side, converted to pixels
        // for the current density; the same shape repeats after the version, size and developer
        // cells.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8));
        lp1.leftMargin = DensityUtils.dip2px(context, 4);
        lp1.rightMargin = DensityUtils.dip2px(context, 4);
        lp1.gravity = Gravity.CENTER_VERTICAL;
        vLine1.setBackgroundColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 152)));
        addView(vLine1,lp1);

        mTvVersion = new TextView(context);
        mTvVersion.setTextColor(ColorUtil.parseColor(StringDecoder.decode(new byte[]{}, 66)));
        mTvVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        // Version keeps the name's two-em, single-line limit but sets no ellipsis.
        mTvVersion.setMaxEms(2);
        mTvVersion.setSingleLine();
        addView(mTvVersion);

        View vLine2 = new View(context);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8));
        lp2.leftMargin = DensityUtils.dip2px(context, 4);
        lp2.rightMargin = DensityUtils.dip2px(context, 4);
        lp2.gravity = Gravity.CENTER_VERTICAL;
        vLine2.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 202)));
        addView(vLine2,lp2);

        mTvSize = new TextView(context);
        mTvSize.setTextColor(ColorUtil.parseColor(StringDecoder.decode(new byte[]{}, 51)));
        mTvSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        // Size gets five ems because it holds a number followed by a suffix, as set in
        // setAdItemData.
        mTvSize.setMaxEms(5);
        mTvSize.setSingleLine();
        addView(mTvSize);

        View vLine3 = new View(context);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8));
        lp3.leftMargin = DensityUtils.dip2px(context, 4);
        lp3.rightMargin = DensityUtils.dip2px(context, 4);
        lp3.gravity = Gravity.CENTER_VERTICAL;
        vLine3.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 13)));
        addView(vLine3,lp3);

        //为了防止开发者显示太长而隐藏权限隐私，设置开发者显示宽度为剩余宽度
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT,1.0f);
        // Besides taking the weighted params, the developer text is capped at three ems and
        // ellipsized at the end.
        tvDeveloper = new TextView(getContext());
        tvDeveloper.setTextColor(ColorUtil.parseColor(ByteXorDecoder.decode(new byte[]{}, 31)));
        tvDeveloper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvDeveloper.setEllipsize(TextUtils.TruncateAt.END);
        tvDeveloper.setSingleLine();
        tvDeveloper.setMaxEms(3);
        tvDeveloper.setSingleLine();
        tvDeveloper.setEllipsize(TextUtils.TruncateAt.END);
        tvDeveloper.setLayoutParams(lp);
        addView(tvDeveloper);


        View vLine4 = new View(context);
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8));
        lp4.leftMargin = DensityUtils.dip2px(context, 4);
        lp4.rightMargin = DensityUtils.dip2px(context, 4);
        lp4.gravity = Gravity.CENTER_VERTICAL;
        vLine4.setBackgroundColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 136)));
        addView(vLine4,lp4);

        mPrivacyAndPermission = new PrivacyAndPermission(getContext());
        mPrivacyAndPermission.updatePrivacy(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 82)),9);
        // A generated id is given to the privacy view before it is added last, after the fourth
        // divider.
        mPrivacyAndPermission.setId(ViewUtils.generateViewId());
        addView(mPrivacyAndPermission);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The trace info is passed on only to the privacy view. When the check fails, the row becomes
     * GONE, so it takes no space in its parent and keeps whatever texts it last showed.
     */
    public void setAdItemData(ADItemData adItemData, String traceInfo) {
        mPrivacyAndPermission.setAdItemData(adItemData,traceInfo);
        if(FiveElementCheckUtil.shouldShowElement(adItemData)){
            NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
            setVisibility(VISIBLE);
            // The raw size is divided by 1024 and cast to int, and anything at zero or below is
            // raised to 1. For example, 512 gives 0 and is shown as 1, while 3,145,728 gives 3072.
            int size = (int) (normalAppInfo.getSize() / 1024);
            if (size <= 0) {
                size = 1;
            }
            mTvSize.setText(size + StringDecoder.decode(new byte[]{}, 249));
            tvDeveloper.setText(normalAppInfo.getDeveloper());
            mTvName.setText(normalAppInfo.getName());
            // The version cell shows a fixed prefix followed by getVersionName.
            mTvVersion.setText(ByteXorDecoder.decode(new byte[]{}, 71) + normalAppInfo.getVersionName());
        }else {
            setVisibility(GONE);
        }

    }
}
