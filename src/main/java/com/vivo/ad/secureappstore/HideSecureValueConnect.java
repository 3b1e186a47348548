/*
 * Creates a random numeric token, stores it with the current time, then delivers it on a
 * background thread to a content provider and stores the reuse and refresh limits that the
 * provider returns. generateAndTransferToAppStore does the synchronous part and returns the token
 * at once, so the caller never waits on the provider. transferToAppStore runs later on a single
 * worker thread, after the token is already saved. A failed delivery is only logged and the saved
 * token stays in place, so the next call may reuse it.
 */
package com.vivo.ad.secureappstore;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HideSecureValueConnect {
    private static final String INPUT_VALUE = null;
    private static final String METHOD = null;
    private static final String OUTPUT_CODE = null;
    private static final String OUTPUT_MESSAGE = null;
    private static final String RESULT_JSON = null;
    private static final String TAG = null;
    private static final String TTL_SECOND = null;
    private static final String UPDATE_TIMESTAMP_LIMIT = null;
    private static final String UPDATE_VALUE_URI = null;

    private static ExecutorService sExecutorService;

    /**
     * 生成SecureValue，保存，然后传递到AppStore
     *
     * @return secureValue
     */
    public static String generateAndTransferToAppStore(final Context context, final HideSpUtilFunction spUtil, long now) {
        // SecureRandom.nextInt spans the whole int range. Math.abs drops the sign of most values
        // (e.g. -12345 becomes "12345"), and Integer.toString gives plain decimal digits.
        final String secureValue = Integer.toString(Math.abs(new SecureRandom().nextInt()));
        // Saved before the task is submitted, so the token and its timestamp are stored whether or
        // not delivery later succeeds.
        spUtil.saveSecureValueAndUpdateTimestamp(secureValue, now);
        // 开启异步线程传递到AppStore
        if (sExecutorService == null) {
            // Core size 0 with an unbounded queue means at most one worker thread. Tasks run one
            // at a time in submission order, and an idle worker exits after 3 seconds.
            sExecutorService = new ThreadPoolExecutor(
                    0,
                    1,
                    3,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
        sExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                transferToAppStore(context, secureValue, spUtil);
            }
        });
        return secureValue;
    }

    /**
     * Sends the token in a Bundle through ContentResolver.call. Success means a non-null reply
     * with a non-empty result string; after that, JSON problems are logged without changing
     * success.
     */
    private static void transferToAppStore(final Context context, final String secureValue, HideSpUtilFunction spUtilFunction) {
        boolean success;
        try {
            Uri uri = Uri.parse(ByteXorDecoder.decode(new byte[]{}, 205));
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(new byte[]{}, 110), secureValue);
            Bundle result = context.getContentResolver().call(
                    uri, ByteXorDecoder.decode(new byte[]{}, 33),
                    null, bundle);
            // A null Bundle means the provider gave no answer, which counts as a failed transfer.
            success = result != null;
            if (success) {
                String resultStr = result.getString(StringDecoder.decode(new byte[]{}, 163));
                HideVlog.i(StringDecoder.decode(new byte[]{}, 185),
                        StringDecoder.decode(new byte[]{}, 16) + resultStr);
                // A reply with an empty result string also counts as failure, and parsing is
                // skipped.
                success = !TextUtils.isEmpty(resultStr);
                if (success) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        int code = jsonObject.optInt(StringDecoder.decode(new byte[]{}, 188));
                        String message = jsonObject.optString(ByteXorDecoder.decode(new byte[]{}, 21));
                        // Missing fields default to -1. setReuseTimeSecond ignores values that are
                        // not positive, so a reply without limits leaves the stored configuration
                        // unchanged.
                        long reuseTimeSecond = jsonObject.optLong(ByteXorDecoder.decode(new byte[]{}, 122), -1);
                        long limitSecond = jsonObject.optLong(ByteXorDecoder.decode(new byte[]{}, 248), -1);
                        spUtilFunction.setReuseTimeSecond(reuseTimeSecond, limitSecond);
                        HideVlog.i(ByteXorDecoder.decode(new byte[]{}, 66),
                                ByteXorDecoder.decode(new byte[]{}, 236)
                                + code + ByteXorDecoder.decode(new byte[]{74, 39, 66, 49, 66, 35, 68, 33, 27}, 102)
                                + message + StringDecoder.decode(new byte[]{}, 146)
                                + reuseTimeSecond + StringDecoder.decode(new byte[]{}, 193) + limitSecond);
                    } catch (JSONException e) {
                        // success stays true here, so the failure message below is not written for
                        // a reply that could not be parsed.
                        HideVlog.e(StringDecoder.decode(new byte[]{}, 152), ByteXorDecoder.decode(new byte[]{}, 99), e);
                    } catch (Exception e) {
                        // the value was delivered, so this is logged but not treated as a failed transfer
                        HideVlog.e(ByteXorDecoder.decode(new byte[]{}, 185), StringDecoder.decode(new byte[]{}, 161), e);
                    }
                }
            }
        } catch (Exception e) {
            // Covers exceptions from parsing the URI or from the provider call itself, for example
            // when no provider answers it.
            success = false;
            HideVlog.e(ByteXorDecoder.decode(new byte[]{}, 185), StringDecoder.decode(new byte[]{}, 161), e);
        }
        // One summary message per failed attempt; nothing is retried.
        if (!success) {
            HideVlog.i(StringDecoder.decode(new byte[]{}, 128), ByteXorDecoder.decode(new byte[]{}, 114));
        }
    }
}
