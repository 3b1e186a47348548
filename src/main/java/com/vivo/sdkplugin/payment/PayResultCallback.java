/*
 * Handles the command with id 50202. On a successful execution it reads two parameters, logs them,
 * and parses the second one as the integer result code. It then hands a code to the union
 * manager's notifyCommandResult. When success is false, nothing is reported.
 */
package com.vivo.sdkplugin.payment;

import OOo0oOO.o0oO0O0.o0oO0O0.o0O0Ooo.o0O0Ooo.o0O0Ooo_2;
import OOo0oOO.o0oO0O0.o0oO0O0.o0O0Ooo.o0O0Ooo.o0oO0O0_2;

import android.content.Context;

import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.cookie.VivoUnionManager;
import com.vivo.unionsdk.utils.LOG;

public class PayResultCallback extends Callback {

    public PayResultCallback() {
        super(50202);
    }

    @Override
    public void doExec(Context ctx, boolean success) {
        if (success) {
            // 103 if reading fails with an error, 104 if parsing fails; always reported
            int payResult = 103;
            try {
                String detailParam = getParam(o0oO0O0_2.o0O0Ooo(new byte[]{}, 127));
                String resultStr = getParam(o0oO0O0_2.o0O0Ooo(new byte[]{}, 56));
                LOG.d(o0oO0O0_2.o0O0Ooo(new byte[]{}, 103), o0oO0O0_2.o0O0Ooo(new byte[]{}, 195) + detailParam
                        + o0oO0O0_2.o0O0Ooo(new byte[]{}, 109)
                        + resultStr);
                // For example, "0" gives 0, while "abc" or a null value throws
                // NumberFormatException and becomes 104.
                payResult = Integer.valueOf(resultStr);
            } catch (Exception e) {
                payResult = 104;
                LOG.e(o0oO0O0_2.o0O0Ooo(new byte[]{}, 118), o0O0Ooo_2.o0O0Ooo(new byte[]{}, 49) + e);
            } finally {
                // Because this runs in finally, a code is reported on every successful execution,
                // even when parsing fails.
                VivoUnionManager.getInstance().notifyCommandResult(payResult);
            }
        }
    }
}
