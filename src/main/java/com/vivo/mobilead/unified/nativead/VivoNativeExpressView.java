/*
 * Wraps a network's content view in a frame layout, so callers always receive the same container
 * type whichever network produced the content.
 */
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VivoNativeExpressView extends FrameLayout {

    private final View mContentView;

    public VivoNativeExpressView(Context context, View contentView) {
        super(context);
        mContentView = contentView;
        if (contentView != null) {
            // A view can have only one parent, so the content is detached from any earlier parent
            // first; adding it while still attached elsewhere would throw.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public void destroy() {
        removeAllViews();
    }
}
