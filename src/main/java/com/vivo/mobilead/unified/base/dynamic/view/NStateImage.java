/*
 * Shows one of two bitmaps in an image view inside a virtual-view node. Callers first supply the
 * bitmaps through setStateBitmaps and then switch between them with showState1Src and
 * showState2Src.
 */
package com.vivo.mobilead.unified.base.dynamic.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

public class NStateImage extends NativeViewBase {

    private final ImageView mImageView;
    /**
     * Index 0 backs state 1 and index 1 backs state 2; the array is null until setStateBitmaps is
     * called.
     */
    private Bitmap[] mStateBitmaps;
    private String mState1Src;
    private String mState2Src;

    public NStateImage(VafContext context, ViewCache cache) {
        super(context, cache);
        mImageView = new ImageView(context.forViewConstruction());
        __mNative = mImageView;
    }

    public String getState1Src() {
        return mState1Src;
    }

    public String getState2Src() {
        return mState2Src;
    }

    public void setStateBitmaps(Bitmap[] bitmaps) {
        mStateBitmaps = bitmaps;
    }

    public void showState1Src() {
        showState(0);
    }

    public void showState2Src() {
        showState(1);
    }

    private void showState(int state) {
        // A null array, or one too short for the requested index, leaves the current image as it
        // is. For example, showState2Src with a one-element array does nothing.
        if (mStateBitmaps != null && mStateBitmaps.length > state) {
            mImageView.setImageBitmap(mStateBitmaps[state]);
        }
    }
}
