/*
 * Builds and takes apart URL query strings: appending encoded parameters, reading a query into a
 * map, and stripping the query and fragment. It also adds a signature pair and common account
 * fields to request parameter maps.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.unionsdk.SdkContext;
import com.vivo.unionsdk.u.ParamSigner;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlHelpers {

    public static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // A URL that already has '?' gets '&' before the first new pair. For "/p" and {a: "x y"}
        // the result is "/p?a=x+y", since URLEncoder form-encodes spaces as '+'.
        char separator = url.contains("?") ? '&' : '?';
        try {
            // Pair order follows the map's iteration order, which for a HashMap is unspecified.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value becomes empty, giving "key=".
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
                separator = '&';
            }
        } catch (Exception e) {
            // On an encoding failure, the pairs appended so far are kept and the rest are dropped.
            LOG.e("UrlHelpers", "encode failed", e);
        }
        return sb.toString();
    }

    public static Map<String, String> getUriQueryMap(String url) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            // For a repeated name getQueryParameter returns the first value, so "?a=1&a=2" maps a
            // to "1"; values come back decoded.
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }

    public static String getPureUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        // The cut is at whichever of '?' and '#' comes first, so "/a#f?x" and "/a?x#f" both give
        // "/a".
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    public static String[] getSignParamForPostRequest(HashMap<String, String> params) {
        // Returns a name and value pair: "s" and the ParamSigner signature over params for the SDK
        // context.
        return new String[]{"s", ParamSigner.sign(SdkContext.get(), params)};
    }

    public static void appendAccountGeneralParams(Context context, HashMap<String, String> params) {
        // Existing entries with these three keys are overwritten.
        params.put("pkgName", context.getPackageName());
        params.put("appVersion", Helpers.formatPackageVersion(context));
        params.put("model", Device.getProductName());
    }
}
