package com.vivo.unionsdk.dispatch;

import app.text.bytes.StringDecoder;

import com.vivo.unionsdk.open.template.SdkCall;

public class CallHandlerFactory {

    public static CallHandler create(SdkCall call) {
        // only the real-name call has a dedicated handler; everything else is logged
        if (call.getCall().equals(StringDecoder.decode(new byte[]{}, 32))) {
            return new RealNameCallHandler();
        }
        return new LoggingCallHandler();
    }
}
