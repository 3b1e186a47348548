/*
 * Shows a blocking dialog that can only be left by ending the app process. The prompt always
 * reports that it can show. show() passes a message from the prompt params to ForceExitDialog.
 * That dialog uses a single-button layout and falls back to a built-in message when the given one
 * is empty. Clicking its button kills the current process, and back presses and outside touches
 * are both ignored.
 */
package com.vivo.sdkplugin.dialog;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

/**
 * 强制退出提示
 */
public class ForceExitPrompt extends com.vivo.unionsdk.ui.BasePrompt {

    public ForceExitPrompt(Activity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public int getPriority() {
        return 1;
    }


    @Override
    public void onResume() {
        super.onResume();
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 180), StringDecoder.decode(new byte[]{}, 131));
    }

    @Override
    public boolean canShow() {
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 180), StringDecoder.decode(new byte[]{}, 201));
        return true;
    }

    @Override
    public void show() {
        super.show();
        String message = params.get(ByteXorDecoder.decode(new byte[]{}, 51));
        ForceExitDialog dlg = new ForceExitDialog(activity, message);
        dlg.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static class ForceExitDialog extends CommonDialog {

        public String message;

        public ForceExitDialog(Context context, String message) {
            super(context);
            this.message = message;
            setupViews();
        }

        /**
         * Left empty so the back key can't cancel the dialog; since touch-outside cancelling is
         * also off, the button is the only exit.
         */
        @Override
        public void onBackPressed() {
        }

        /**
         * Called from the CommonDialog constructor before message is assigned, so it must not read
         * message; it sets contentLayout so that bindViews finds the views.
         */
        @Override
        public void initContentView() {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            DialogLayout root = new DialogLayout(context, DialogLayout.Mode.SINGLE_BUTTON);
            setContentView(root, root.getDefaultLayoutParams());
            contentLayout = root;
        }

        public void setupViews() {
            setTitleText(ByteXorDecoder.decode(new byte[]{}, 212));
            // TextUtils.isEmpty covers both null and the empty string.
            if (TextUtils.isEmpty(message)) {
                message = StringDecoder.decode(new byte[]{}, 227);
            }
            setContentText(message);
            View contentText = getContentText();
            if (contentText instanceof TextView) {
                // Converts 16 dp to pixels and applies it to the left edge only, for example 32 px
                // at density 2.0; the int cast drops any fraction.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.getResources().getDisplayMetrics());
                contentText.setPadding(padding, 0, 0, 0);
            }
            setRightButtonText(StringDecoder.decode(new byte[]{}, 241)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helpers.killCurrentProcess();
                }
            });

        }

    }

}
