/*
 * Contract for a dialog bound to data of type T: bind the data, attach area-click, show and
 * dismiss listeners, then show or dismiss it.
 */
package com.vivo.mobilead.unified.base.view.dialog;

import android.content.DialogInterface;

import com.vivo.mobilead.unified.base.view.dialog.listener.DialogAreaClickListener;

public interface VDialog<T> {
    void bindData(T data);

    void setAreaClickListener(DialogAreaClickListener listener);

    void setDismissListener(DialogInterface.OnDismissListener listener);

    void setShowListener(DialogInterface.OnShowListener listener);

    void show();

    void dismiss();
}
