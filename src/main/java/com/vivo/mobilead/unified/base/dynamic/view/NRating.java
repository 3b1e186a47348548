/*
 * Adapts a rating bar into a virtual-view node. The constructor builds the bar from the
 * construction context and stores it in __mNative, and setRating passes the value to the bar
 * unchanged.
 */
package com.vivo.mobilead.unified.base.dynamic.view;

import com.vivo.ad.video.video.VivoRatingBar;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

public class NRating extends NativeViewBase {

    private final VivoRatingBar mRatingBar;

    public NRating(VafContext context, ViewCache cache) {
        super(context, cache);
        mRatingBar = new VivoRatingBar(context.forViewConstruction());
        __mNative = mRatingBar;
    }

    public void setRating(float rating) {
        mRatingBar.setRating(rating);
    }
}
