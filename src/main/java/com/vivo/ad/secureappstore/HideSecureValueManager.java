/*
 * Decides on each call whether to reuse the stored token or create and deliver a new one, using
 * elapsed seconds since its last use. A token is kept until it is older than the reuse limit.
 * While it is kept, its last-use time is refreshed only when older than the update limit, which
 * caps preference writes. The method is synchronized, so concurrent callers cannot both generate a
 * new token.
 */
package com.vivo.ad.secureappstore;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SecureValue 管理类
 */
public class HideSecureValueManager {
    private static final String TAG = null;

        /**
         * 开启debug日志
         */
    public static void enableDebug() {
        HideVlog.DEBUG = true;
    }

        /**
         * 生成SecureValue，保存，然后传递到AppStore
         *
         * @param context
         * @param sharedPreferences 如果该项传null，则会使用默认存储
         * @return secureValue
         */
    public static synchronized String generate(Context context, SharedPreferences sharedPreferences) {
        // A null SharedPreferences falls back to the default store, so callers passing null share
        // one token.
        HideSpUtilFunction spUtil = HideSpUtilFunction.newInstance(context, sharedPreferences);

        long now = System.currentTimeMillis();
        String secureValue = spUtil.getLastSecureValue();
        long lastUseTimestamp = spUtil.getLastUseTimestamp();

        // Math.abs makes a clock set backwards count as elapsed time too. Integer division
        // truncates, so 1,999 ms gives 1 second.
        long diff = Math.abs(now - lastUseTimestamp);
        long intervalSecond = diff / 1000;

        // Example with the 28800 s default: last use 9 h ago gives 32400 > 28800, so a new token
        // is made. On first run the value is null and the timestamp is 0, which also leads here.
        if (TextUtils.isEmpty(secureValue) || intervalSecond > spUtil.getConfigReuseTime()) {
            secureValue = HideSecureValueConnect.generateAndTransferToAppStore(context, spUtil, now);
            if (HideVlog.DEBUG) {
                HideVlog.i(ByteXorDecoder.decode(new byte[]{}, 44),
                        StringDecoder.decode(new byte[]{}, 224)
                        + secureValue + StringDecoder.decode(new byte[]{}, 38) + lastUseTimestamp
                        + ByteXorDecoder.decode(new byte[]{}, 213) + spUtil.getConfigReuseTime());
            }
        } else {
            // Example: last use 5 h ago gives 18000 ≤ 28800, so the token is reused. Since 18000 >
            // 14400, the timestamp moves to now, restarting the reuse window. A token used at
            // least every 8 h therefore stays alive, with a write at most every 4 h.
            if (intervalSecond > spUtil.getConfigUpdateLastUseTimestampLimit()) {
                spUtil.updateLastUseTimestamp(now);
                if (HideVlog.DEBUG) {
                    HideVlog.i(StringDecoder.decode(new byte[]{}, 184),
                            StringDecoder.decode(new byte[]{}, 189)
                            + secureValue + ByteXorDecoder.decode(new byte[]{}, 195) + lastUseTimestamp
                            + StringDecoder.decode(new byte[]{}, 149) + spUtil.getConfigUpdateLastUseTimestampLimit());
                }
            } else if (HideVlog.DEBUG) {
                HideVlog.i(ByteXorDecoder.decode(new byte[]{}, 201),
                        StringDecoder.decode(new byte[]{}, 24)
                        + secureValue + StringDecoder.decode(new byte[]{}, 85) + lastUseTimestamp
                        + ByteXorDecoder.decode(new byte[]{}, 226) + spUtil.getConfigUpdateLastUseTimestampLimit());
            }
        }
        return secureValue;
    }
}
