/*
 * Handles callback id 50203 by assembling a VivoPayInfo from the callback's parameters and passing
 * it to VivoUnionManager. Parameter keys are produced at runtime by decoder calls, not written as
 * literals. buildPayInfo first reads a check parameter and builds the object only when that
 * parameter matches an expected value; otherwise the manager is notified with null.
 */
package com.vivo.sdkplugin.payment;

import OOo0oOO.o0oO0O0.o0oO0O0.o0O0Ooo.o0O0Ooo.o0O0Ooo_2;
import OOo0oOO.o0oO0O0.o0oO0O0.o0O0Ooo.o0O0Ooo.o0oO0O0_2;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.cookie.VivoUnionManager;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.LOG;

public class PayInfoCommandCallback extends Callback {

    public PayInfoCommandCallback() {
        super(50203);
    }

    @Override
    public void doExec(Context ctx, boolean success) {
        VivoPayInfo payInfo = buildPayInfo();
        VivoUnionManager.getInstance().notifyPayInfo(payInfo);
    }

    // Returns null when the checked parameter does not equal the expected value
    private VivoPayInfo buildPayInfo() {
        String checkParam = getParam(o0O0Ooo_2.o0O0Ooo(new byte[]{}, 50));
        // The check parameter is logged before the comparison, so it appears in the log even when
        // the build is skipped.
        LOG.d(o0oO0O0_2.o0O0Ooo(new byte[]{}, 10), o0O0Ooo_2.o0O0Ooo(new byte[]{}, 147) + checkParam);
        // TextUtils.equals treats two nulls as equal and a null against a non-null value as
        // different.
        if (!TextUtils.equals(checkParam, o0O0Ooo_2.o0O0Ooo(new byte[]{}, 34))) {
            return null;
        }
        // Each builder field is copied from one named parameter, so a missing parameter reaches
        // the builder as whatever getParam returns for it.
        VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
        builder.setAppId(getParam(o0O0Ooo_2.o0O0Ooo(new byte[]{}, 225)));
        builder.setCpOrderNo(getParam(o0oO0O0_2.o0O0Ooo(new byte[]{}, 187)));
        builder.setProductName(getParam(o0oO0O0_2.o0O0Ooo(new byte[]{}, 198)));
        builder.setProductDesc(getParam(o0oO0O0_2.o0O0Ooo(new byte[]{}, 122)));
        builder.setOrderAmount(getParam(o0O0Ooo_2.o0O0Ooo(new byte[]{}, 71)));
        builder.setVivoSignature(getParam(o0O0Ooo_2.o0O0Ooo(new byte[]{}, 162)));
        builder.setExtUid(getParam(o0oO0O0_2.o0O0Ooo(new byte[]{}, 133)));
        builder.setNotifyUrl(getParam(o0O0Ooo_2.o0O0Ooo(new byte[]{}, 136)));
        builder.setExpireTime(getParam(o0oO0O0_2.o0O0Ooo(new byte[]{}, 2)));
        // Two extension entries are added: the first has a fixed key and value, and the second has
        // a fixed key with a value read from the parameters.
        builder.appendExtParams(o0oO0O0_2.o0O0Ooo(new byte[]{}, 63), o0oO0O0_2.o0O0Ooo(new byte[]{}, 222));
        String extParam = getParam(o0O0Ooo_2.o0O0Ooo(new byte[]{}, 36));
        builder.appendExtParams(o0oO0O0_2.o0O0Ooo(new byte[]{}, 35), extParam);
        builder.setExtInfo(getParam(o0O0Ooo_2.o0O0Ooo(new byte[]{}, 95)));
        return builder.build();
    }
}
