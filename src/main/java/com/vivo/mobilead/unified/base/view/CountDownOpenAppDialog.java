/*
 * Shows a popup pinned to the bottom of an Activity that counts down once per second and then
 * opens another app by package name, unless the user cancels it first. The outer class owns the
 * PopupWindow, the remaining count and one self-reposting runnable, while the nested view builds
 * the card and tracks whether it is both shown and inside a visible window. show() posts the first
 * tick after one second, and each tick either refreshes the count text and reposts itself or, at
 * zero, opens the app and dismisses. The view's show/hide callback pauses and resumes the ticks,
 * and the cancel button stops them.
 */
package com.vivo.mobilead.unified.base.view;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.ad.view.RoundImageView;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils;

public class CountDownOpenAppDialog {
    private Context context;
    private PopupWindow popupWindow;
    private OpenAppView openAppView;
    /**
     * Seconds left. The default of 5 is replaced only by a positive constructor argument, and each
     * tick lowers it by one.
     */
    private int countDown = 5;
    /**
     * Package handed to CommonHelper.activeOpenApp when the count reaches zero.
     */
    private String pkgName;

    /**
     * Card content of the popup: an icon, a hint line and a count line in a weighted column, and a
     * cancel button, all laid out in one horizontal row.
     */
    public static class OpenAppView extends FrameLayout {

        /**
         * isShow mirrors the last isShown() result and hasFocus mirrors whether the window is
         * VISIBLE. Both start true, so the callback fires only on later changes.
         */
        private boolean isShow = false;
        private boolean hasFocus = false;
        private LinearLayout llContainer;
        private String appHint;
        private String countDownTime;
        private String iconUrl;
        private ShowStatusCallback showStatusCallback;
        private TextView tvHintEntra;
        private TextView tvCancel;

        private static final String HINT_ENTRA = null;
        private static final String HINT = null;
        private static final String HINT_MORE = null;

        public OpenAppView(@NonNull Context context) {
            this(context, null);
        }

        public OpenAppView(@NonNull Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public OpenAppView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * A non-positive countDown shows "5", the same fallback the outer class uses. For example,
         * 0 displays 5. initView runs last because it reads appHint, countDownTime and iconUrl.
         */
        public OpenAppView(@NonNull Context context, String iconUrl, String appName, int countDown) {
            this(context);
            if (TextUtils.isEmpty(appName)) {
                appHint = ByteXorDecoder.decode(new byte[]{}, 10);
            } else {
                appHint = String.format(ByteXorDecoder.decode(new byte[]{}, 222), appName);
            }

            if (countDown > 0) {
                countDownTime = String.valueOf(countDown);
            } else {
                countDownTime = String.valueOf(5);
            }
            this.iconUrl = iconUrl;
            initView(context);
            isShow = true;
            hasFocus = true;
        }

        private void initView(Context context) {
            setBackgroundColor(Color.TRANSPARENT);
            llContainer = new LinearLayout(context);
            llContainer.setOrientation(LinearLayout.HORIZONTAL);
            llContainer.setGravity(Gravity.CENTER_VERTICAL);
            Drawable background = DynamicUtil.getDynamicDrawable(context, 16f, StringDecoder.decode(new byte[]{}, 91));
            llContainer.setBackground(background);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = DensityUtils.dip2px(context, 16f);
            // Margins are 16dp on the bottom, left and right only, so the card sits off the screen
            // edges but touches nothing above it.
            layoutParams.bottomMargin = layoutParams.leftMargin = layoutParams.rightMargin = margin;
            llContainer.setLayoutParams(layoutParams);

            int padding = DensityUtils.dip2px(context, 15f);
            llContainer.setPadding(padding, padding, padding, padding);
            addView(llContainer);

            RoundImageView ivIcon = new RoundImageView(context, DensityUtils.dip2px(context, 12f));
            int size = DensityUtils.dip2px(context, 46f);
            LinearLayout.LayoutParams ivIconLayoutParams = new LinearLayout.LayoutParams(size, size);
            ivIcon.setLayoutParams(ivIconLayoutParams);
            // Uses the cached bitmap for the URL when there is one; otherwise it falls back to a
            // drawable loaded from the assets.
            Bitmap bitmap = MaterialHelper.from().getBitmap(iconUrl);
            if (bitmap != null) {
                ivIcon.setImageBitmap(bitmap);
            } else {
                ivIcon.setImageDrawable(AssetsTool.getDrawable(context, ByteXorDecoder.decode(new byte[]{}, 239)));
            }
            llContainer.addView(ivIcon);

            LinearLayout ll = new LinearLayout(context);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A weight of 1 lets the text column fill whatever width the icon and the cancel
            // button leave.
            llParams.weight = 1;
            llParams.leftMargin = llParams.rightMargin = DensityUtils.dip2px(context, 11f);
            ll.setOrientation(LinearLayout.VERTICAL);
            llContainer.addView(ll, llParams);

            TextView tvHint = new TextView(context);
            tvHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvHint.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 129)));
            tvHint.setIncludeFontPadding(false);
            tvHint.setText(appHint);
            tvHint.setPadding(0, 0, 0, DensityUtils.dip2px(context, 4f));
            tvHint.setMaxLines(2);
            tvHint.setEllipsize(TextUtils.TruncateAt.END);
            ll.addView(tvHint);

            tvHintEntra = new TextView(context);
            tvHintEntra.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvHintEntra.setIncludeFontPadding(false);
            String hint = String.format(ByteXorDecoder.decode(new byte[]{}, 48), countDownTime);
            int valueLength = hint.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(hint);
            // The first span covers indices 0 to countDownTime.length()+1 and the second covers
            // the rest. For "5" that is the first two characters, and for "10" the first three.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 185))),
                    0, countDownTime.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 198))),
                    countDownTime.length() + 1, valueLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvHintEntra.setText(builder);
            ll.addView(tvHintEntra);

            tvCancel = new TextView(context);
            int hPadding = DensityUtils.dip2px(context, 14f);
            int vPadding = DensityUtils.dip2px(context, 6.5f);
            tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tvCancel.setTextColor(Color.parseColor(ByteXorDecoder.decode(new byte[]{}, 30)));
            tvCancel.setIncludeFontPadding(false);
            tvCancel.setText(StringDecoder.decode(new byte[]{}, 214));
            tvCancel.setPadding(hPadding, vPadding, hPadding, vPadding);
            Drawable cancelDrawable = DynamicUtil.getDynamicDrawable(context, 13f, ByteXorDecoder.decode(new byte[]{}, 98));
            tvCancel.setBackground(cancelDrawable);
            llContainer.addView(tvCancel);
        }

        /**
         * Rebuilds the whole two-colour spannable for the new value using the same index split as
         * initView. It does nothing if initView has not created tvHintEntra.
         */
        public void updateCountDown(int countDown) {
            if (tvHintEntra != null) {
                String value = countDown + "";
                String hint = String.format(ByteXorDecoder.decode(new byte[]{}, 151), countDown + "");
                int valueLength = hint.length();
                SpannableStringBuilder builder = new SpannableStringBuilder(hint);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 104))),
                        0, value.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 67))),
                        value.length() + 1, valueLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tvHintEntra.setText(builder);
            }
        }

        /**
         * Before each draw, compares isShown() with the stored isShow and, on a change, stores the
         * new value and notifies the callback. Returning true lets the draw go ahead.
         */
        private ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (isCurrentShow() != isShown()) {
                    isShow = isShown();
                    updateStatus();
                }
                return true;
            }
        };

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Registered on attach and removed on detach, so the listener never outlives the
            // view's place in a window.
            getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
        }

        @Override
        public void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);

            // Only VISIBLE counts as focused; INVISIBLE and GONE both count as lost.
            boolean hasFocus = visibility == View.VISIBLE;
            if (hasFocus != this.hasFocus) {
                this.hasFocus = hasFocus;
                updateStatus();
            }
        }

        /**
         * Calls show() only when both flags are true and hide() otherwise. Nothing happens while
         * no callback is set.
         */
        private void updateStatus() {
            if (showStatusCallback != null) {
                if (isCurrentShow()) {
                    showStatusCallback.show();
                } else {
                    showStatusCallback.hide();
                }
            }
        }

        public boolean isCurrentShow() {
            return isShow && hasFocus;
        }

        /**
         * A null listener is ignored, so any listener already set stays in place.
         */
        public void setCancelListener(OnClickListener l) {
            if (tvCancel != null && l != null) {
                tvCancel.setOnClickListener(l);
            }
        }

        public void setShowCallback(ShowStatusCallback showStatusCallback) {
            this.showStatusCallback = showStatusCallback;
        }
    }


    /**
     * Told when the card becomes visible in a visible window and when it stops being so.
     */
    public interface ShowStatusCallback {
        void show();

        void hide();
    }

    public CountDownOpenAppDialog(Context context, String iconUrl, String appName, String pkgName, int countDown) {
        this.context = context;
        this.pkgName = pkgName;
        if (countDown > 0) {
            this.countDown = countDown;
        }
        popupWindow = new PopupWindow(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(drawable);
        int orientation = DensityUtils.getOrientation(context);
        // In portrait the popup spans the full width; in any other orientation its width is set to
        // the screen height value.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            popupWindow.setWidth(DensityUtils.getScreenHeight(context));
        }
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The raw countDown is passed on, and the view applies the same fallback to 5, so the
        // starting text matches this.countDown.
        openAppView = new OpenAppView(context, iconUrl, appName, countDown);
        popupWindow.setContentView(openAppView);
        openAppView.setShowCallback(new ShowStatusCallback() {
            @Override
            public void show() {
                // Resumes ticking after one second, but only while seconds remain. Hiding keeps
                // the count, so ticking picks up where it paused.
                if (CountDownOpenAppDialog.this.countDown > 0) {
                    ThreadUtils.uiExecute(runnable, 1000);
                }
            }

            @Override
            public void hide() {
                ThreadUtils.cancelUiExecute(runnable);
            }
        });
        openAppView.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending tick is removed before dismissing so the app is not opened after the
                // user cancels.
                ThreadUtils.cancelUiExecute(runnable);
                dismiss();
            }
        });
    }

    /**
     * Dismisses only when the context is an Activity that is not finishing; otherwise the popup is
     * left as it is.
     */
    public void dismiss() {
        if (popupWindow != null && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            popupWindow.dismiss();
        }
    }


    /**
     * One tick per second. Starting at 5, ticks show 4, 3, 2 and 1, and the fifth tick, about five
     * seconds after show(), opens the app.
     */
    private SafeRunnable runnable = new SafeRunnable() {

        @Override
        public void safelyRun() {
            countDown--;
            if (countDown <= 0) {
                // Removes any other pending post of this runnable before opening the app, so it
                // cannot run again.
                ThreadUtils.cancelUiExecute(runnable);
                CommonHelper.activeOpenApp(pkgName);
                dismiss();
            } else {
                openAppView.updateCountDown(countDown);
                ThreadUtils.uiExecute(runnable, 1000);
            }
        }
    };

    /**
     * Acts only when the popup is not already showing and the context is a non-finishing Activity,
     * and anchors the popup to the bottom of the decor view.
     */
    public void show() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            if (context != null && context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
                Window window = ((Activity) context).getWindow();
                if (window != null && window.getDecorView() != null) {
                    popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
                }
                ThreadUtils.uiExecute(runnable, 1000);
            }
        }
    }
}
