/*
 * Floating ad icon shown in a PopupWindow over an activity's decor view. The constructor builds a
 * 60dp icon centred in a frame. showFloatIcon sets the image, attaches the click and close
 * handlers, adds a close mark at the top end corner, shows the popup at the given position or at
 * the end edge, and then reports exposure. refreshFloatIcon swaps only the image. The remaining
 * methods report whether the popup is showing, whether the activity has focus, and the frame's
 * on-screen bounds.
 */
package com.vivo.mobilead.unified.base.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.unified.base.callback.ExposureListener;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.AdGifView;
import com.vivo.mobilead.util.DensityUtils;

import java.io.File;

public class FloatIconPopupWindow {

    private final Activity mActivity;
    private final int mX;
    private final int mY;
    private final PopupWindow mPopupWindow;
    private final FrameLayout mContentView;
    private final AdGifView mIconView;

    public FloatIconPopupWindow(Activity activity, int x, int y) {
        mActivity = activity;
        mX = x;
        mY = y;
        // The icon is 60dp square; the 12dp value passed to AdGifView is converted to pixels in
        // the same way.
        int size = DensityUtils.dip2px(activity, 60);
        mContentView = new FrameLayout(activity);
        mIconView = new AdGifView(activity, DensityUtils.dip2px(activity, 12));
        mIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        mContentView.addView(mIconView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showFloatIcon(ADItemData adItemData, Bitmap bitmap, byte[] gifData, File gifFile,
                              View.OnClickListener closeListener, OnADWidgetItemClickListener clickListener,
                              ExposureListener exposureListener) {
        // When the activity is finishing, nothing is set up, shown or reported, including the
        // exposure callback.
        if (mActivity.isFinishing()) {
            return;
        }
        setIcon(bitmap, gifData, gifFile);
        mIconView.setOnADWidgetClickListener(clickListener);
        TextView closeView = new TextView(mActivity);
        closeView.setText("×");
        closeView.setOnClickListener(closeListener);
        // The close mark is added after the icon, so it draws above the icon at the frame's top
        // end corner.
        mContentView.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        View anchor = mActivity.getWindow().getDecorView();
        // A negative value on either axis switches to the end edge, vertically centred. For
        // example, (-1, 200) ignores the 200. Otherwise (x, y) is the offset from the top-start
        // corner of the decor view.
        if (mX < 0 || mY < 0) {
            mPopupWindow.showAtLocation(anchor, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0);
        } else {
            mPopupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, mX, mY);
        }
        // Exposure is reported as soon as showAtLocation returns, without waiting for layout or
        // drawing.
        if (exposureListener != null) {
            exposureListener.onExposure();
        }
    }

    public void refreshFloatIcon(ADItemData adItemData, Bitmap bitmap, byte[] gifData, File gifFile) {
        setIcon(bitmap, gifData, gifFile);
    }

    private void setIcon(Bitmap bitmap, byte[] gifData, File gifFile) {
        // Either GIF source takes precedence over the bitmap; the bitmap is used only when both
        // GIF inputs are null.
        if (gifData != null || gifFile != null) {
            mIconView.decode(gifData, gifFile);
        } else {
            mIconView.setImageBitmap(bitmap);
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public boolean hasFocus() {
        // True only while the popup is shown and the host activity's window holds focus. For
        // example, it is false while a dialog covers the activity.
        return mPopupWindow.isShowing() && mActivity.hasWindowFocus();
    }

    public void forceDismiss() {
        mPopupWindow.dismiss();
    }

    public Rect getBounds() {
        Rect rect = new Rect();
        // The bounds are the frame's visible area in screen coordinates, including the close mark.
        mContentView.getGlobalVisibleRect(rect);
        return rect;
    }
}
