/*
 * Wraps an install-button view as the native view of a virtual-view node and fills the button
 * label from the ad item through the button-text helper. The constructor builds the view from the
 * construction context and assigns it to __mNative.
 */
package com.vivo.mobilead.unified.base.dynamic.view;

import com.vivo.ad.model.ADItemData;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.mobilead.util.AdItemDataUtil;

public class NInstall extends NativeViewBase {

    private final InstallView mInstallView;

    public NInstall(VafContext context, ViewCache cache) {
        super(context, cache);
        mInstallView = new InstallView(context.forViewConstruction());
        __mNative = mInstallView;
    }

    public void setText(ADItemData adItemData) {
        mInstallView.setText(AdItemDataUtil.getBtnText(mInstallView.getContext(), adItemData));
    }
}
