/*
 * Asks the target client for real-name info and sends the result back through the SDK call's
 * callback as a string map.
 */
package com.vivo.unionsdk.dispatch;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;

import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;

import java.util.HashMap;
import java.util.Map;

public class RealNameCallHandler implements CallHandler {

    @Override
    public void handle(ISdkClient targetClient, final SdkCall call) {
        // Assumes the call's context is an Activity; any other context makes the cast throw.
        targetClient.getRealNameInfo((Activity) call.getContext(), new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                Map<String, String> resultData = new HashMap<String, String>();
                // Each value is written with String.valueOf, so booleans become "true" or "false"
                // and the age becomes decimal text.
                resultData.put(StringDecoder.decode(new byte[]{}, 200), String.valueOf(true));
                resultData.put(ByteXorDecoder.decode(new byte[]{}, 145), String.valueOf(isRealName));
                resultData.put(ByteXorDecoder.decode(new byte[]{}, 55), String.valueOf(age));
                call.getCallback().onSdkResult(resultData);
            }

            @Override
            public void onGetRealNameInfoFailed() {
                Map<String, String> resultData = new HashMap<String, String>();
                // The failure reply holds only this one entry, with no real-name or age values.
                resultData.put(StringDecoder.decode(new byte[]{}, 219), String.valueOf(true));
                call.getCallback().onSdkResult(resultData);
            }
        });
    }
}
