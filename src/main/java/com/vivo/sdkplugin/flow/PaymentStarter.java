/*
 * Builds a payment request from the session's app key, secret, order number and signature. It
 * registers the request with the union manager together with the calling package and then reacts
 * to the result code, which arrives later through a listener. Result 0 advances the flow. Result
 * -500 opens the client activity with type 1002, as the fallback step does. Any other code goes to
 * the session callback's verifyFailed.
 */
package com.vivo.sdkplugin.flow;

import OOo0oOO.o0oO0O0.o0oO0O0.o0O0Ooo.o0O0Ooo.o0O0Ooo_2;
import OOo0oOO.o0oO0O0.o0oO0O0.o0O0Ooo.o0O0Ooo.o0oO0O0_2;

import android.app.Activity;

import com.vivo.sdkplugin.PaymentSession;
import com.vivo.sdkplugin.params.PaymentParams;
import com.vivo.sdkplugin.payment.PayResultListener;
import com.vivo.unionsdk.cookie.VivoUnionManager;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

public class PaymentStarter implements PaymentStep {

    @Override
    public void handle(PaymentContext ctx) {
        LOG.d(o0O0Ooo_2.o0O0Ooo(new byte[]{}, 129), o0O0Ooo_2.o0O0Ooo(new byte[]{}, 66));
        PaymentSession session = (PaymentSession) ctx;
        // A null activity makes this line throw before anything is registered. The precheck step
        // rejects that case.
        String callerPkg = session.getActivity().getPackageName();
        final PaymentParams payParams = new PaymentParams();
        // The values are copied as the session returns them, and none is checked here.
        final HashMap<String, String> params = new HashMap<String, String>();
        String appKey = session.getAppKey();
        params.put(o0oO0O0_2.o0O0Ooo(new byte[]{}, 226), appKey);
        String secret = session.getSecret();
        params.put(o0oO0O0_2.o0O0Ooo(new byte[]{}, 55), secret);
        String orderNo = session.getOrderNo();
        params.put(o0oO0O0_2.o0O0Ooo(new byte[]{}, 26), orderNo);
        String signature = session.getSignature();
        params.put(o0oO0O0_2.o0O0Ooo(new byte[]{}, 34), signature);
        payParams.setParams(params);

        // handle returns right after registering. The flow only moves on from inside onResult,
        // once the result arrives.
        VivoUnionManager.getInstance().registerPayCallback(payParams, new PayResultListener() {

            @Override
            public void onResult(int result) {
                // For example, 0 calls session.proceed(), -500 opens the client page, and 7 calls
                // verifyFailed(7).
                if (result == 0) {
                    session.proceed();
                } else if (result == -500) {
                    // Open the client page instead of failing
                    Activity activity = session.getActivity();
                    // The same type value is used by FallbackLauncher, so both paths open the
                    // client page the same way.
                    String type = String.valueOf(1002);
                    final HashMap<String, String> map = new HashMap<String, String>();
                    map.put(o0oO0O0_2.o0O0Ooo(new byte[]{}, 115), type);
                    map.put(o0O0Ooo_2.o0O0Ooo(new byte[]{}, 42), o0oO0O0_2.o0O0Ooo(new byte[]{}, 26));
                    String url = UrlHelpers.appendParams(o0oO0O0_2.o0O0Ooo(new byte[]{}, 103), map);
                    JumpUtils.jumpToClientActivity(activity, 
                                             url, 
                                             activity.getPackageName(), 
                                             map
                                             );
                } else {
                    // This needs a non-null callback, which the precheck requires.
                    session.getCallback().verifyFailed(result);
                }
            }
        }, callerPkg);
    }
}
