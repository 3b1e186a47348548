/*
 * Base dialog for interstitial ads. The constructor stores the ad data and callbacks, builds a
 * vertical root, then runs a fixed order of steps: the subclass's createAdView, the top close, the
 * feedback view, the subclass's initData, the bottom close, then the style. Both close controls
 * share one listener that dismisses the dialog, and the style value decides which one is visible.
 * The dialog is its own show listener and reports the ad area's bounds to an optional interstitial
 * listener.
 */
package com.vivo.ad.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.feedback.UnifiedFeedBackView;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.view.PrivacyAndPermission;
import com.vivo.mobilead.extendvideo.IMediaCallbackImpl;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.AdRoundCornerView;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.FiveElementCheckUtil;

public abstract class BaseInterstitialDialog extends Dialog implements DialogInterface.OnShowListener {

    /**
     * Assigned before any build step runs, so the subclass hooks called from the constructor can
     * read these fields.
     */
    public ADItemData adItemData;
    public NormalAppInfo mNormalAppInfo;
    public SimpleAdInfo mSimpleAdInfo;
    public String mSourceAppend;
    public OnADWidgetItemClickListener mOnADWidgetClickListener;
    public IMediaCallbackImpl mMediaCallback;
    public int mVersion;

    /**
     * superRootView stacks mRootView, then the bottom close button and the optional privacy row.
     */
    public LinearLayout superRootView;
    public LinearLayout mRootView;
    public AdRoundCornerView mADParentView;

    public TextView mTvAppName;
    public TextView mTvAppNameNoImage;
    public TextView mTvAppDeveloper;
    public TextView mTvNoImageAppDeveloper;
    public TextView mTvAppVersion;
    public TextView mTvAppVersionNoImage;
    public TextView mTvAppSize;
    public TextView mTvAppSizeNoImage;

    public Button mBottomCloseBtn;
    public TextView mTopCloseView;
    /**
     * Shared by both close controls, and only dismisses the dialog.
     */
    public final View.OnClickListener mCloseBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Defaults to 0, so until setInterstitialStyle(1) the top close is hidden and the bottom
     * button shows.
     */
    private int mInterstitialStyle;
    private OnShowInterstitialListener mOnShowListener;
    private DialogInterface.OnShowListener mFeedbackShowListener;
    private DialogInterface.OnDismissListener mFeedbackDismissListener;

    public BaseInterstitialDialog(Context context, ADItemData adItemData, NormalAppInfo normalAppInfo,
                                  SimpleAdInfo simpleAdInfo, String sourceAppend,
                                  OnADWidgetItemClickListener onADWidgetClickListener,
                                  IMediaCallbackImpl mediaCallback, int version) {
        super(context);
        this.adItemData = adItemData;
        this.mNormalAppInfo = normalAppInfo;
        this.mSimpleAdInfo = simpleAdInfo;
        this.mSourceAppend = sourceAppend;
        this.mOnADWidgetClickListener = onADWidgetClickListener;
        this.mMediaCallback = mediaCallback;
        this.mVersion = version;
        // Requested in the constructor, before any content is set, as the platform requires. The
        // transparent background leaves only the ad views visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touching outside does not close the ad, so the close controls or the back key are
        // needed.
        setCanceledOnTouchOutside(false);
        superRootView = new LinearLayout(context);
        superRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        superRootView.addView(mRootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        createAdView();
        addTopCloseView();
        addFeedbackView();
        initData();
        addBottomCloseView();
        refershInterstitialStyle();
        // super is used because this class overloads setOnShowListener with its own listener type.
        // Registering the dialog itself lets onShow measure the ad area.
        super.setOnShowListener(this);
    }

    /**
     * Called from the base constructor before the subclass's field initializers and constructor
     * body run, so it must not rely on subclass fields. If it leaves mADParentView null, no top
     * close or feedback view is added.
     */
    public abstract void createAdView();

    /**
     * Runs after the top close and feedback views exist and before the bottom button, under the
     * same constructor-time limits. A bottom button it assigns is kept.
     */
    public abstract void initData();

    public void addTopCloseView() {
        // Without an ad parent view no top close is added, and applyStyle then leaves the bottom
        // button visible.
        if (mADParentView == null) {
            return;
        }
        mTopCloseView = new TextView(getContext());
        mTopCloseView.setText("×");
        mTopCloseView.setTextColor(Color.WHITE);
        mTopCloseView.setOnClickListener(mCloseBtnListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Pinned to the top end corner of the ad area.
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        mADParentView.addView(mTopCloseView, params);
    }

    public void addBottomCloseView() {
        // Keeps a button already set by the subclass, so only one bottom close exists.
        if (mBottomCloseBtn != null) {
            return;
        }
        mBottomCloseBtn = new Button(getContext());
        mBottomCloseBtn.setText("×");
        mBottomCloseBtn.setOnClickListener(mCloseBtnListener);
        // 33 dp square, centered horizontally, 16 dp below the content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 33),
                DensityUtils.dp2px(getContext(), 33));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = DensityUtils.dp2px(getContext(), 16);
        superRootView.addView(mBottomCloseBtn, params);
    }

    /**
     * Reapplies the current style. It is called last in the constructor, once all close controls
     * exist.
     */
    public void refershInterstitialStyle() {
        applyStyle();
    }

    private void applyStyle() {
        // Style 1 means top close only, and any other value shows the bottom button. For example,
        // style 2 hides the top × and shows the bottom one.
        boolean topClose = mInterstitialStyle == 1;
        if (mTopCloseView != null) {
            mTopCloseView.setVisibility(topClose ? View.VISIBLE : View.GONE);
        }
        // The bottom button is toggled only when a top close exists, so an ad without one keeps
        // its only close control.
        if (mBottomCloseBtn != null && mTopCloseView != null) {
            mBottomCloseBtn.setVisibility(topClose ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Can be called after construction, and the change takes effect at once.
     */
    public void setInterstitialStyle(int style) {
        mInterstitialStyle = style;
        applyStyle();
    }

    private void addFeedbackView() {
        // Needs both the ad parent and the ad data.
        if (mADParentView == null || adItemData == null) {
            return;
        }
        // The builder gets forwarding listeners that read the fields at event time, so listeners
        // set after construction still receive the feedback show and dismiss events.
        View feedbackView = new UnifiedFeedBackView.BuilderNewFeedBack(getContext(), adItemData, mSourceAppend)
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (mFeedbackShowListener != null) {
                            mFeedbackShowListener.onShow(dialog);
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mFeedbackDismissListener != null) {
                            mFeedbackDismissListener.onDismiss(dialog);
                        }
                    }
                }).getView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Pinned to the bottom start corner of the ad area.
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        mADParentView.addView(feedbackView, params);
    }

    public void updatePrivacy(float topMarginDp) {
        // Added only when the ad data passes the element check.
        if (!FiveElementCheckUtil.shouldShowElement(adItemData)) {
            return;
        }
        PrivacyAndPermission privacy = new PrivacyAndPermission(getContext());
        privacy.setAdItemData(adItemData, mSourceAppend);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = DensityUtils.dp2px(getContext(), topMarginDp);
        // Appended to superRootView, so its place depends on call order. A call after construction
        // puts it below the bottom close button.
        superRootView.addView(privacy, params);
    }

    /**
     * Takes the interstitial listener and does not replace the dialog's own platform show
     * listener.
     */
    public void setOnShowListener(OnShowInterstitialListener listener) {
        mOnShowListener = listener;
    }

    public void setFeedbackOnShowListener(DialogInterface.OnShowListener listener) {
        mFeedbackShowListener = listener;
    }

    public void setFeedbackOnDismissListener(DialogInterface.OnDismissListener listener) {
        mFeedbackDismissListener = listener;
    }

    public void notifyFeedBackDialogShow(boolean show) {
        // Hides the ad by alpha while the feedback dialog shows and restores it afterward, while
        // the views keep their layout.
        superRootView.setAlpha(show ? 0f : 1f);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Without a listener nothing is measured.
        if (mOnShowListener == null) {
            return;
        }
        // The bounds stay all zero when there is no ad parent view.
        Rect bounds = new Rect();
        if (mADParentView != null) {
            mADParentView.getGlobalVisibleRect(bounds);
        }
        // Left, top, right and bottom go, in that order, to the parameters named x, y, rawX and
        // rawY.
        mOnShowListener.onShow(dialog, bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    public interface OnShowInterstitialListener {
        void onShow(DialogInterface dialog, int x, int y, int rawX, int rawY);
    }
}
