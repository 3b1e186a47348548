/*
 * Dialog showing the privacy layout that cannot be dismissed by the back key or by tapping
 * outside.
 */
package com.landeno.privacyview;

import android.app.Dialog;
import android.content.Context;

import com.yh.emkp.vivo.R;

public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context);
        setContentView(R.layout.privacy_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
