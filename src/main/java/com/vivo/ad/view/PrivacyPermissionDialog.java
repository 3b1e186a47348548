/*
 * Dialog with a row of three numbered tabs above a text area, showing the ad's app description
 * when the third tab is chosen. Both tab taps and show(int) go through selectTab, which recolours
 * the tabs and refills the content. Show and dismiss events are forwarded to an OnDialogListener.
 * That listener may be set after construction, because the forwarding callbacks read the field
 * only when they fire.
 */
package com.vivo.ad.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.mobilead.util.DensityUtils;

public class PrivacyPermissionDialog extends Dialog {

    private final ADItemData mAdItemData;
    /**
     * Tabs are indexed 0 to 2 but labelled 1 to 3.
     */
    private final TextView[] mTabs = new TextView[3];
    private final TextView mContent;
    private OnDialogListener mListener;

    public PrivacyPermissionDialog(Context context, ADItemData adItemData, String sourceAppend) {
        super(context);
        mAdItemData = adItemData;
        int padding = DensityUtils.dip2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        LinearLayout tabRow = new LinearLayout(context);
        for (int i = 0; i < mTabs.length; i++) {
            // A final copy of the index is captured for the click listener, since the changing
            // loop variable cannot be used inside the anonymous class.
            final int tab = i;
            mTabs[i] = new TextView(context);
            mTabs[i].setGravity(Gravity.CENTER);
            mTabs[i].setText(String.valueOf(i + 1));
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
            // Zero width with weight 1 splits the row equally among the three tabs.
            tabRow.addView(mTabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(tabRow);
        mContent = new TextView(context);
        mContent.setTextColor(Color.DKGRAY);
        mContent.setPadding(0, padding, 0, 0);
        root.addView(mContent);
        setContentView(root);
        // The system callbacks are registered once here and check mListener at the moment they
        // run, so a listener set later still receives show and dismiss.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onShow();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.dismiss();
                }
            }
        });
    }

    public void setDialogListener(OnDialogListener listener) {
        mListener = listener;
    }

    /**
     * Choosing the tab before show() means the content is already filled when the dialog appears.
     * A tab outside 0 to 2 leaves every tab grey and the content empty.
     */
    public void show(int tab) {
        selectTab(tab);
        show();
    }

    private void selectTab(int tab) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTextColor(i == tab ? Color.BLUE : Color.GRAY);
        }
        NormalAppInfo appInfo = mAdItemData == null ? null : mAdItemData.getNormalAppInfo();
        // Only tab 2 has content. For example, show(2) with app info present displays its
        // description, while tabs 0 and 1, or missing ad data or app info, give empty text.
        mContent.setText(tab == 2 && appInfo != null ? appInfo.getDescription() : "");
    }

    public interface OnDialogListener {
        void dismiss();

        void onShow();
    }
}
