/*
 * Keeps at most one short toast alive: each new non-empty message cancels the previous toast
 * before showing its own.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class CustomToast {

    private final Context mContext;
    private Toast mToast;

    public CustomToast(Context context) {
        mContext = context;
    }

    public void showToast(String text) {
        // Null or empty text is ignored and leaves any toast already showing in place.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        cancel();
        mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
