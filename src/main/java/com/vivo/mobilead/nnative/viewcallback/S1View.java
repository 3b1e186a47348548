/*
 * Marker for area 1 in NativeManager. It also declares render, dialog, click and download-button
 * hooks, each with an empty default body, so an implementing view overrides only the hooks it
 * needs.
 */
package com.vivo.mobilead.nnative.viewcallback;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;

public interface S1View {

    default void render(ADItemData adItemData, String sourceAppend) {
    }

    default void setDialogListener(PrivacyPermissionDialog.OnDialogListener listener) {
    }

    default void setBgClick(OnADWidgetItemClickListener listener) {
    }

    default void setBtnClick(OnADWidgetItemClickListener listener) {
    }

    default void setDownloadBtn(ADItemData adItemData) {
    }
}
