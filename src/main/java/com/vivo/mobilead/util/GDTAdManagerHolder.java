/*
 * Wraps GDTAdSdk: init forwards the app id, and getSdkToken gathers the SDK's buyer id, its SDK
 * info for an id, the id itself and the app id from StrategyManager into a string map under
 * decoded keys.
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTAdSdk;
import com.vivo.mobilead.manager.StrategyManager;

import java.util.HashMap;
import java.util.Map;

public class GDTAdManagerHolder {
        public static void init(Context context, String id) {
                GDTAdSdk.init(context, id);
        }

        public static Map<String, String> getSdkToken(String id) {
                // Four keys are put first with empty values, so they exist even when id is empty
                // or an SDK call throws.
                Map<String, String> token = new HashMap<String, String>();
                token.put(StringDecoder.decode(new byte[0], 64), "");
                token.put(ByteXorDecoder.decode(new byte[0], 75), "");
                token.put(ByteXorDecoder.decode(new byte[0], 138), "");
                token.put(StringDecoder.decode(new byte[0], 65), "");
                if (TextUtils.isEmpty(id)) {
                        return token;
                }
                // If a call throws, the entries written before it stay in the map and the
                // exception is dropped.
                try {
                        token.put(ByteXorDecoder.decode(new byte[0], 238),
                                GDTAdSdk.getGDTAdManger().getBuyerId());
                        token.put(StringDecoder.decode(new byte[0], 122),
                                GDTAdSdk.getGDTAdManger().getSDKInfo(id));
                        token.put(ByteXorDecoder.decode(new byte[0], 147), id);
                        token.put(StringDecoder.decode(new byte[0], 73),
                                StrategyManager.getInstance().getGDTAppId());
                } catch (Exception e) {
                }
                return token;
        }
}
