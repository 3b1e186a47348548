/*
 * Shows a two-button dialog whose confirm action closes it and passes the stored package name to
 * CommonHelper.activeOpenApp, while cancel only closes it. OpenAppDialog wraps an OpenAppView in a
 * title-less Dialog, fixes the window width, and wires the view's two buttons to its own dismiss.
 * OpenAppView stacks a bold hint text above a horizontal row of cancel button, thin divider and
 * confirm button. Both show and dismiss act only while the context is an Activity that is not
 * finishing, so the dialog must be built with an Activity context to appear at all.
 */
package com.vivo.mobilead.unified.base.view;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ViewUtils;

public class OpenAppDialog {

    private Context context;
    private Dialog dialog;
    private String pkgName;
    private OpenAppView openAppView;

    public OpenAppDialog(Context context, String appName, String pkgName) {
        this.context = context;
        this.pkgName = pkgName;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openAppView = new OpenAppView(context, appName);
        dialog.setContentView(openAppView);
        Window window = dialog.getWindow();
        if(window != null){
            window.setBackgroundDrawable(ViewUtils.dynamicDrawable(context));
            WindowManager.LayoutParams params = window.getAttributes();
            if(params != null){
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Width is a fixed 328dp converted to pixels and height wraps the content, so the
                // hint's line count sets the dialog height.
                params.width = DensityUtils.dip2px(context, 328);
                window.setAttributes(params);
            }
        }
        // Outside touches do not close the dialog, leaving the two buttons as the on-screen ways
        // out.
        dialog.setCanceledOnTouchOutside(false);

        openAppView.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        openAppView.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the app is opened; if the Activity is already
                // finishing, dismiss does nothing but the app is still opened.
                dismiss();
                CommonHelper.activeOpenApp(pkgName);
            }
        });
    }

    public void dismiss() {
        // With a non-Activity context or a finishing Activity this is a no-op, so the dialog then
        // stays in whatever state it had.
        if (dialog != null && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        // The isShowing check makes repeated show calls harmless, and the Activity check skips
        // showing onto a finishing or non-Activity context.
        if (dialog != null && !dialog.isShowing()) {
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    public static class OpenAppView extends LinearLayout {

        private String appHint;
        private TextView tvHint;
        private LinearLayout llConfirm;
        private TextView tvCancel;
        private TextView tvConfirm;

        private final static String HINT = null;
        private final static String HINT_MORE = null;

        public OpenAppView(Context context) {
            this(context, null, 0);
        }

        public OpenAppView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public OpenAppView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Only this constructor builds children; views made through the other constructors stay
         * empty, and their listener setters then do nothing. appHint must be set before initView,
         * which copies it into tvHint. A null or empty appName selects a fixed hint, and any other
         * name is formatted into a template.
         */
        public OpenAppView(Context context, String appName){
            this(context);
            if (TextUtils.isEmpty(appName)) {
                appHint = StringDecoder.decode(new byte[]{}, 174);
            } else {
                appHint = String.format(ByteXorDecoder.decode(new byte[]{}, 5), appName);
            }
            initView(context);
        }

        private void initView(Context context) {
            setOrientation(VERTICAL);
            setBackgroundColor(Color.WHITE);

            tvHint = new TextView(context);
            llConfirm = new LinearLayout(context);
            llConfirm.setOrientation(HORIZONTAL);
            tvCancel = new TextView(context);
            tvConfirm = new TextView(context);

            //提示语
            tvHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tvHint.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 94)));
            tvHint.setIncludeFontPadding(false);
            tvHint.setTypeface(Typeface.DEFAULT_BOLD);
            // The 26.67dp side padding is applied to both edges so the centred hint keeps equal
            // margins.
            int horizontalPadding = DensityUtils.dip2px(context, 26.67f);
            tvHint.setPadding(horizontalPadding, DensityUtils.dip2px(context, 32), horizontalPadding, DensityUtils.dip2px(context, 20));
            tvHint.setGravity(Gravity.CENTER);
            tvHint.setText(appHint);
            // Long names wrap to at most two lines and are cut with an ellipsis at the end.
            tvHint.setMaxLines(2);
            tvHint.setEllipsize(TextUtils.TruncateAt.END);
            addView(tvHint);

            //点击区域
            addView(llConfirm);
            // The cancel and confirm buttons share these params with equal weight 1, so they take
            // equal widths on either side of the divider.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            int verticalPadding = DensityUtils.dip2px(context, 17.3f);
            tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvCancel.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 135)));
            tvCancel.setIncludeFontPadding(false);
            tvCancel.setText(StringDecoder.decode(new byte[]{}, 200));
            tvCancel.setGravity(Gravity.CENTER);
            tvCancel.setPadding(0, verticalPadding, 0, verticalPadding);
            llConfirm.addView(tvCancel, params);

            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 209)));
            // The divider is 1dp by 20dp and bottom-aligned 16dp up. With 16dp text and 17.3dp
            // padding above and below, a button is about 50.6dp tall, so the divider spans about
            // 16 to 36dp from the bottom, near the button's middle.
            LayoutParams dividerParams = new LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 20));
            dividerParams.gravity = Gravity.BOTTOM;
            dividerParams.bottomMargin = DensityUtils.dip2px(context, 16);
            llConfirm.addView(divider, dividerParams);

            tvConfirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvConfirm.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 92)));
            tvConfirm.setIncludeFontPadding(false);
            tvConfirm.setText(ByteXorDecoder.decode(new byte[]{}, 254));
            tvConfirm.setGravity(Gravity.CENTER);
            tvConfirm.setPadding(0, verticalPadding, 0, verticalPadding);
            llConfirm.addView(tvConfirm, params);
        }

        public void setCancelListener(OnClickListener listener) {
            // tvCancel is null when initView never ran, so the listener is silently dropped.
            if (tvCancel != null) {
                tvCancel.setOnClickListener(listener);
            }
        }

        public void setConfirmListener(OnClickListener listener) {
            if (tvConfirm != null) {
                tvConfirm.setOnClickListener(listener);
            }
        }

    }

}
