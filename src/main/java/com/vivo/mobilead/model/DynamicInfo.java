/*
 * Pairs a dynamically rendered view with its VafContext. destroy forwards to that context's
 * onDestroy, so it requires the context passed in to be non-null.
 */
package com.vivo.mobilead.model;

import android.view.View;

import com.vivo.advv.vaf.framework.VafContext;

public class DynamicInfo {

    private final View dynamicView;
    private final VafContext vafContext;

    public DynamicInfo(View dynamicView, VafContext vafContext) {
        this.dynamicView = dynamicView;
        this.vafContext = vafContext;
    }

    public View getDynamicView() {
        return dynamicView;
    }

    public VafContext getVafContext() {
        return vafContext;
    }

    public void destroy() {
        vafContext.onDestroy();
    }
}
