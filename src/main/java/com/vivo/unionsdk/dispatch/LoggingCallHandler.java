/*
 * Handler that CallHandlerFactory picks for every call name except one; it only logs an error
 * containing the call name and ignores the target client.
 */
package com.vivo.unionsdk.dispatch;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.utils.LOG;

public class LoggingCallHandler implements CallHandler {

    @Override
    public void handle(ISdkClient targetClient, SdkCall call) {
        String loggingInfo = StringDecoder.decode(new byte[]{}, 226) + call.getCall();
        LOG.e(ByteXorDecoder.decode(new byte[]{}, 90), loggingInfo);
    }
}
