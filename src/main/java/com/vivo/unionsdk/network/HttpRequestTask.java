/*
 * Sends one HTTP request built from a parameter map and reports the outcome to a DataLoadListener.
 * doTask does nothing when SdkSwitch is disabled. Otherwise it chooses the method from
 * requestMode, adds a signature pair to the parameters, and writes them as a form-encoded or JSON
 * body. It then reads a 200 response into a JSONObject for the DataParser. Failures become
 * LoadError codes: 1 when parsing or the success callback throws, 2 when there is no usable
 * response, and 0 for any other exception. StreamDataLoadListener callbacks get the raw response
 * stream instead of code 2.
 */
package com.vivo.unionsdk.network;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.text.TextUtils;

import com.vivo.unionsdk.cookie.SdkSwitch;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequestTask extends SafetyTask {

    /**
     * The same charset is used for URL-encoding the parameters and for decoding the response.
     */
    private static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;

    /**
     * doTask adds the signature entry to this map, so the caller's map is changed.
     */
    private HashMap<String, String> params;

    private String url;

    private DataLoadListener callback;

    private DataParser parser;

    /**
     * 1 selects one request method; any other value selects the other.
     */
    private int requestMode = 0;

    /**
     * When true, a request header is set and the parameters are sent as one JSON object instead of
     * form encoding.
     */
    private boolean jsonBody = false;

    public HttpRequestTask(HashMap<String, String> params, int mode, String url, DataLoadListener callback,
            DataParser parser) {
        this.params = params;
        this.url = url;
        this.callback = callback;
        this.parser = parser;
        this.requestMode = mode;
    }

    /**
     * Each entry is written as key=value& with both sides URL-encoded and a null value left empty.
     * The trailing & is kept. Example: {a:"x y"} gives "a=x+y&". An empty map gives "", and an
     * encoding failure discards partial output and returns "".
     */
    private String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(URLEncoder.encode(entry.getKey(), UTF8_CHARSET.name()));
                sb.append('=');
                String value = entry.getValue();
                sb.append(value == null ? "" : URLEncoder.encode(value, UTF8_CHARSET.name()));
                sb.append('&');
            }
        } catch (UnsupportedEncodingException e) {
            return "";
        }
        return sb.toString();
    }

    @Override
    public void doTask() {

        // When disabled, the task returns without any callback, so listeners hear nothing.
        if (!SdkSwitch.getInstance().isEnabled()) {
            return;
        }

        HttpURLConnection conn = null;

        InputStream in = null;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (requestMode == 1) {
                conn.setRequestMethod(StringDecoder.decode(new byte[]{}, 254));
            } else {
                conn.setRequestMethod(StringDecoder.decode(new byte[]{}, 153));
            }
            // The connect timeout is 5000 ms.
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.setInstanceFollowRedirects(true);

            if (jsonBody) {
                conn.setRequestProperty(StringDecoder.decode(new byte[]{}, 158),
                        ByteXorDecoder.decode(new byte[]{}, 109));
            }

            if (params != null) {
                // sign
                String[] signs = UrlHelpers.getSignParamForPostRequest(params);
                String signKey = null;
                String signValue = null;
                if (signs.length > 1) {
                    signKey = signs[0];
                    signValue = signs[1];
                }
                if (!TextUtils.isEmpty(signKey) && !TextUtils.isEmpty(signValue)) {
                    params.put(signKey, signValue);
                }
                // A body is written only when params is non-null. The writer is closed before the
                // response code is read.
                conn.setDoOutput(true);
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                if (jsonBody) {
                    JSONObject json = new JSONObject(params);
                    out.write(json.toString());
                } else {
                    out.write(encodeParams(params));
                }
                out.flush();
                out.close();
            }

            // A parser is needed for the parsing path. Without one, even a 200 response takes the
            // failure or stream branch.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && parser != null) {
                in = conn.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(in, UTF8_CHARSET));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so a separator is added back after each line.
                    response.append(line).append(StringDecoder.decode(new byte[]{}, 127));
                }

                try {
                    // Errors in the JSON text, in parseData, or in onDataLoadSucceeded itself are
                    // all caught below and reported as code 1.
                    DataResponse ret = parser.parseData(new JSONObject(response.toString()));
                    if (callback != null) {
                        callback.onDataLoadSucceeded(ret);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onDataLoadFailed(new LoadError(1));
                    }
                    LOG.e(ByteXorDecoder.decode(new byte[]{}, 201), StringDecoder.decode(new byte[]{}, 53), e);
                }
            } else if (!(callback instanceof StreamDataLoadListener)) {
                // not success, can't get response data, callback onDataLoadFailed immediately
                if (callback != null) {
                    callback.onDataLoadFailed(new LoadError(2));
                }
            } else {
                // maybe callback need get response error info, parse this logic themselves
                in = conn.getInputStream();
                // The callback is non-null here because instanceof is false for null.
                if (in == null) {
                    callback.onDataLoadFailed(new LoadError(2));
                } else {
                    ((StreamDataLoadListener) callback).onDataLoaded(in);
                }
            }

        } catch (Exception e) {
            // Any exception not handled above, such as connect, write or malformed-URL failures,
            // is reported as code 0.
            if (callback != null) {
                callback.onDataLoadFailed(new LoadError(0));
            }
            LOG.e(StringDecoder.decode(new byte[]{}, 169), StringDecoder.decode(new byte[]{}, 247), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOG.e(ByteXorDecoder.decode(new byte[]{}, 33), StringDecoder.decode(new byte[]{}, 134), e);
                    if (callback != null) {
                        // This null error can follow a success or failure callback that was
                        // already made, so a listener may be called twice.
                        callback.onDataLoadFailed(null);
                    }
                }
            }

            if (conn != null) {
                // The connection is always released, whatever branch ran.
                conn.disconnect();
            }
        }
    }
}
