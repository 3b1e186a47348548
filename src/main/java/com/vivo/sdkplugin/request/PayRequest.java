/*
 * BaseCommand with command id 26 that carries a map of payment request parameters set through
 * setParams.
 */
package com.vivo.sdkplugin.request;

import com.vivo.unionsdk.cmd.BaseCommand;

import java.util.Map;

public class PayRequest extends BaseCommand {

    public PayRequest() {
        super(26);
    }

    public void setParams(Map<String, String> params) {
        addParams(params);
    }
}
