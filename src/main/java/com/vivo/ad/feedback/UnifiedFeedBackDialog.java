/*
 * Shows a rounded dialog listing an ad's feedback options, with sub-pages that can be opened from
 * it and left again, and turns a tap on a final option into a report and a callback. The Builder
 * checks its inputs, creates the dialog, hands it the ad data and listeners, and shows it. Taps on
 * options with children push a page onto pageIndex and add a back header. The header's back area
 * pops pages until the top-level list returns. Tapping a leaf option runs one of three branches,
 * calls the FeedbackListener and then dismisses the dialog.
 */
package com.vivo.ad.feedback;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.ad.model.ADFeedback;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.mobilead.listener.WeakOnDismissListener;
import com.vivo.mobilead.listener.WeakOnShowListener;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The root is a vertical layout holding the list. A header view sits at index 0 only while a
 * sub-page is open, so the child count is 2 exactly when a sub-page is shown.
 */
public class UnifiedFeedBackDialog extends Dialog {
    private MaxHeightLinearLayout rootView;
    private ListView feedbackList;
    private UnifiedFeedbackAdapter adapter;
    private View headView;
    private TextView headTitle;
    private Context context;
    private boolean isFeedback;
    private ADItemData adItemData;
    private String sourceAppend;
    private FeedbackListener feedbackListener;
    private PrivacyPermissionDialog.OnDialogListener permissionListener;
    private boolean isClearDim = false;
    private static final String NOT_BAD = null;
    private static final String PRIVACY_DIALOG = null;
    /**
     * Acts as a stack of open sub-pages, each a one-entry map from the parent option's name to its
     * children. Its size is the current depth, and 0 means the top-level list.
     */
    private ArrayList<HashMap<String, ArrayList<ADFeedback>>> pageIndex = new ArrayList<>();

    public interface FeedbackListener {
        /**
         * 监听点击反馈内容
         *
         * @param id 反馈item的id
         * @param isFinish 是否已上报负反馈（点赞或隐私项为 false）
         */
        void onFeedback(String id, boolean isFinish);
    }

    /**
     * Collects the settings and listeners so the dialog gets them all before show() runs. Without
     * them, showMajorFeedback would read a null adItemData.
     */
    public static class Builder {
        private Context context;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnShowListener showListener;
        private ADItemData adItemData;
        private FeedbackListener feedbackListener;
        private String sourceAppend;
        private boolean isFeedback;
        private PrivacyPermissionDialog.OnDialogListener permissionListener;
        private boolean isClearDim = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setShowListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder setFeedbackListener(FeedbackListener listener) {
            this.feedbackListener = listener;
            return this;
        }

        public Builder setAdItemData(ADItemData itemData) {
            this.adItemData = itemData;
            return this;
        }

        public Builder setSourceAppend(String append) {
            this.sourceAppend = append;
            return this;
        }

        public Builder setIsFeedBack(boolean isFeedback) {
            this.isFeedback = isFeedback;
            return this;
        }

        public Builder setPrivacyAndPermissionDialogListener(PrivacyPermissionDialog.OnDialogListener listener) {
            this.permissionListener = listener;
            return this;
        }

        public Builder setClearDim(boolean isClear) {
            this.isClearDim = isClear;
            return this;
        }

        /**
         * Does nothing when there is no context, the Activity is finishing, or the ad has no
         * feedback entries. So a dialog is only built when there is at least one option to list.
         */
        public void showFeedback() {
            if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())
                    || adItemData == null || adItemData.getFeedbacks() == null || adItemData.getFeedbacks().size() == 0) {
                return;
            }
            UnifiedFeedBackDialog feedBackDialog = new UnifiedFeedBackDialog(context, isClearDim);
            feedBackDialog.setFeedbackData(adItemData, sourceAppend, isFeedback);
            // The show and dismiss listeners are wrapped in the Weak listener types rather than
            // being set directly on the dialog.
            feedBackDialog.setOnDismissListener(new WeakOnDismissListener<>(dismissListener));
            feedBackDialog.setOnShowListener(new WeakOnShowListener<>(showListener));
            feedBackDialog.setFeedbackListener(feedbackListener);
            feedBackDialog.setPrivacyAndPermissionDialogListener(permissionListener);
            feedBackDialog.show();
        }
    }

    /**
     * Must run before show(), because showMajorFeedback reads adItemData.getFeedbacks(). If it is
     * still null, the exception is caught in show() before super.show(), and the dialog does not
     * appear.
     */
    public void setFeedbackData(ADItemData itemData, String append, boolean feedBack) {
        this.adItemData = itemData;
        this.sourceAppend = append;
        this.isFeedback = feedBack;
    }

    public void setFeedbackListener(FeedbackListener listener) {
        this.feedbackListener = listener;
    }

    private UnifiedFeedBackDialog(@NonNull Context context) {
        this(context, false);
    }

    /**
     * initDialog runs here, so isClearDim must be assigned first; otherwise the dim flag would be
     * read before it is set.
     */
    public UnifiedFeedBackDialog(@NonNull Context context, boolean clear) {
        super(context);
        this.context = context;
        this.isClearDim = clear;
        initDialog();
    }

    /**
     * The no-title window feature is requested before setContentView at the end of this method,
     * because Android rejects window features once content has been added.
     */
    private void initDialog() {
        setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The background dim is cleared only when the caller asked for it. By default the area
            // behind the dialog stays dimmed.
            if (isClearDim) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        // Only an Activity context gives the dialog an owner Activity. Other contexts leave it
        // unset.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }

        // One white drawable with 10dp corners is used as the background of both the root and the
        // list.
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setColor(Color.WHITE);
        normalDrawable.setCornerRadius(DensityUtils.dp2px(context, 10));

        // The root is built with 334dp converted to pixels as its second argument.
        rootView = new MaxHeightLinearLayout(context, DensityUtils.dp2px(context, 334.0f));
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackground(normalDrawable);

        adapter = new UnifiedFeedbackAdapter(context);

        feedbackList = new ListView(context);
        feedbackList.setBackground(normalDrawable);
        feedbackList.setSelector(android.R.color.transparent);
        feedbackList.setDividerHeight(0);
        feedbackList.setAdapter(adapter);
        feedbackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items with no children are final choices and go straight to selectFeedback.
                // Items that have children open a sub-page titled with the item's name.
                ADFeedback adFeedback = adapter.getItem(position);
                if (null != adFeedback) {
                    if (adFeedback.getChildren() == null || adFeedback.getChildren().size() == 0) {
                        selectFeedback(adFeedback);
                    } else {
                        showMinorFeedback(adFeedback.getName(), adFeedback.getChildren());
                    }
                }
            }
        });

        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.addView(feedbackList, listParams);

        // The content is fixed at 320dp wide, and its height wraps the list.
        setContentView(rootView, new ViewGroup.LayoutParams(DensityUtils.dp2px(context, 320), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds the sub-page header once. It has a tappable back area on the left and a single-line,
     * ellipsized title to its right. Below the title is a 0.5dp divider whose left margin matches
     * the back area's 20.33dp left padding.
     */
    private View buildHeadView() {
        RelativeLayout headRoot = new RelativeLayout(context);
        headRoot.setPadding(0, 0, DensityUtils.dp2px(context, 20.33f), 0);

        int padding = DensityUtils.dip2px(context, 10);
        RelativeLayout headLeft = new RelativeLayout(context);
        headLeft.setId(ViewUtils.generateViewId());
        headLeft.setPadding(DensityUtils.dp2px(context, 20.33f), padding, padding, padding);

        ImageView backImg = new ImageView(context);
        backImg.setImageDrawable(AssetsTool.getDrawable(context,
                ByteXorDecoder.decode(new byte[]{}, 232)));

        RelativeLayout.LayoutParams backImgParam = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 7.67f), DensityUtils.dp2px(context, 13.27f));
        headLeft.addView(backImg, backImgParam);

        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.addRule(RelativeLayout.ALIGN_LEFT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headRoot.addView(headLeft, leftParams);
        // Going back is the same as calling showMajorFeedback while the header is attached: it
        // pops one page.
        headLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMajorFeedback();
            }
        });

        headTitle = new TextView(context);
        headTitle.setId(ViewUtils.generateViewId());
        headTitle.setTextColor(Color.BLACK);
        headTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        headTitle.setSingleLine();
        headTitle.setEllipsize(TextUtils.TruncateAt.END);
        headTitle.setGravity(Gravity.CENTER);
        headTitle.setPadding(DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 15.33f),
                DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 16.67f));

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The title fills the width between the back area and the parent's right edge. Its gravity
        // is centered, so it sits centered in that space.
        titleParams.addRule(RelativeLayout.RIGHT_OF, headLeft.getId());
        titleParams.rightMargin = DensityUtils.dip2px(context, 17.67f);
        headRoot.addView(headTitle, titleParams);

        ImageView divider = new ImageView(context);
        divider.setImageDrawable(new ColorDrawable(Color.parseColor(
                ByteXorDecoder.decode(new byte[]{}, 232))));
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 0.5f));
        dividerParams.addRule(RelativeLayout.BELOW, headTitle.getId());
        dividerParams.leftMargin = DensityUtils.dp2px(context, 20.33f);
        headRoot.addView(divider, dividerParams);

        return headRoot;
    }

    @Override
    public void show() {
        // The top-level list is loaded into the adapter before the window appears. Any exception
        // here is caught, and then super.show() is skipped.
        try {
            showMajorFeedback();
            super.show();
        } catch (Exception e) {
        }
    }

    /**
     * Three branches depend on the option id. The first shows a toast, clears isFeedback and
     * reports praise. The second closes this dialog and opens the privacy dialog. Any other id
     * shows a toast, sets isFeedback, reports negative feedback and marks the ad's mark info as
     * reported. The listener then gets the id and the final isFeedback value.
     */
    private void selectFeedback(ADFeedback feedback) {

        if (TextUtils.equals(ByteXorDecoder.decode(new byte[]{}, 28), feedback.getId())) {
            //点赞
            toast();
            isFeedback = false;

            ReportUtil.reportPraise(adItemData, String.valueOf(feedback.getId()), sourceAppend);
        } else if (TextUtils.equals(ByteXorDecoder.decode(new byte[]{}, 5), feedback.getId())) {
            //客户隐私
            dismiss();
            // dismiss() runs before the privacy dialog opens. Because the dialog is then no longer
            // showing, the isShowing check at the end does not dismiss it a second time.
            isFeedback = false;
            showPrivacyDialog();
        } else {
            isFeedback = true;
            toast();
            //差评
            ReportUtil.reportFeedback(adItemData, String.valueOf(feedback.getId()), sourceAppend);
            adItemData.getADMarkInfo().setReportFeedback(true);
        }
        // The listener is called in every branch, including after the privacy branch has already
        // dismissed the dialog.
        if (feedbackListener != null) {
            feedbackListener.onFeedback(feedback.getId(), isFeedback);
        }

        if (isShowing()) {
            dismiss();
        }
    }

    private void setPrivacyAndPermissionDialogListener(PrivacyPermissionDialog.OnDialogListener listener) {
        permissionListener = listener;
    }

    /**
     * The click is reported before the privacy dialog is built. The permission listener given to
     * the Builder is passed on to it.
     */
    private void showPrivacyDialog() {
        ReportUtil.reportPrivacyPolicyDialogClick(adItemData, sourceAppend);
        PrivacyPermissionDialog privacyPermissionDialog = new PrivacyPermissionDialog(context, adItemData, sourceAppend);
        privacyPermissionDialog.setDialogListener(permissionListener);
        privacyPermissionDialog.show(0);

    }

    /**
     * Goes back one level when the header is attached, and otherwise (as on first show) lists the
     * top-level feedbacks at depth pageIndex.size(). For example, with pages A then B open, one
     * back pops B, titles the header A and lists A's children at depth 1. A second back pops A,
     * removes the header and lists the top level at depth 0.
     */
    private void showMajorFeedback() {
        if (null != headView && rootView.getChildCount() == 2) {
            int index = pageIndex.size();
            if (index > 0) {
                pageIndex.remove(index - 1);
                index = index - 1;
            }

            if (index == 0) {
                rootView.removeView(headView);
                adapter.showMajorFeedback(adItemData.getFeedbacks(), index);
            } else {
                // After the pop, index equals the new stack size, so index - 1 is the page now on
                // top. Its single entry gives both the title and the list.
                HashMap<String, ArrayList<ADFeedback>> map = pageIndex.get(index - 1);
                Iterator<Map.Entry<String, ArrayList<ADFeedback>>> iterator = map.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry<String, ArrayList<ADFeedback>> entry = iterator.next();
                    headTitle.setText(entry.getKey());
                    adapter.showMajorFeedback(entry.getValue(), pageIndex.size());
                }
            }
        } else {
            adapter.showMajorFeedback(adItemData.getFeedbacks(), pageIndex.size());
        }

        // The adapter's feedback flag is set only on the top-level page and only when isFeedback
        // is true. It is never set back to false here.
        if (pageIndex.size() == 0 && isFeedback) {
            adapter.setIsFeedBack(true);
        }
    }

    /**
     * Ignores a null or empty child list or an empty title, so no empty page is ever pushed. A
     * valid call pushes the page, attaches the lazily built header at index 0 if it is missing,
     * and shows the children at the new depth.
     */
    private void showMinorFeedback(String item, ArrayList<ADFeedback> list) {
        if (null != list && list.size() != 0
                && !TextUtils.isEmpty(item)) {
            HashMap<String, ArrayList<ADFeedback>> map = new HashMap<>();
            map.put(item, list);
            pageIndex.add(map);
            if (headView == null) {
                headView = buildHeadView();
            }

            // indexOfChild stops the header from being added twice when going deeper from a page
            // that is already a sub-page.
            if (pageIndex.size() > 0 && rootView.indexOfChild(headView) < 0) {
                LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rootView.addView(headView, 0, headParams);
            }
            headTitle.setText(item);
            adapter.showMajorFeedback(list, pageIndex.size());
        }
    }

    /**
     * The toast appears only when the context is an Activity that is not finishing. With any other
     * context, no toast is shown.
     */
    private void toast() {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            Toast toast = Toast.makeText(context,
                    StringDecoder.decode(new byte[]{}, 91),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
