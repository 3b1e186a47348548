/*
 * Checks that a PaymentSession holds an app key, an activity, a callback, a secret, an order
 * number and a signature before the payment flow continues. The checks run in that order and stop
 * at the first missing value, which picks the message. When nothing is missing the message stays
 * empty and the step calls proceed(). Otherwise it logs the prefixed message and reports failure
 * code 100 to the authenticator without proceeding.
 */
package com.vivo.sdkplugin.flow;

import OOo0oOO.o0oO0O0.o0oO0O0.o0O0Ooo.o0O0Ooo.o0O0Ooo_2;
import OOo0oOO.o0oO0O0.o0oO0O0.o0O0Ooo.o0O0Ooo.o0oO0O0_2;

import android.text.TextUtils;

import com.vivo.sdkplugin.PaymentSession;
import com.vivo.unionsdk.cookie.PluginAuthenticator;
import com.vivo.unionsdk.utils.LOG;

public class PaymentPrecheck implements PaymentStep {

    @Override
    public void handle(PaymentContext ctx) {
        LOG.d(o0O0Ooo_2.o0O0Ooo(new byte[]{}, 119), o0oO0O0_2.o0O0Ooo(new byte[]{}, 157));
        // The cast requires the context to be a PaymentSession, or a ClassCastException is thrown.
        PaymentSession session = (PaymentSession) ctx;
        String msg;
        // TextUtils.isEmpty treats null and "" alike, so either one counts as missing.
        if (TextUtils.isEmpty(session.getAppKey())) {
            msg = o0oO0O0_2.o0O0Ooo(new byte[]{}, 131);
        } else if (session.getActivity() == null) {
            msg = o0O0Ooo_2.o0O0Ooo(new byte[]{}, 216);
        } else if (session.getCallback() == null) {
            msg = o0oO0O0_2.o0O0Ooo(new byte[]{}, 138);
        } else if (TextUtils.isEmpty(session.getSecret())) {
            msg = o0oO0O0_2.o0O0Ooo(new byte[]{}, 138);
        } else if (TextUtils.isEmpty(session.getOrderNo())) {
            msg = o0O0Ooo_2.o0O0Ooo(new byte[]{}, 253);
        } else if (TextUtils.isEmpty(session.getSignature())) {
            msg = o0O0Ooo_2.o0O0Ooo(new byte[]{}, 40);
        } else {
            msg = "";
        }
        // An empty message means every required value is present
        if (TextUtils.isEmpty(msg)) {
            LOG.i(o0O0Ooo_2.o0O0Ooo(new byte[]{}, 137), o0oO0O0_2.o0O0Ooo(new byte[]{}, 61));
            ctx.proceed();
        } else {
            String errMsg = o0O0Ooo_2.o0O0Ooo(new byte[]{}, 249) + msg;
            LOG.i(o0O0Ooo_2.o0O0Ooo(new byte[]{}, 99), errMsg);
            // The failure goes to the authenticator and not to the session callback, which may
            // itself be the missing value.
            PluginAuthenticator.getInstance().onAuthFailed(100);
        }
    }
}
