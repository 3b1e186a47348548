/*
 * Builds and signs request URLs for the ad network layer. It appends URL-encoded query parameters,
 * turns a URL's query or a body into a key-value map, and passes that map with the URL to
 * Signer.makeSign, then appends or stores the signature. defineReplace fills placeholder tokens in
 * a parameter string with a timestamp, position, touch coordinates, sizes, shake sensor data and
 * an app id. The other helpers read or copy streams, keep the first value of each header, build a
 * JSON string from a map, pick a charset from headers and give an HTTPS connection a freshly
 * initialised SSL socket factory. No state is shared between calls.
 */
package com.vivo.mobilead.net;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.ad.model.ShakeData;
import com.vivo.mobilead.util.PrivacyHelper;
import com.vivo.mobilead.util.StreamUtility;
import com.vivo.mobilead.util.VADLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class HttpUtils extends RequestConstants {
    private static final String TAG = null;

    /**
     * The separator is chosen by whether url already contains a decoded marker, then parameter, a
     * joining string and the URL-encoded value are appended; url itself is not encoded.
     */
    public static String appendQueryParam(String url, String parameter, String value) {
        String ret;
        if (url.contains(ByteXorDecoder.decode(new byte[]{}, 25))) {
            ret = url + ByteXorDecoder.decode(new byte[]{}, 59) + parameter + ByteXorDecoder.decode(new byte[]{}, 129) + paramsEncode(value);
        } else {
            ret = url + ByteXorDecoder.decode(new byte[]{}, 113) + parameter + StringDecoder.decode(new byte[]{}, 173) + paramsEncode(value);
        }

        return ret;
    }

    /**
     * A decoded charset name is passed to URLEncoder; any failure, including a null s, is logged
     * and s is returned unchanged, so callers can get an unencoded value instead of an exception.
     */
    public static String paramsEncode(String s) {
        try {
            return URLEncoder.encode(s, ByteXorDecoder.decode(new byte[]{}, 231));
        } catch (Exception e) {
            VADLog.e(ByteXorDecoder.decode(new byte[]{}, 39), ByteXorDecoder.decode(new byte[]{}, 141), e);
            return s;
        }
    }

    /**
     * The platform-default bytes of s are Base64-encoded without line breaks and turned back into
     * a String with a decoded charset; on failure s is returned unchanged.
     */
    public static String paramsBase64(String s) {
        try {
            byte[] bytes = Base64.encode(s.getBytes(), Base64.NO_WRAP);
            return new String(bytes, ByteXorDecoder.decode(new byte[]{}, 119));
        } catch (Exception e) {
            VADLog.e(ByteXorDecoder.decode(new byte[]{}, 217), StringDecoder.decode(new byte[]{}, 22), e);
            return s;
        }
    }

    /**
     * The query of url is parsed with URL-decoding, key=v is added over any same key from the url,
     * and url is signed with that map; any exception is printed and an empty string is returned.
     */
    public static String makeSign(String url, String key, String v) {
        HashMap<String, String> params = parseUrlParams(url, true);
        String sign = "";
        try {
            if (params != null) {
                params.put(key, v);
            }

            sign = Signer.makeSign(ByteXorDecoder.decode(new byte[]{}, 168), url, params);
            VADLog.d(ByteXorDecoder.decode(new byte[]{}, 116), ByteXorDecoder.decode(new byte[]{}, 205) + sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * URL and body parameters are merged, and body values win on duplicate keys because putAll
     * overwrites; isUrlEncode and decode switch URL-decoding separately for each side, but only
     * url is passed to the signer as the address.
     */
    public static String makeSign(String url, boolean isUrlEncode, String body, boolean decode) {
        HashMap<String, String> urlParams = parseUrlParams(url, isUrlEncode);
        HashMap<String, String> bodyParams = parseUrlParams(body, decode);

        String sign = "";
        try {
            if (urlParams != null && bodyParams != null) {
                urlParams.putAll(bodyParams);
            }
            sign = Signer.makeSign(StringDecoder.decode(new byte[]{}, 237), url, urlParams);
            VADLog.d(ByteXorDecoder.decode(new byte[]{}, 138), ByteXorDecoder.decode(new byte[]{}, 84) + sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * The data is returned as given, with no transformation.
     */
    public static String getDecryptEntity(String data) {
        return data;
    }

    public static String defineReplace(String paramsStr, long timestamp, int position, float downX, float downY, float x, float y, float wi, float hi, float width, float height, String appId) {
        // Delegates with no shake data, so the shake branch below is not taken.
        return defineReplace(paramsStr, timestamp, position, downX, downY, x, y, wi, hi, width, height, null, appId);
    }

    public static String defineReplace(String paramsStr, long timestamp, int position, float downX, float downY, float x, float y, float wi, float hi, float width, float height, ShakeData shakeInfo, String appId) {
        // Delegates with template 1 and empty link, display link, source append and title, so the
        // template-2 block is skipped.
        return defineReplace(paramsStr, timestamp, position, downX, downY, x, y, wi, hi, width, height, shakeInfo, 1, "", "", "", "", appId);
    }

    /**
     * Works as a chain of contains-then-replace steps on one string; String.replace swaps every
     * occurrence, and each step sees the output of the earlier ones, so reordering steps can
     * change the result when one inserted value contains a later token; a null paramsStr throws at
     * the first contains.
     */
    public static String defineReplace(String paramsStr, long timestamp, int position, float downX, float downY, float x, float y, float wi, float hi, float width, float height, ShakeData shakeInfo, int template, String link, String displayLink, String mSourceAppend, String title, String appId) {
        String ret = paramsStr;

        // Only template 2 fills the link, display link, source append and title tokens, each
        // URL-encoded through paramsEncode.
        if (template == 2) {
            if (paramsStr.contains(StringDecoder.decode(new byte[]{}, 103))) {
                ret = ret.replace(ByteXorDecoder.decode(new byte[]{}, 163), paramsEncode(String.valueOf(template)));
            }
            if (ret.contains(StringDecoder.decode(new byte[]{}, 228))) {
                ret = ret.replace(StringDecoder.decode(new byte[]{}, 135), paramsEncode(link));
            }

            if (ret.contains(StringDecoder.decode(new byte[]{}, 234))) {
                ret = ret.replace(StringDecoder.decode(new byte[]{}, 123), paramsEncode(displayLink));
            }
            if (ret.contains(ByteXorDecoder.decode(new byte[]{}, 20))) {
                ret = ret.replace(ByteXorDecoder.decode(new byte[]{}, 208), paramsEncode(mSourceAppend));
            }

            if (ret.contains(ByteXorDecoder.decode(new byte[]{}, 78))) {
                ret = ret.replace(ByteXorDecoder.decode(new byte[]{}, 178), paramsEncode(title));
            }


        }

        // The timestamp is written as its decimal text, URL-encoded, e.g. 1700 becomes "1700".
        if (ret.contains(ByteXorDecoder.decode(new byte[]{}, 163))) {
            ret = ret.replace(StringDecoder.decode(new byte[]{}, 224), paramsEncode(String.valueOf(timestamp)));
        }
        if (ret.contains(ByteXorDecoder.decode(new byte[]{}, 62))) {
            // The IP from PrivacyHelper goes in without URL encoding.
            ret = ret.replace(ByteXorDecoder.decode(new byte[]{}, 2), PrivacyHelper.from().getVivoIp());
        }
        if (ret.contains(StringDecoder.decode(new byte[]{}, 166))) {
            ret = ret.replace(ByteXorDecoder.decode(new byte[]{}, 42), paramsEncode(String.valueOf(position)));
        }

        // Coordinates and sizes go in unencoded as String.valueOf of the float, e.g. 100f becomes
        // "100.0" and 12.5f becomes "12.5".
        if (ret.contains(ByteXorDecoder.decode(new byte[]{}, 131))) {
            ret = ret.replace(ByteXorDecoder.decode(new byte[]{}, 47), String.valueOf(x));
        }
        if (ret.contains(ByteXorDecoder.decode(new byte[]{}, 83))) {
            ret = ret.replace(StringDecoder.decode(new byte[]{}, 70), String.valueOf(y));
        }

        if (ret.contains(ByteXorDecoder.decode(new byte[]{}, 82))) {
            ret = ret.replace(StringDecoder.decode(new byte[]{}, 151), String.valueOf(downX));
        }
        if (ret.contains(StringDecoder.decode(new byte[]{}, 242))) {
            ret = ret.replace(ByteXorDecoder.decode(new byte[]{}, 66), String.valueOf(downY));
        }


        if (ret.contains(ByteXorDecoder.decode(new byte[]{}, 147))) {
            ret = ret.replace(ByteXorDecoder.decode(new byte[]{}, 208), String.valueOf(wi));
        }
        if (ret.contains(ByteXorDecoder.decode(new byte[]{}, 108))) {
            ret = ret.replace(StringDecoder.decode(new byte[]{}, 74), String.valueOf(hi));
        }

        if (ret.contains(StringDecoder.decode(new byte[]{}, 8))) {
            ret = ret.replace(StringDecoder.decode(new byte[]{}, 41), String.valueOf(width));
        }
        if (ret.contains(ByteXorDecoder.decode(new byte[]{}, 210))) {
            ret = ret.replace(StringDecoder.decode(new byte[]{}, 35), String.valueOf(height));
        }


        // With shake data, five values read from ShakeData are inserted as text; without it, only
        // one token is replaced, with "false".
        if (shakeInfo != null) {
            if (ret.contains(ByteXorDecoder.decode(new byte[]{}, 244))) {
                ret = ret.replace(ByteXorDecoder.decode(new byte[]{}, 84), String.valueOf(shakeInfo.isShakeType()));
            }
            if (ret.contains(StringDecoder.decode(new byte[]{}, 159))) {
                ret = ret.replace(ByteXorDecoder.decode(new byte[]{}, 213), String.valueOf(shakeInfo.getCfgSpeed()));
            }
            if (ret.contains(StringDecoder.decode(new byte[]{}, 142))) {
                ret = ret.replace(ByteXorDecoder.decode(new byte[]{}, 94), String.valueOf(shakeInfo.getCfgAngle()));
            }
            if (ret.contains(ByteXorDecoder.decode(new byte[]{}, 88))) {
                ret = ret.replace(ByteXorDecoder.decode(new byte[]{}, 210), String.valueOf(shakeInfo.getSensorSpeed()));
            }
            if (ret.contains(ByteXorDecoder.decode(new byte[]{}, 12))) {
                ret = ret.replace(ByteXorDecoder.decode(new byte[]{}, 2), String.valueOf(shakeInfo.getSensorAngle()));
            }
        } else {
            if (ret.contains(ByteXorDecoder.decode(new byte[]{}, 147))) {
                ret = ret.replace(StringDecoder.decode(new byte[]{}, 82), String.valueOf(false));
            }
        }

        // The app id replaces its token only when it is non-empty; otherwise the token stays in
        // the output.
        if (ret.contains(StringDecoder.decode(new byte[]{}, 140))) {
            if (!TextUtils.isEmpty(appId)) {
                ret = ret.replace(ByteXorDecoder.decode(new byte[]{}, 159), appId);
            }
        }

        return ret;
    }

    /**
     * Signs url with the caller's map and stores the signature in that same map under a decoded
     * key, so params must be mutable; on failure the map is left unsigned and the exception is
     * printed.
     */
    public static void processUrl(String url, Map<String, String> params) {
        try {
            String sign = Signer.makeSign(StringDecoder.decode(new byte[]{}, 215), url, params);
            VADLog.d(ByteXorDecoder.decode(new byte[]{}, 200), StringDecoder.decode(new byte[]{}, 224) + sign);
            params.put(StringDecoder.decode(new byte[]{}, 131), sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The url is signed with its own URL-decoded query parameters, and the signature is appended
     * as one more query parameter through appendQueryParam; on any exception the original url is
     * returned.
     */
    public static String processUrl(String url) {
        HashMap<String, String> params = parseUrlParams(url, true);
        try {
            String sign = Signer.makeSign(ByteXorDecoder.decode(new byte[]{}, 0), url, params);
            VADLog.d(ByteXorDecoder.decode(new byte[]{}, 123), ByteXorDecoder.decode(new byte[]{}, 155) + sign);
            String newUrl = appendQueryParam(url, StringDecoder.decode(new byte[]{}, 240), sign);
            return newUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Never returns null: an empty or null input yields an empty map. If the input holds a decoded
     * marker, only the piece at index 1 of its split is kept, the text between the first and any
     * second delimiter; when no such piece exists, the index error is caught and the query is
     * treated as empty.
     */
    public static HashMap parseUrlParams(String url, boolean isUrlEncode) {
        final HashMap urlParams = new HashMap();
        if (TextUtils.isEmpty(url)) {
            return urlParams;
        }
        String urlEncrypParams = url;
        if (url.contains(StringDecoder.decode(new byte[]{}, 116))) {
            try {
                urlEncrypParams = url.split(ByteXorDecoder.decode(new byte[]{}, 210))[1];
            } catch (Exception e) {
                e.printStackTrace();
                urlEncrypParams = "";
            }
        }

        // Pairs are split on one separator and each pair on another; only the first two pieces are
        // used, so anything after a second key-value separator is dropped, and a later duplicate
        // key overwrites an earlier one.
        if (!TextUtils.isEmpty(urlEncrypParams) && urlEncrypParams.contains(ByteXorDecoder.decode(new byte[]{}, 158))) {
            String[] params = urlEncrypParams.split(ByteXorDecoder.decode(new byte[]{}, 70));
            for (String param : params) {
                String[] p = param.split(ByteXorDecoder.decode(new byte[]{}, 152));
                if (p.length > 1) {
                    if (TextUtils.isEmpty(p[1])) {
                        p[1] = "";
                    }

                    String key = p[0];
                    String value = p[1];
                    if (isUrlEncode) {
                        try {
                            // A decoding failure is printed and the raw value is kept.
                            value = URLDecoder.decode(value, ByteXorDecoder.decode(new byte[]{}, 168));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    urlParams.put(key, value);
                } else if (p.length == 1) {
                    // A piece with no key-value separator is stored as a key with an empty value.
                    urlParams.put(p[0], "");
                }
            }
        } else {
            // Reached when the query is empty or has no pair separator; the empty map is returned
            // after logging.
            VADLog.e(ByteXorDecoder.decode(new byte[]{}, 183), ByteXorDecoder.decode(new byte[]{}, 72));
        }
        return urlParams;
    }

    /**
     * Reads is to its end in 8192-byte chunks and never closes it; a read error propagates after
     * the buffer is flushed.
     */
    public static byte[] inputStreamToByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int byteSize = 8192;
        byte[] buffer = new byte[byteSize];
        int len;
        try {
            while ((len = is.read(buffer, 0, byteSize)) != -1) {
                bytestream.write(buffer, 0, len);
            }
        } finally {
            bytestream.flush();
        }

        if (null != bytestream.toByteArray()) {
            return bytestream.toByteArray();
        } else {
            return new byte[0];
        }
    }

    /**
     * Keeps only the first value of each header list and skips null keys; a null or empty input
     * gives an empty map, while an empty value list makes get(0) throw.
     */
    public static Map<String, String> convertHeaders(Map<String, List<String>> response) {
        Map<String, String> result = new HashMap<>();
        if (response != null && response.size() > 0) {
            for (Map.Entry<String, List<String>> entry : response.entrySet()) {
                if (entry.getKey() != null) {
                    String v = entry.getValue().get(0);
                    result.put(entry.getKey(), v);
                }
            }
        }
        return result;
    }

    /**
     * Entries with an empty key or value are left out, so a map holding only such entries gives
     * "{}", whereas a null or empty map or a failed put gives "".
     */
    public static String buildJson(HashMap<String, String> params) {
        JSONObject json = new JSONObject();
        if (params != null && params.size() > 0) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();

                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        try {
                            json.put(key, value);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return "";
                        }
                    }
                }
            } catch (Exception e) {
            }
            return json.toString();
        } else {
            return "";
        }
    }

    /**
     * Copies in 1024-byte chunks; os is flushed and closed in finally even if reading fails, flush
     * errors are ignored, and is is left open for the caller.
     */
    public static void transferStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];

        try {
            int len = -1;
            while ((len = is.read(buffer, 0, 1024)) != -1) {
                os.write(buffer, 0, len);
            }
        } finally {
            if (os != null) {
                try {
                    os.flush();
                } catch (Exception e) {
                }
                StreamUtility.closeQuietly(os);
            }
        }
    }

    /**
     * Looks up one header by a decoded name, splits it into pieces, skips the first piece and
     * returns the value of the first trimmed name=value pair whose name matches a decoded key
     * exactly (case-sensitive); otherwise defaultCharset is returned. headers must not be null.
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String charset = defaultCharset;

        String contentType = headers.get(StringDecoder.decode(new byte[]{}, 154));
        if (contentType != null) {
            String[] params = contentType.split(StringDecoder.decode(new byte[]{}, 111));
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split(StringDecoder.decode(new byte[]{}, 137));
                if (pair.length == 2) {
                    if (pair[0].equals(ByteXorDecoder.decode(new byte[]{}, 157))) {
                        return pair[1];
                    }
                }
            }
        }
        return charset;
    }

    /**
     * The SSLContext is created for a decoded protocol name and initialised with null arguments,
     * which makes JSSE use its default key managers, trust managers and random source; every
     * failure is swallowed, and the connection then keeps the socket factory it already had.
     */
    public static void defaultSSL12(HttpsURLConnection connection) {
        try {
            SSLContext sslContext = SSLContext.getInstance(ByteXorDecoder.decode(new byte[]{}, 128));
            sslContext.init(null, null, null);
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }
}
