/*
 * Decides whether the payment flow can continue in-process or has to hand off to the client app.
 * If the authenticator reports that the installed app has the required ability, the step calls
 * ctx.proceed(). Otherwise it opens a client activity through a URL carrying type 1002, and the
 * flow is not advanced. The context must be a PaymentSession, because openClientActivity casts it.
 */
package com.vivo.sdkplugin.flow;

import OOo0oOO.o0oO0O0.o0oO0O0.o0O0Ooo.o0O0Ooo.o0O0Ooo_2;
import OOo0oOO.o0oO0O0.o0oO0O0.o0O0Ooo.o0O0Ooo.o0oO0O0_2;

import android.app.Activity;

import com.vivo.sdkplugin.PaymentSession;
import com.vivo.unionsdk.cookie.PluginAuthenticator;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

public class FallbackLauncher implements PaymentStep {

    /**
     * The same map supplies the URL query parameters and the extras given to jumpToClientActivity.
     * The caller's own package name is passed along with them.
     */
    private void openClientActivity(PaymentContext ctx) {
        Activity activity = ((PaymentSession) ctx).getActivity();
        final HashMap<String, String> mapClick = new HashMap<String, String>();
        mapClick.put(o0oO0O0_2.o0O0Ooo(new byte[]{}, 183), String.valueOf(1002));
        mapClick.put(o0O0Ooo_2.o0O0Ooo(new byte[]{}, 120), o0oO0O0_2.o0O0Ooo(new byte[]{}, 73));
        String url = UrlHelpers.appendParams(o0oO0O0_2.o0O0Ooo(new byte[]{}, 218), mapClick);
        JumpUtils.jumpToClientActivity(activity, 
                                 url,
                                 activity.getPackageName(),
                                 mapClick);
    }

    @Override
    public void handle(PaymentContext ctx) {
        LOG.d(o0oO0O0_2.o0O0Ooo(new byte[]{}, 225), o0O0Ooo_2.o0O0Ooo(new byte[]{}, 206));
        // The ability check alone chooses the branch. No session field is read before it.
        if (PluginAuthenticator.getInstance().checkApkAbility(o0O0Ooo_2.o0O0Ooo(new byte[]{}, 145))) {
            LOG.d(o0oO0O0_2.o0O0Ooo(new byte[]{}, 114), o0O0Ooo_2.o0O0Ooo(new byte[]{}, 128));
            ctx.proceed();
        } else {
            LOG.d(o0O0Ooo_2.o0O0Ooo(new byte[]{}, 90), o0oO0O0_2.o0O0Ooo(new byte[]{}, 134));
            // proceed() is not called on this path, so the chain of steps stops once the client
            // page is opened.
            openClientActivity(ctx);
        }
    }
}
