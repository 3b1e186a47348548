/*
 * Holds the SDK's endpoint constants and URL-encodes values in UTF-8. encode returns an empty
 * string for null or empty input and the unchanged value if encoding throws.
 */
package com.vivo.unionsdk;

import android.text.TextUtils;

import java.net.URLEncoder;

public class Urls {

    public static final String CONFIG = "";
    public static final String payUrl = "";
    public static final String COOKIE_URL = "";
    public static final String MISS_ORDER_REPORT_URL = "";
    public static final String MISS_ORDER_QUERY_URL = "";

    public static String encode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            // URLEncoder applies form encoding, so spaces become "+" rather than "%20".
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
