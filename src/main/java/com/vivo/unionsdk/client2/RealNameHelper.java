/*
 * Starts an SDK call and converts its string map reply into the typed success or failure method of
 * the given callback.
 */
package com.vivo.unionsdk.client2;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;

import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.open.template.SdkCallback;
import com.vivo.unionsdk.utils.Helpers;

import java.util.Map;

public class RealNameHelper {

    public static void queryRealName(Activity activity, final VivoRealNameInfoCallback callback) {

        SdkCallback sdkCallback = new SdkCallback() {
            @Override
            public void onSdkResult(Map<String, String> data) {
                // A missing or unparsable flag is read as false, so the callback gets the failure
                // method.
                boolean isSuccess = Helpers.stringToBoolean(data.get(ByteXorDecoder.decode(new byte[]{}, 58)), false);
                if (!isSuccess) {
                    callback.onGetRealNameInfoFailed();
                    return;
                }
                boolean isRealName = Helpers.stringToBoolean(data.get(ByteXorDecoder.decode(new byte[]{}, 64)), false);
                // Missing values become false and an age of 0 rather than an error.
                int age = Helpers.stringToInt(data.get(StringDecoder.decode(new byte[]{}, 155)), 0);
                callback.onGetRealNameInfoSucc(isRealName, age);
            }
        };
        // The callback runs only when the SDK call delivers a result.
        SdkCall.newCall(StringDecoder.decode(new byte[]{}, 173)).withContext(activity).setCallback(sdkCallback).call();
    }
}
