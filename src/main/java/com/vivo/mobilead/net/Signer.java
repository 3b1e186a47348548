/*
 * Builds a request signature by hashing the uppercased key, the URL path and a canonical query
 * string, joined with carriage returns. The query string URL-encodes non-empty values, sorts pairs
 * by key and appends a fixed decoded suffix. makeSign uses getQueryString and then MD5Utils.MD5 to
 * produce the lowercase hex result.
 */
package com.vivo.mobilead.net;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.text.TextUtils;

import com.vivo.mobilead.util.VADLog;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class Signer {
    private static final String TAG = null;
    public static final String DEFAULT_ENCODING = null;
    private static final String APP_SECRET = null;
    private static final String KEY = null;
    public static final String DEFAULT_SIGNKEY = null;
    public static final char CARRIAGE = 13;

    private static String getQueryString(Map<String, String> params) throws Exception {
        // TreeMap orders keys by natural String order, so the signature does not depend on the
        // caller's map order. A null key would throw.
        SortedMap<String, String> encodeParams = new TreeMap<>();
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> pair : params.entrySet()) {
                // TextUtils.isEmpty is true for null and "", so those values are stored as they
                // are rather than encoded.
                String value = TextUtils.isEmpty(pair.getValue()) ? pair.getValue() : URLEncoder.encode(pair.getValue(), StringDecoder.decodeString(new byte[]{}, 203));
                encodeParams.put(pair.getKey(), value);
            }
            for (Map.Entry<String, String> pair : encodeParams.entrySet()) {
                // The separator goes only between pairs, never before the first.
                if (query.length() > 0) {
                    query.append(StringDecoder.decodeString(new byte[]{}, 33));
                }
                query.append(pair.getKey()).append(ByteXorDecoder.decode(new byte[]{}, 75)).append(pair.getValue());
            }
            query.append(ByteXorDecoder.decode(new byte[]{}, 70)).append(ByteXorDecoder.decode(new byte[]{}, 83)).append(ByteXorDecoder.decode(new byte[]{}, 183)).append(StringDecoder.decodeString(new byte[]{}, 167));
        } catch (UnsupportedEncodingException e) {
            throw new Exception(e);
        }
        return query.toString();
    }

    public static String makeSign(String signedKey, String url, Map<String, String> params) throws Exception {
        URL urlObj = new URL(url);
        VADLog.d(StringDecoder.decodeString(new byte[]{}, 64), StringDecoder.decodeString(new byte[]{}, 198) + urlObj.getPath());
        return MD5Utils.MD5(signedKey.toUpperCase() + CARRIAGE + urlObj.getPath() + CARRIAGE + getQueryString(params));
    }
}
