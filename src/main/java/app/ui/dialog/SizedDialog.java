/*
 * Dialog with a given theme and layout whose window width and height are set from dp values at
 * construction.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import app.ui.text.ViewTextHelper;

public class SizedDialog extends Dialog {

    public SizedDialog(Context context, float widthDp, float heightDp, int layoutId, int themeResId) {
        super(context, themeResId);
        setContentView(layoutId);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = toPx(context, widthDp);
        params.height = toPx(context, heightDp);
        getWindow().setAttributes(params);
    }

    /**
     * Negative values pass through unchanged, so window constants such as MATCH_PARENT (-1) or
     * WRAP_CONTENT (-2) can be given, and other values are converted from dp to pixels.
     */
    private static int toPx(Context context, float dp) {
        return dp < 0 ? (int) dp : ViewTextHelper.dpToPx(context, dp);
    }
}
