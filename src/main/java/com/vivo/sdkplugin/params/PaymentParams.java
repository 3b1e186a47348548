/*
 * BaseCommand with command id 27 that carries a map of payment parameters added through setParams.
 */
package com.vivo.sdkplugin.params;

import com.vivo.unionsdk.cmd.BaseCommand;

import java.util.Map;

public class PaymentParams extends BaseCommand {

    public PaymentParams() {
        super(27);
    }

    public void setParams(Map<String, String> params) {
        addParams(params);
    }
}
