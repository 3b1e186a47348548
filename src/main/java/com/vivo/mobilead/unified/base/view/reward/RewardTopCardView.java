/*
 * Card that shows an ad's icon, name and install button in one horizontal row; instances are
 * created through inflate. render stores the item, loads the icon bitmap from MaterialHelper using
 * the item's icon URL, and fills in the title and button. Icon taps go to the listener's
 * background-click path and button taps to its button-click path, both passing the stored item and
 * a fixed value of 1.
 */
package com.vivo.mobilead.unified.base.view.reward;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.view.OnBannerExpandClickListener;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.BannerBtnAdInstallView;
import com.vivo.mobilead.unified.base.view.area.BannerGifView;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.DensityUtils;

public class RewardTopCardView extends LinearLayout {

    private final BannerGifView mIconView;
    private final TextView mTitleView;
    private final BannerBtnAdInstallView mInstallView;
    private ADItemData mAdItemData;
    private OnBannerExpandClickListener mListener;

    /**
     * Private, so instances come only from inflate. The icon is a 40 dp square, and the title
     * takes the row's free width through weight 1 so the install button keeps its own size.
     */
    private RewardTopCardView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = DensityUtils.dip2px(context, 8);
        setPadding(padding, padding, padding, padding);
        int iconSize = DensityUtils.dip2px(context, 40);
        mIconView = new BannerGifView(context, DensityUtils.dip2px(context, 8));
        addView(mIconView, new LayoutParams(iconSize, iconSize));
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.BLACK);
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mInstallView = new BannerBtnAdInstallView(context);
        addView(mInstallView);
        // Both click handlers read mAdItemData and mListener at tap time. A tap before render
        // therefore passes a null item, and a tap before setBtnClick is dropped.
        mIconView.setOnADWidgetClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View view, Analysis analysis) {
                if (mListener != null) {
                    mListener.onBgClick(mAdItemData, analysis, 1);
                }
            }
        });
        mInstallView.setOnAWClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View view, Analysis analysis) {
                if (mListener != null) {
                    mListener.onBtnClick(mAdItemData, analysis, 1);
                }
            }
        });
    }

    public static RewardTopCardView inflate(Context context) {
        return new RewardTopCardView(context);
    }

    public void render(ADItemData adItemData) {
        // The item is stored before the views are filled, so later clicks report this item.
        mAdItemData = adItemData;
        mIconView.setImageBitmap(MaterialHelper.from().getBitmap(AdItemDataUtil.getIconUrl(adItemData)));
        mTitleView.setText(AdItemDataUtil.getIconName(adItemData));
        mInstallView.setText(adItemData);
    }

    public void setBtnClick(OnBannerExpandClickListener listener) {
        mListener = listener;
    }
}
