/*
 * Declares one method that handles an SdkCall against a target ISdkClient.
 */
package com.vivo.unionsdk.dispatch;

import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;

public interface CallHandler {

    void handle(ISdkClient targetClient, SdkCall call);
}
