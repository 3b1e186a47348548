/*
 * Shows a non-focusable popup banner at the bottom of an Activity that names an app and, when
 * tapped, launches that app by package name. The constructor builds the layout and the PopupWindow
 * once. show() then sets the text, records the package and schedules an automatic dismiss through
 * the handler. cancel(), a tap, or the delayed message hides the popup again. mAppPkg is the only
 * state shared between show() and the click listener, so a tap launches whatever package the most
 * recent show() stored.
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class PromptPop {

    private static final String PROMPT_TEXT = null;
    private static final String PROMPT_TEXT_2 = null;
    private static final String PROMPT_OPEN = null;
    private static final String POP_BG_COLOR = null;

    private static final String POP_PROMPT_TEXT_COLOR = null;

    private static final String POP_OPEN_TEXT_COLOR = null;

    private static final int POP_PADDING = 10;
    private static final int POP_MARGIN_BOTTOM = 45;
    private static final int POP_MARGIN = 16;
    private static final int POP_TOP = 4;
    private static final int POP_PROMPT_TEXT_SIZE = 14;
    private static final int POP_OPEN_TEXT_SIZE = 14;

    /**
     * Milliseconds the popup stays visible before the handler's delayed message dismisses it.
     */
    private static final int DEFAULT_SHOW_TIME = 3000;

    private String mAppPkg;
    private Activity mContext;
    private LinearLayout mLlPop;
    private TextView mTvPopPrompt;
    private TextView mTvPopOpen;
    private PopupWindow popupWindow;

    // Hides the popup once the delayed message from show() arrives
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Any message dismisses the popup; the message code is ignored.
            popupWindow.dismiss();

            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing here.
            return false;
        }
    });

    public PromptPop(Activity context) {
        this.mContext = context;
        mLlPop = new LinearLayout(context);
        mLlPop.setBackgroundColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 135)));
        mLlPop.setOrientation(LinearLayout.VERTICAL);
        mLlPop.setGravity(Gravity.CENTER);

        // POP_PADDING is converted by DensityUtils.dip2px and applied equally to all four sides of
        // the container.
        int padding = DensityUtils.dip2px(mContext, POP_PADDING);
        mLlPop.setPadding(padding, padding, padding, padding);

        mTvPopPrompt = new TextView(context);
        mTvPopPrompt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mTvPopPrompt.setGravity(Gravity.CENTER);
        mTvPopPrompt.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 218)));
        mTvPopPrompt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, POP_PROMPT_TEXT_SIZE);

        mTvPopOpen = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.
                LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTvPopOpen.setTop(DensityUtils.dip2px(context, POP_TOP));

        mTvPopOpen.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 145)));
        mTvPopOpen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, POP_OPEN_TEXT_SIZE);
        mTvPopOpen.setGravity(Gravity.CENTER);

        mTvPopOpen.setLayoutParams(layoutParams);
        // The whole container is clickable, not only the second text line, and a tap both launches
        // mAppPkg and cancels the popup.
        mLlPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(mAppPkg);
            }
        });
        mLlPop.addView(mTvPopPrompt);
        mLlPop.addView(mTvPopOpen);


        // The popup width is the screen width minus POP_MARGIN on each side; for example, on a
        // 1080px screen where 16dp maps to 48px, the width is 1080 - 96 = 984px.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(context, POP_MARGIN) * 2;
        // The final false argument makes the window non-focusable, and the next two calls keep it
        // that way, so key input stays with the activity.
        popupWindow = new PopupWindow(mLlPop, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);

    }

    /**
     * getLaunchIntentForPackage returns null when the package has no launchable activity; then
     * nothing starts, but the popup is still cancelled.
     */
    private void startActivity(String appPkg) {
        PackageManager packageManager = mContext.getPackageManager();
        Intent i = packageManager.getLaunchIntentForPackage(appPkg);
        if (i != null) {
            mContext.startActivity(i);
        }
        cancel();
    }

    /**
     * Removing all pending messages stops an earlier auto-dismiss from firing after the popup has
     * been closed by hand.
     */
    public void cancel() {
        popupWindow.dismiss();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void show(String appPkg, String appName) {
        mAppPkg = appPkg;

        // Clearing the old timer keeps a repeated show() from closing early; a show at 0ms and
        // another at 2000ms would otherwise be dismissed at 3000ms instead of 5000ms.
        handler.removeCallbacksAndMessages(null);

        mTvPopPrompt.setText(StringDecoder.decode(new byte[]{}, 155) + appName + ByteXorDecoder.decode(new byte[]{}, 133));

        mTvPopOpen.setText(ByteXorDecoder.decode(new byte[]{}, 123));

        // The popup is anchored to the activity's decor view, centred horizontally and raised by
        // POP_MARGIN_BOTTOM. If the popup is already showing, PopupWindow ignores this call, so
        // only the text and the timer are refreshed.
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dip2px(mContext, POP_MARGIN_BOTTOM));

        handler.sendEmptyMessageDelayed(0, DEFAULT_SHOW_TIME);
    }
}
