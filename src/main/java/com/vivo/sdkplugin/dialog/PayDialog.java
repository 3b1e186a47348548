/*
 * Drives the two kinds of payment prompt for the plugin authenticator. show() reads a type from
 * the prompt params and opens either AgreementDialog or PayConfirmDialog; for any other value it
 * closes the prompt and fails authentication. A cancel listener closes the prompt whenever the
 * open dialog is cancelled. AgreementDialog opens a browser page or declines, while
 * PayConfirmDialog requests pay info, starts payment through the proxy client and reports the
 * outcome. Decline, back and failed-result paths call onAuthFailed with a numeric code, and a
 * payment state of 0 calls onAuthSuccess.
 */
package com.vivo.sdkplugin.dialog;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.vivo.sdkplugin.payment.PayInfoCallback;
import com.vivo.sdkplugin.request.PayRequest;
import com.vivo.unionsdk.client2.ClientManager;
import com.vivo.unionsdk.cookie.PluginAuthenticator;
import com.vivo.unionsdk.cookie.VivoUnionManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.pay.PayReporter;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

/**
 * 支付弹窗
 */
public class PayDialog extends com.vivo.unionsdk.ui.BasePrompt {

    private CommonDialog dialog;


    public PayDialog(Activity activity, Map<String, String> params) {
        super(activity, params);
    }

    /**
     * Wraps the single code as the only extra value, so code "x" is sent as the array {"x"}.
     */
    public static void reportEvent(Context context, String eventId, String code) {
        PayReporter.reportWithParams(context, eventId, new String[]{code});
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public void show() {
        super.show();
        String type = params.get(ByteXorDecoder.decode(new byte[]{}, 7));
        LOG.d(StringDecoder.decode(new byte[]{}, 208), ByteXorDecoder.decode(new byte[]{}, 48) + type);
        // String.valueOf turns a missing parameter into the text "null", so the equals calls below
        // can't throw on it.
        String typeValue = String.valueOf(type);
        if (typeValue.equals(StringDecoder.decode(new byte[]{}, 12))) {
            PayReporter.reportWithParams(activity, ByteXorDecoder.decode(new byte[]{}, 107), new String[0]);
            dialog = new AgreementDialog(activity);
        } else if (typeValue.equals(ByteXorDecoder.decode(new byte[]{}, 100))) {
            PayReporter.reportWithParams(activity, StringDecoder.decode(new byte[]{}, 109), new String[0]);
            dialog = new PayConfirmDialog(activity);
        } else {
            // For an unknown or missing type, the prompt closes and authentication fails with code
            // 107 without a dialog being built here.
            close();
            PluginAuthenticator.getInstance().onAuthFailed(107);
        }
        if (dialog != null) {
            // Dialog.cancel() fires this listener. The buttons that call cancel() reach it, and so
            // do back presses through super.onBackPressed(); a plain dismiss() does not fire it.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    close();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 176), StringDecoder.decode(new byte[]{}, 176));
        // Clears the one-shot browser guard so that the agreement button can open the browser
        // again once this prompt resumes.
        if (dialog != null) {
            dialog.resetBrowserOpened();
        }
        String type = params.get(ByteXorDecoder.decode(new byte[]{}, 228));
        // TextUtils.equals is null-safe, so a missing parameter simply skips this branch.
        if (TextUtils.equals(type, ByteXorDecoder.decode(new byte[]{}, 75))) {
            close();
            PluginAuthenticator.getInstance().onAuthFailed(102);
        }
    }

    @Override
    public boolean canShow() {
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 2), StringDecoder.decode(new byte[]{}, 59));
        return super.canShow();
    }

    public static class AgreementDialog extends CommonDialog {


        public AgreementDialog(Context context) {
            super(context);
            setupViews();
        }

        @Override
        public void onBackPressed() {
            // super.onBackPressed() cancels the dialog, which is cancelable by default, and the
            // listener set in show() then also closes the prompt.
            super.onBackPressed();
            reportEvent(getContext(), StringDecoder.decode(new byte[]{}, 121), ByteXorDecoder.decode(new byte[]{}, 18));
            PluginAuthenticator.getInstance().onAuthFailed(101);
        }

        public void setupViews() {
            setTitleText(StringDecoder.decode(new byte[]{}, 33));
            setContentText(StringDecoder.decode(new byte[]{}, 50));
            setRightButtonText(StringDecoder.decode(new byte[]{}, 81)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One-shot guard: repeat clicks are ignored until resetBrowserOpened clears
                    // the flag.
                    if (browserOpened) {
                        return;
                    }
                    browserOpened = true;
                    reportEvent(getContext(), ByteXorDecoder.decode(new byte[]{}, 139), ByteXorDecoder.decode(new byte[]{}, 168));
                    // The owner context must be an Activity for this cast; PayDialog.show() passes
                    // its activity.
                    Helpers.openByBrowser((Activity) getOwnerContext(), StringDecoder.decode(new byte[]{}, 255));
                }
            });
            setLeftButtonText(StringDecoder.decode(new byte[]{}, 112)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportEvent(getContext(), ByteXorDecoder.decode(new byte[]{}, 234), ByteXorDecoder.decode(new byte[]{}, 38));
                    PluginAuthenticator.getInstance().onAuthFailed(101);
                    // The failure is reported before cancel(), which then closes the prompt
                    // through the cancel listener.
                    cancel();
                }
            });
            LOG.d(StringDecoder.decode(new byte[]{}, 149), ByteXorDecoder.decode(new byte[]{}, 54));
        }
    }

    public static class PayConfirmDialog extends CommonDialog {

        public PayConfirmDialog(Context context) {
            super(context);
            setupViews();
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            reportEvent(getContext(), ByteXorDecoder.decode(new byte[]{}, 192), ByteXorDecoder.decode(new byte[]{}, 24));
            PluginAuthenticator.getInstance().onAuthFailed(106);
        }

        public void setupViews() {
            setTitleText(ByteXorDecoder.decode(new byte[]{}, 149));
            setContentText(ByteXorDecoder.decode(new byte[]{}, 144));
            setRightButtonText(StringDecoder.decode(new byte[]{}, 29)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportEvent(getContext(), ByteXorDecoder.decode(new byte[]{}, 48), StringDecoder.decode(new byte[]{}, 161));
                    // dismiss() hides the dialog without firing the cancel listener, so the prompt
                    // stays open while payment runs; the later cancel() calls in the callbacks
                    // still fire it and close the prompt.
                    dismiss();
                    PayRequest request = new PayRequest();
                    // The request carries the authenticator's current params, and the app's
                    // package name is passed alongside it.
                    request.setParams(PluginAuthenticator.getInstance().getParams());
                    VivoUnionManager.getInstance().bindPayResultListener(request, new PayInfoCallback() {
                        @Override
                        public void onPayInfo(VivoPayInfo payInfo) {
                            // With no pay info, authentication fails with code 105 and cancel()
                            // closes the prompt.
                            if (payInfo == null) {
                                PluginAuthenticator.getInstance().onAuthFailed(105);
                                cancel();
                                return;
                            }
                            Activity activity = (Activity) getOwnerContext();
                            LOG.d(ByteXorDecoder.decode(new byte[]{}, 254), ByteXorDecoder.decode(new byte[]{}, 20));
                            ClientManager.getInstance().getProxyClient().payV2(activity, payInfo, new VivoPayCallback() {
                                @Override
                                public void onVivoPayResult(int state, OrderResultInfo t) {
                                    // State 0 counts as success. Any other state is passed on
                                    // unchanged as the failure code, so state 3 fails with 3, and
                                    // either way cancel() then closes the prompt.
                                    if (state == 0) {
                                        PluginAuthenticator.getInstance().onAuthSuccess();
                                    } else {
                                        PluginAuthenticator.getInstance().onAuthFailed(state);
                                    }
                                    cancel();
                                }
                            });
                        }
                    }, getContext().getPackageName());
                }
            });
            setLeftButtonText(ByteXorDecoder.decode(new byte[]{}, 186)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportEvent(getContext(), ByteXorDecoder.decode(new byte[]{}, 160), ByteXorDecoder.decode(new byte[]{}, 230));
                    // Here cancel() runs before the failure is reported, using the same code 106
                    // as a back press.
                    cancel();
                    PluginAuthenticator.getInstance().onAuthFailed(106);
                }
            });
            LOG.d(StringDecoder.decode(new byte[]{}, 63), ByteXorDecoder.decode(new byte[]{}, 126));
        }
    }

}
