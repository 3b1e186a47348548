/*
 * Builds a white backdrop, a full-size RewardWebView, an ad tag view and a close button once, then
 * attaches them to or detaches them from a RelativeLayout that the caller passes in. show adds
 * them in the order backdrop, web view, tag, close button, so each later child draws above the
 * earlier ones. hide removes all four. pause, resume, destroy and the data and callback setters
 * are passed on to the web view.
 */
package com.vivo.mobilead.unified.base.view.reward.web;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.view.ADTagView;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.util.DensityUtils;

public class RewardWebManager {
    private Context mContext;
    private RewardWebView mRewardWebView;
    private ADTagView mADTagView;
    private View mWebBackground;
    private TextView mCloseView;
    /**
     * Field initializers run before the constructor body, so this label is already set when
     * initView reads it.
     */
    private String mCloseStr = StringDecoder.decode(new byte[]{}, 239);

    public RewardWebManager(Context context) {
        this.mContext = context;
        // initView assigns all four view fields unconditionally, so the null checks in the other
        // methods pass once construction has finished.
        initView(context);
    }

    private void initView(Context context) {
        // The opaque white backdrop sits under the web view and fills the same area, so nothing
        // behind the parent shows through while the page is drawn.
        RelativeLayout.LayoutParams webBGParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebBackground = new View(context);
        mWebBackground.setBackgroundColor(0xffffffff);
        mWebBackground.setLayoutParams(webBGParams);
        
        // Here -1 is the value of MATCH_PARENT, so the web view fills the parent exactly like the
        // backdrop.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                -1, -1);
        mRewardWebView = new RewardWebView(context);
        mRewardWebView.setLayoutParams(params);
        mCloseView = new TextView(context);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 220)));
        gd.setStroke(1, Color.parseColor(StringDecoder.decode(new byte[]{}, 145)));
        // The 12.67dp radius is about half the 25.33dp button height (25.33 / 2 = 12.665), which
        // rounds the short ends fully into a pill shape.
        gd.setCornerRadius(DensityUtils.dp2px(context, 12.67f));
        mCloseView.setText(mCloseStr);
        mCloseView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mCloseView.setGravity(Gravity.CENTER);
        mCloseView.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 21)));
        mCloseView.setBackground(gd);

        int width = DensityUtils.dp2px(context, 54.67f);
        int height = DensityUtils.dp2px(context, 25.33f);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                width, height);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // An orientation value of 1 gives a 20dp right margin; any other value gives 24.66dp.
        int ori = DensityUtils.getOrientation(context);
        if (ori == 1) {
            closeParams.rightMargin = DensityUtils.dp2px(context, 20);
        } else {
            closeParams.rightMargin = DensityUtils.dp2px(context, 24.66f);
        }
        // The close button is pinned to the top-right corner and the ad tag to the top-left, so
        // they sit at opposite corners of the page.
        closeParams.topMargin = DensityUtils.dip2px(context, 19.33f);
        mCloseView.setLayoutParams(closeParams);
        
        mADTagView = new ADTagView(context);
        GradientDrawable adTagBackground = new GradientDrawable();
        adTagBackground.setShape(GradientDrawable.RECTANGLE);
        adTagBackground.setColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 255)));
        adTagBackground.setStroke(1, Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 167)));
        adTagBackground.setCornerRadius(DensityUtils.dp2px(context, 3));
        mADTagView.setTagBackground(adTagBackground);
        // Tag text is size 10 in white, drawn over the tag background built above.
        mADTagView.setTextStyle(10, Color.WHITE);
        RelativeLayout.LayoutParams adTagViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adTagViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adTagViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        adTagViewLayoutParams.leftMargin = DensityUtils.dip2px(context, 20);
        adTagViewLayoutParams.topMargin = DensityUtils.dip2px(context, 25);
        mADTagView.setLayoutParams(adTagViewLayoutParams);
    }

    /**
     * 注销
     */
    public void destroy() {
        if (mRewardWebView != null) {
            mRewardWebView.destroy();
        }
    }

    /**
     * 隐藏网页
     */
    public void hide(RelativeLayout parentView) {
        if (parentView == null) {
            return;
        }
        // removeView does nothing for a view that is not a child, so hide can be called before
        // show or called twice.
        parentView.removeView(mWebBackground);
        parentView.removeView(mRewardWebView);
        parentView.removeView(mADTagView);
        parentView.removeView(mCloseView);
    }

    public boolean isShowOfSmartH5(RelativeLayout parentView) {
        if (parentView == null) {
            return false;
        }

        // This returns true only while the web view is a direct child of this particular parent;
        // after hide, or for a different parent, it returns false.
        return mRewardWebView != null && parentView.indexOfChild(mRewardWebView) >= 0;
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mRewardWebView != null) {
            mRewardWebView.pause();
        }
    }

    public void resume() {
        if(mRewardWebView != null) {
            mRewardWebView.resume();
        }
    }

    public void setAdTag(String iconUrl, String versionName, String appName) {
        if(mADTagView != null) {
            // The icon bitmap is looked up by its URL through MaterialHelper and passed to the tag
            // together with the version and app names.
            Bitmap icon = MaterialHelper.from().getBitmap(iconUrl);
            mADTagView.setNewTagData(icon, versionName, appName, false);
        }
    }

    public void setCloseClick(View.OnClickListener onClickListener) {
        if(mCloseView != null) {
            mCloseView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置数据
     */
    public void setData(ADItemData adData, String backUrl, BackUrlInfo backUrlInfo, int type, int buttonType) {
        // The smart-H5 flag is set on the web view before the ad data is handed over.
        mRewardWebView.setSmartH5(true);
        mRewardWebView.setData(adData, backUrl, backUrlInfo, type, buttonType);
    }

    public void setFrom(int from) {
        if (mRewardWebView != null) {
            mRewardWebView.setFrom(from);
        }
    }

    public void setRewardWebViewCallback(RewardWebViewCallback rewardWebViewCallback) {
        mRewardWebView.setWebCallback(rewardWebViewCallback);
    }

    /**
     * 显示网页
     */
    public void show(RelativeLayout parentView, boolean withCloseBtn) {
        if (parentView == null) {
            return;
        }

        // Each indexOfChild check keeps show from adding a view that is already attached. Adding a
        // view that already has a parent throws IllegalStateException.
        if (parentView.indexOfChild(mWebBackground) < 0) {
            parentView.addView(mWebBackground);
        }
        if (parentView.indexOfChild(mRewardWebView) < 0) {
            parentView.addView(mRewardWebView);
            // The preload flag is reset and the display notice sent only on the call that actually
            // attaches the web view, so repeated show calls do not notify again.
            mRewardWebView.setPreloadFlag(0);
            mRewardWebView.notifyPageDisplay();
        }
        if (parentView.indexOfChild(mADTagView) < 0) {
            parentView.addView(mADTagView);
        }

        // When withCloseBtn is false, a close button left from an earlier show is removed, so
        // calling show again can switch the button on or off.
        if (withCloseBtn) {
            if (parentView.indexOfChild(mCloseView) < 0) {
                parentView.addView(mCloseView);
            }
        } else if (parentView.indexOfChild(mCloseView) >= 0) {
            parentView.removeView(mCloseView);
        }
    }
}
