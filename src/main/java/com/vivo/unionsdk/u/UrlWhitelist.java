/*
 * Decides whether a URL may be opened by matching its host against a list of allowed host
 * suffixes. isUrlAllowed screens the scheme prefix and supplies a fixed two-entry list.
 * isHostAllowed checks its own prefix, replaces the characters listed in ESCAPES, parses the
 * result with java.net.URI and compares the host to each entry. Both methods return false whenever
 * a check fails.
 */
package com.vivo.unionsdk.u;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * URL域名白名单校验
 */
public final class UrlWhitelist {

    /**
     * Replacement text for ten characters, filled once in the static block and read by
     * escapeChars.
     */
    private static final HashMap<Character, String> ESCAPES = new HashMap<Character, String>();

    static {
        ESCAPES.put('|', ByteXorDecoder.decode(new byte[]{}, 50));
        ESCAPES.put('>', StringDecoder.decode(new byte[]{}, 104));
        ESCAPES.put('<', ByteXorDecoder.decode(new byte[]{}, 94));
        ESCAPES.put('%', StringDecoder.decode(new byte[]{}, 0));
        ESCAPES.put('{', StringDecoder.decode(new byte[]{}, 168));
        ESCAPES.put('}', ByteXorDecoder.decode(new byte[]{}, 59));
        ESCAPES.put('^', ByteXorDecoder.decode(new byte[]{}, 236));
        ESCAPES.put('`', ByteXorDecoder.decode(new byte[]{}, 76));
        ESCAPES.put(' ', StringDecoder.decode(new byte[]{}, 99));
        ESCAPES.put('"', ByteXorDecoder.decode(new byte[]{}, 106));
    }

    /**
     * 检查当前的URL是否被允许
     */
    public static boolean isHostAllowed(String currentUrl, ArrayList<String> allowedHostList) throws URISyntaxException {

        // currentUrl must be non-null, since startsWith on null throws NullPointerException.
        if (!currentUrl.startsWith(StringDecoder.decode(new byte[]{}, 186))) {
            return false;
        }

        // Without this step, a raw space or double quote in the URL would make new URI throw
        // URISyntaxException, which this method passes on to its caller.
        currentUrl = escapeChars(currentUrl);

        URI u = new URI(currentUrl);
        String currentHost = u.getHost();
        // A URI without a host, where getHost returns null, is refused.
        if (TextUtils.isEmpty(currentHost)) {
            return false;
        }

        //检查当前host url
        String realHost = ByteXorDecoder.decode(new byte[]{}, 249) + currentHost;
        //检查是否在域名白名单
        for (String tmpHost : allowedHostList) {
            // Entries that lack the expected leading text get a prefix. An entry matches when the
            // prefixed host ends with the prefixed entry, entries shorter than two characters
            // after prefixing never match, and an empty list gives false.
            if (!tmpHost.startsWith(ByteXorDecoder.decode(new byte[]{}, 118))) {
                tmpHost = ByteXorDecoder.decode(new byte[]{}, 109) + tmpHost;
            }
            if (realHost.endsWith(tmpHost) && tmpHost.length() >= 2) {
                return true;
            }
        }
        return false;
    }

    // 按映射表替换字符
    private static String escapeChars(String currentUrl) {
        StringBuilder nrun = new StringBuilder();
        for (int e = 0; e < currentUrl.length(); ++e) {
            char r = currentUrl.charAt(e);
            if (ESCAPES.containsKey(r)) {
                nrun.append(ESCAPES.get(r));
            } else {
                nrun.append(r);
            }
        }

        return nrun.toString();
    }


    /**
     * 是否允许打开通用链接
     */
    public static boolean isUrlAllowed(String url) {
        //连接为空
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A URL must pass this two-way prefix test and then the prefix test inside isHostAllowed.
        if (!url.startsWith(ByteXorDecoder.decode(new byte[]{}, 153))
                && !url.startsWith(ByteXorDecoder.decode(new byte[]{}, 162))) {
            return false;
        }

        ArrayList<String> allowedUrlList = new ArrayList<String>();
        allowedUrlList.add(StringDecoder.decode(new byte[]{}, 76));
        allowedUrlList.add(StringDecoder.decode(new byte[]{}, 4));

        // Any exception from isHostAllowed, URISyntaxException included, is logged and turned into
        // false.
        try {
            return isHostAllowed(url, allowedUrlList);
        } catch (Exception e) {

            LOG.e(ByteXorDecoder.decode(new byte[]{}, 68), ByteXorDecoder.decode(new byte[]{}, 217), e);

        }
        return false;
    }


}
