/*
 * Converts between a parameter map and a query-style string, using separators and charsets that
 * come from decoder calls. encodeParams URL-encodes each non-empty key and value, joins the pairs,
 * then URL-encodes the entire joined string again. parseParams takes the text after the first
 * match of a decoded pattern and splits it into key-value pairs, kept in order of appearance. It
 * returns null when parsing fails, for example on a repeated key.
 */
package com.vivo.secboxsdk.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.text.TextUtils;

import com.vivo.secboxsdk.SecBoxCipherException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public final class QueryStrings {
    /**
     * Pair order follows map.keySet(), so a LinkedHashMap keeps insertion order. An empty map
     * encodes the empty string. Empty keys and values are appended without encoding, and a null
     * value is appended as the text "null" by StringBuilder.
     */
    public static String encodeParams(Map<String, String> map) throws UnsupportedEncodingException {
        String key;
        String value;
        StringBuilder sb;
        List arrayList = new ArrayList(map.keySet());
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        while (i < arrayList.size()) {
            key = (String) arrayList.get(i);
            value = (String) map.get(key);
            // The isEmpty guards mean URLEncoder is only called on non-empty text.
            if (!TextUtils.isEmpty(key)) {
                key = URLEncoder.encode(key, StringDecoder.decode(new byte[]{}, 124));
            }
            if (!TextUtils.isEmpty(value)) {
                value = URLEncoder.encode(value, ByteXorDecoder.decode(new byte[]{}, 48));
            }
            // The last pair gets its key, a decoded separator and its value. Earlier pairs also
            // get a decoded delimiter after the value, so nothing trails the final pair.
            if (i == arrayList.size() - 1) {
                stringBuilder.append(key);
                stringBuilder.append(ByteXorDecoder.decode(new byte[]{}, 162));
                stringBuilder.append(value);
            } else {
                sb = new StringBuilder();
                sb.append(key);
                sb.append(ByteXorDecoder.decode(new byte[]{}, 32));
                stringBuilder.append(sb.toString());
                stringBuilder.append(value);
                sb = new StringBuilder();
                sb.append(StringDecoder.decode(new byte[]{}, 155));
                stringBuilder.append(sb.toString());
            }
            i++;
        }
        // The second pass re-encodes characters produced by the first. For example, a space first
        // becomes "+", and "+" then becomes "%2B". An unsupported charset name throws
        // UnsupportedEncodingException to the caller.
        return URLEncoder.encode(stringBuilder.toString(), StringDecoder.decode(new byte[]{}, 161));
    }

    /**
     * Returns an empty map for empty input or when no query part is found, and null on any parse
     * failure. Values are not URL-decoded.
     */
    public static Map<String, String> parseParams(String source) {
        String[] split;
        Map<String, String> params = new LinkedHashMap();
        if (TextUtils.isEmpty(source)) {
            return params;
        }
        String query = null;
        if (source.contains(ByteXorDecoder.decode(new byte[]{}, 35))) {
            // A limit of 2 splits only at the first match, so later matches stay inside the query
            // text.
            split = source.split(ByteXorDecoder.decode(new byte[]{}, 105), 2);
            if (split != null && 2 == split.length) {
                query = split[1];
            }
        }
        if (!TextUtils.isEmpty(query)) {
            Scanner scanner = null;
            try {
                scanner = new Scanner(query);
                // The delimiter is a regular expression, and each token it yields is one pair.
                scanner.useDelimiter(ByteXorDecoder.decode(new byte[]{}, 125));
                while (scanner.hasNext()) {
                    // A limit of 2 keeps any further separator inside the value. A token without a
                    // separator gives one element, and its value becomes "".
                    split = scanner.next().split(StringDecoder.decode(new byte[]{}, 202), 2);
                    if (split.length > 2) {
                        throw new SecBoxCipherException(StringDecoder.decode(new byte[]{}, 136), -1000);
                    }
                    String key = split[0];
                    String value = "";
                    if (split.length != 1) {
                        value = split[1];
                    }
                    // A repeated key throws, and the whole result becomes null rather than a
                    // partial map.
                    if (params.containsKey(key)) {
                        throw new SecBoxCipherException(ByteXorDecoder.decode(new byte[]{}, 119), -1000);
                    }
                    params.put(key, value);
                }
                return params;
            } catch (Exception e) {
                StringBuilder stringBuilder = new StringBuilder(ByteXorDecoder.decode(new byte[]{}, 124));
                stringBuilder.append(e.getMessage());
                SdkLog.logError(StringDecoder.decode(new byte[]{}, 41), stringBuilder.toString());
                return null;
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }
        }
        return params;
    }
}
