/*
 * Builds a vertical splash layout: a weighted RelativeLayout on top that receives the ad material,
 * and a white bottom frame holding a centred bar with the host app's rounded icon, a title line
 * and a description line. The constructor builds the top area, then the info views, then fills
 * default text through setAppInfo. Callers reach the two areas through getContainerView and
 * getBottomContainer. When enabled at construction, setCustomSplashBottomView swaps the whole
 * default bar for a caller's view.
 */
package com.vivo.mobilead.splash;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.view.RoundImageView;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.SubString;
import com.vivo.mobilead.util.VADLog;

public class SplashContainerWithLogo extends BaseSplashContainer {

    private RelativeLayout mContainerView;
    private TextView mTitleView;
    private TextView mDescView;
    private RoundImageView mAppIconView;
    private LinearLayout mBottomView;
    private int appInfoWidth;
    private CustomSplashBottomView customSplashBottomView;
    private static final int MAX_TITLE_LENGTH = 5;
    private static final int MAX_DESC_LENGTH = 8;

    /**
     * Fixed at construction; it alone decides whether setCustomSplashBottomView may replace the
     * bottom content.
     */
    private boolean isSupport = false;

    public SplashContainerWithLogo(Context context) {
        this(context, false);
    }

    // 垂直布局，上部分预留给广告素材，logo处于下半部分
    public SplashContainerWithLogo(Context context, boolean isSupport) {
        super(context);
        this.isSupport = isSupport;
        setOrientation(VERTICAL);//线性布局垂直方向显示。
        // 96dp in pixels; read only by getFontSizeByText.
        appInfoWidth = DensityUtils.dp2px(getContext(), 96);
        // Order matters: createAppInfoView adds into mBottomView, which createParentView creates,
        // and setAppInfo needs both text views to exist.
        createParentView();
        createAppInfoView();
        setAppInfo(null, null);
    }

    /**
     * 创建父布局,
     */
    private void createParentView() {
        //布局上半部分
        mContainerView = new RelativeLayout(getContext());//相对布局父容器
        // Weight 1 lets the top area take whatever height is left after the bottom view is
        // measured.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);//全屏，权重1
        mContainerView.setLayoutParams(lp);
        addView(mContainerView);//添加到容器中

        //布局下半部分
        customSplashBottomView = new CustomSplashBottomView(getContext());//帧布局
        customSplashBottomView.setBackgroundColor(Color.WHITE);
        // Added without layout params, so it gets the vertical LinearLayout default of full width
        // and wrapped height, sitting under the ad area.
        addView(customSplashBottomView);

        mBottomView = new LinearLayout(getContext());
        mBottomView.setOrientation(LinearLayout.HORIZONTAL);
        mBottomView.setGravity(Gravity.CENTER);
        // The bar is full width and 93.33dp tall, so the wrapped bottom frame ends up this height.
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getContext(), 93.33f));

        mBottomView.setLayoutParams(lp1);

        customSplashBottomView.addView(mBottomView);


    }

    /**
     * 创建应用内信息，应用logo、名称、标签
     */
    private void createAppInfoView() {
        float logoSize = 42.67f;
        // Corners are rounded with an 8dp radius.
        mAppIconView = new RoundImageView(getContext(), DensityUtils.dp2px(getContext(), 8));//应用logo
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), logoSize),
                DensityUtils.dp2px(getContext(), logoSize));
        mAppIconView.setLayoutParams(params);
        mAppIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        // By default the logo is the host application's own icon.
        mAppIconView.setImageDrawable(getContext().getApplicationInfo().loadIcon(getContext().getPackageManager()));

        LinearLayout info = new LinearLayout(getContext());
        info.setGravity(Gravity.LEFT | Gravity.CENTER);
        info.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramsV = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsV.setMargins(DensityUtils.dp2px(getContext(), 4), 0, 0, 0);
        info.setLayoutParams(paramsV);

        getContext().getPackageManager().getApplicationIcon(getContext().getApplicationInfo());

        mTitleView = new TextView(getContext());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // would abort construction.
        mTitleView.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 13)));
        mTitleView.setSingleLine();//仅单行显示
        LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTitleView.setLayoutParams(paramsTitle);
        info.addView(mTitleView);
        mDescView = new TextView(getContext());
        mDescView.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 146)));
        mDescView.setSingleLine();//仅单行显示
        LinearLayout.LayoutParams paramsDesc = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsDesc.setMargins(0, DensityUtils.dp2px(getContext(), 0), 0, 0);
        mDescView.setLayoutParams(paramsDesc);
        info.addView(mDescView);

        mBottomView.addView(mAppIconView);
        mBottomView.addView(info);


    }

    public void setAppInfo(String appName, String desc) {

        // A null or empty name falls back to the host app's label, and a null or empty description
        // falls back to built-in default text.
        String nameStr = TextUtils.isEmpty(appName) ?
                getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString() : appName;

        String descStr = TextUtils.isEmpty(desc) ? StringDecoder.decode(new byte[]{}, 121) : desc;

        // Limits of 5 for the title and 8 for the description are handed to
        // SubString.getSubString, which does the shortening.
        String title = getFitString(nameStr, MAX_TITLE_LENGTH);
        String descW = getFitString(descStr, MAX_DESC_LENGTH);
        // Sizes are reapplied on every call: 19.33dp for the title and 12dp for the description.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.33f);
        mTitleView.setText(title);


        mDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mDescView.setText(descW);


    }

    private String getFitString(String text, int maxLen) {
        // Null or empty text returns "" without calling SubString.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return SubString.getSubString(text, maxLen);
    }

    private int getFontSizeByText(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // The text is non-empty here, so the division cannot be by zero; e.g. 288 px of width and
        // a 5-character text give 57 by integer division.
        return (int) (appInfoWidth / text.length());
    }

    @Override
    public RelativeLayout getContainerView() {
        // The ad material is placed into this top area.
        return mContainerView;
    }

    @Override
    public FrameLayout getBottomContainer() {
        // Returns the outer bottom frame, not the inner bar, so anything added here sits alongside
        // or replaces the logo bar.
        return customSplashBottomView;
    }

    /**
     * 设置自定义底部视图
     */
    public void setCustomSplashBottomView(View customView) {


        if (customView == null) {
            // A null view is rejected before anything changes.
            throw new IllegalArgumentException(ByteXorDecoder.decode(new byte[]{}, 167));
        }
        if (customSplashBottomView != null && isSupport) {
            // Removing all children drops the default logo bar, including mBottomView, and leaves
            // the custom view alone in the bottom frame.
            customSplashBottomView.removeAllViews();
            customSplashBottomView.addView(customView);
        }
        // This log runs for every non-null view, whether or not a replacement took place.
        VADLog.e(getClass().getSimpleName(),ByteXorDecoder.decode(new byte[]{}, 9));

    }
}
