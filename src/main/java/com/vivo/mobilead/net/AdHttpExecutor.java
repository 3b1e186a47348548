/*
 * Runs one HTTP request described by a Request object, with an optional retry wrapper, and hands
 * the body of a 200 response to that Request for parsing and delivery. The retry overload calls
 * the single-attempt overload up to the given count. It drops each DataLoadError and throws a new
 * one once the attempts run out. A single attempt checks connectivity and the request's cipher
 * state, then builds a form-encoded body for method 2. It opens the connection with 10-second
 * timeouts and parses only status 200. A non-200 status or any caught exception ends in a
 * DataLoadError after the finally block closes the streams and disconnects.
 */
package com.vivo.mobilead.net;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.net.Uri;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.util.NetUtils;
import com.vivo.mobilead.util.VADLog;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class AdHttpExecutor extends RequestConstants {

    private static final String TAG = null;
    /**
     * The request whose URL, method, params, encoding and cipher flags drive every attempt; it
     * also parses and receives the result.
     */
    private Request mRequest;

    public AdHttpExecutor(Request request) {
        this.mRequest = request;
    }

    /**
     * 打开http链接
     *
     * @param url 地址
     * @return HttpURLConnection链接
     * @throws IOException
     */
    private HttpURLConnection createUrlConnection(String url) throws IOException {
        URL urlObj = new URL(url);
        HttpURLConnection connection;
        connection = (HttpURLConnection) urlObj.openConnection();
        // Only HTTPS connections are passed to HttpUtils.defaultSSL12; plain HTTP connections are
        // returned as opened.
        if (connection instanceof HttpsURLConnection) {
            HttpUtils.defaultSSL12((HttpsURLConnection) connection);
        }
        return connection;
    }

    /**
     * 请求，失败时重试
     *
     * @param i 重试次数
     * @return 解析后的响应
     * @throws DataLoadError 全部尝试失败时
     */
    public Object doRequest(int i) throws DataLoadError {
        // With i of 3, attempts j=0, 1 and 2 run, and the first success returns at once; if i is
        // zero or negative, no attempt runs and the final error is thrown immediately.
        for (int j = 0; j < i; j++) {
            VADLog.d(StringDecoder.decode(new byte[]{}, 251),
                ByteXorDecoder.decode(new byte[]{}, 5) + j);
            try {
                return doRequest();
            } catch (DataLoadError error) {
                VADLog.e(StringDecoder.decode(new byte[]{}, 49),
                    StringDecoder.decode(new byte[]{}, 223));
                continue;
            }
        }
        throw new DataLoadError(40216,
            StringDecoder.decode(new byte[]{}, 95));
    }

    /**
     * 请求
     *
     * @throws DataLoadError
     */
    public Object doRequest() throws DataLoadError {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        String data;
        BufferedOutputStream dataOutputStream = null;
        OutputStream outputStream = null;
        DataLoadResponse response;
        // When no context is available the connectivity check is skipped and the request is
        // attempted anyway.
        if (VivoAdHelper.from().getContext() != null) {
            if (NetUtils.isConnectNull(VivoAdHelper.from().getContext())) {
                throw new DataLoadError(40216,
                    StringDecoder.decode(new byte[]{}, 208));
            }
        }
        String url;
        int requestMethod;
        Map<String, String> headers;
        url = mRequest.getUrl();
        // A request that needs ciphering but whose ciphering did not succeed is rejected with code
        // 402127 before any network access.
        if ((mRequest.isNeedCiper() && !mRequest.isCiperSuccess())) {
            throw new DataLoadError(402127,
                StringDecoder.decode(new byte[]{}, 198));
        }
        VADLog.d(ByteXorDecoder.decode(new byte[]{}, 209),
            ByteXorDecoder.decode(new byte[]{}, 220) + url + ByteXorDecoder.decode(new byte[]{}, 160));
        requestMethod = mRequest.getMethod();
        // set params; method 2 sends them in the request body
        Uri.Builder uriBuilder = new Uri.Builder();
        // Only method 2 collects params; a null map becomes an empty one, so the loop simply runs
        // zero times.
        if (requestMethod == 2) {
            Map<String, String> params = mRequest.getParams();
            if (params == null) {
                params = new HashMap<>();
            }

            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // appendQueryParameter percent-encodes each key and value, so the data becomes a
                // string like a=1&b=x%20y.
                uriBuilder.appendQueryParameter((String) entry.getKey(),
                    (String) entry.getValue());
            }
        }

        data = uriBuilder.build().getEncodedQuery();
        VADLog.d(ByteXorDecoder.decode(new byte[]{}, 209),
            StringDecoder.decode(new byte[]{}, 67) + url);
        try {
            connection = this.createUrlConnection(url);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            if (requestMethod == 2) {
                connection.setDoOutput(true);
                // The fixed length requires the written byte count to match; because the encoded
                // query is percent-encoded ASCII, its length is the same in the default charset
                // and in the params encoding.
                connection.setFixedLengthStreamingMode(data.getBytes().length);
                connection.setRequestMethod(ByteXorDecoder.decode(new byte[]{}, 1));
                outputStream = connection.getOutputStream();
                dataOutputStream = new BufferedOutputStream(outputStream);
                dataOutputStream.write(data.getBytes(
                    mRequest.getParamsEncoding()));
                dataOutputStream.flush();
                // The streams are closed and set to null here so the finally block does not close
                // them a second time.
                dataOutputStream.close();
                dataOutputStream = null;
                outputStream.close();
                outputStream = null;
            } else if (requestMethod == 1) {
                // Method 1 only sets the method name and sends no body; any other method value
                // keeps the connection's default method.
                connection.setRequestMethod(ByteXorDecoder.decode(new byte[]{}, 238));
            }
            // Reading the header fields sends the request and waits for the response, so the
            // connect and read timeouts take effect here.
            Map<String, List<String>> responseHeaders = connection.getHeaderFields();
            headers = HttpUtils.convertHeaders(responseHeaders);
            VADLog.d(ByteXorDecoder.decode(new byte[]{}, 135),
                StringDecoder.decode(new byte[]{}, 243) + connection.getResponseCode());
            // Only status 200 is parsed; any other code, including other 2xx codes, falls through
            // to the error at the end.
            if (connection.getResponseCode() == 200) {
                inputStream = connection.getInputStream();
                response = new DataLoadResponse(inputStream, headers);
                Object parser = mRequest.parseNetworkResponse(response);
                // A null parse result is not delivered but is still returned, so a 200 response
                // can yield null.
                if (parser != null) {
                    mRequest.deliveryResponse(parser);
                }

                return parser;
            } else {
                VADLog.d(StringDecoder.decode(new byte[]{}, 90),
                    ByteXorDecoder.decode(new byte[]{}, 141) + false);
            }

        } catch (EOFException eof) {
            VADLog.e(ByteXorDecoder.decode(new byte[]{}, 178),
                StringDecoder.decode(new byte[]{}, 166), eof);
        } catch (IOException io) {
            VADLog.e(StringDecoder.decode(new byte[]{}, 218),
                StringDecoder.decode(new byte[]{}, 210), io);
        } catch (Exception e) {
            VADLog.e(StringDecoder.decode(new byte[]{}, 107),
                ByteXorDecoder.decode(new byte[]{}, 45), e);
        } finally {
            // Each close sits in its own try so a failing close does not skip the remaining closes
            // or the disconnect.
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
            } catch (Exception e) {
                VADLog.e(ByteXorDecoder.decode(new byte[]{}, 65),
                    ByteXorDecoder.decode(new byte[]{}, 7) + e);
            }

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                VADLog.e(ByteXorDecoder.decode(new byte[]{}, 47),
                    ByteXorDecoder.decode(new byte[]{}, 230)
                        + e);
            }

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                VADLog.e(ByteXorDecoder.decode(new byte[]{}, 39),
                    StringDecoder.decode(new byte[]{}, 189) + e);
            }

            if (connection != null) {
                connection.disconnect();
            }

        }
        // Reached only after a non-200 status or a caught exception.
        throw new DataLoadError(40216,
            ByteXorDecoder.decode(new byte[]{}, 122));
    }
}
