/*
 * Runs one HTTP request described by a Request and posts its outcome to a Handler. doRequest first
 * checks connectivity and the request's cipher state, then for method 2 builds a form-encoded
 * query from the request parameters and sends it as the body. On HTTP 200 the Request parses the
 * response stream itself. Failures before connecting report an error at once; after connecting,
 * anything that leaves no parsed object ends in one generic error callback.
 */
package com.vivo.mobilead.net;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.util.NetUtils;
import com.vivo.mobilead.util.StreamUtility;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpExecutor extends RequestConstants {


    private static final String TAG = null;

    /**
     * Results are posted here, so the Request receives them on this handler's thread; when null,
     * no callback is made at all.
     */
    private Handler mUIHandler;

    private Request mRequest;


    public HttpExecutor(Request request, Handler uiHandler) {
        mRequest = request;
        mUIHandler = uiHandler;
    }


    /**
     * Only creates the connection object; HTTPS connections go through HttpUtils.defaultSSL12
     * first, while plain HTTP ones are returned unchanged.
     */
    private HttpURLConnection createUrlConnection(String url) throws IOException {
        URL mURL = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) mURL.openConnection();
        if (connection instanceof HttpsURLConnection) {
            HttpUtils.defaultSSL12((HttpsURLConnection) connection);
        }
        return connection;
    }


    /**
     * Does nothing when the request or handler is null, so the caller then gets no callback.
     */
    private void deliverError(final DataLoadError error) {
        if (mRequest != null && mUIHandler != null) {
            mUIHandler.post(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    mRequest.deliveryError(error);
                }
            });
        }

    }

    private void deliverResponse(final Object response) {
        if (mRequest != null && mUIHandler != null) {
            mUIHandler.post(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    mRequest.deliveryResponse(response);
                }
            });
        }

    }


    /**
     * Runs the whole exchange on the calling thread; only the callbacks are handed to mUIHandler.
     */
    public void performRequest(boolean isRetry) {
        doRequest(isRetry);
    }


    public void doRequest(boolean isRetry) {

        // 检查网络是否断开
        if (VivoAdHelper.from().getContext() != null
                && NetUtils.isConnectNull(VivoAdHelper.from().getContext())) {
            // No network stops the request before any connection, with the same code 40216 used
            // later when no object is produced.
            deliverError(new DataLoadError(40216, ByteXorDecoder.decode(new byte[]{}, 42)));
            return;
        }
        // 判断请求是否需要加密并且加密不成功；
        String url = mRequest.getUrl();
        // A request that needs ciphering but whose cipher step failed is never sent.
        if (mRequest.isNeedCiper() && !mRequest.isCiperSuccess()) {
            deliverError(new DataLoadError(402127, StringDecoder.decode(new byte[]{}, 63)));
            return;
        }
        int httpMethod = mRequest.getMethod();

        Uri.Builder uriBuilder = new Uri.Builder();

        // 2 = POST
        if (2 == httpMethod) {
            Map<String, String> params = mRequest.getParams();
            // A null map is treated as empty.
            if (params == null) {
                params = new HashMap<String, String>();
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                // Entries with an empty key or empty value are left out of the body entirely.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    VADLog.d(StringDecoder.decode(new byte[]{}, 67), StringDecoder.decode(new byte[]{}, 67) + key + StringDecoder.decode(new byte[]{}, 208) + value.length() + ByteXorDecoder.decode(new byte[]{}, 205) + value);
                    try {
                        // url encode 参数
                        key = URLEncoder.encode(key, StringDecoder.decode(new byte[]{}, 147));
                        value = URLEncoder.encode(value, StringDecoder.decode(new byte[]{}, 173));
                        VADLog.d(ByteXorDecoder.decode(new byte[]{}, 132), ByteXorDecoder.decode(new byte[]{}, 18) + value.length());
                    } catch (Exception e) {

                        e.printStackTrace();
                        // An encoding failure aborts the whole request with 40215 before any
                        // connection is opened.
                        deliverError(new DataLoadError(40215, StringDecoder.decode(new byte[]{}, 230)));
                        return;
                    }

                    // appendQueryParameter encodes the raw pair itself
                    uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }

        // For params {a: "x y"} this gives "a=x%20y", since Uri.Builder percent-encodes each pair.
        String encodedQuery = uriBuilder.build().getEncodedQuery();

        Map<String, String> uploadRequestHeaders = new HashMap<String, String>();


        VADLog.d(ByteXorDecoder.decode(new byte[]{}, 1), ByteXorDecoder.decode(new byte[]{}, 203) + url);
        InputStream inputStream = null;

        OutputStream out = null;
        HttpURLConnection connection = null;
        // Stays null unless a 200 response parses, and that alone decides which callback is sent
        // at the end.
        Object o = null;
        BufferedOutputStream bos = null;
        int responseCode;
        try {
            connection = createUrlConnection(url);
            // Connect and read timeouts are each 10000 ms.
            connection.setConnectTimeout(10000);

            connection.setReadTimeout(10000);
            if (2 == httpMethod) {
                connection.setDoOutput(true);
                // The length uses the default charset while the body uses getParamsEncoding(); the
                // percent-encoded query is ASCII, so both counts agree for ASCII-compatible
                // charsets.
                connection.setFixedLengthStreamingMode(encodedQuery.getBytes().length);
                connection.setRequestMethod(StringDecoder.decode(new byte[]{}, 131));
                // 请求体
                out = connection.getOutputStream();
                bos = new BufferedOutputStream(out);
                bos.write(encodedQuery.getBytes(mRequest.getParamsEncoding()));
                bos.flush();
                // Closing the body stream completes the upload before the response is read.
                bos.close();
                out.close();

            } else if (1 == httpMethod) {
                connection.setRequestMethod(StringDecoder.decode(new byte[]{}, 230));
            }
            // Reading the header fields makes the connection send the request and wait for the
            // response.
            Map<String, List<String>> repHeaders = connection.getHeaderFields();
            final Map<String, String> headers = HttpUtils.convertHeaders(repHeaders);
            // Any status other than 200 leaves o null and is reported as the generic error.
            if ((responseCode = connection.getResponseCode()) == HttpsURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();

                try {
                    o = mRequest.parseNetworkResponse(new DataLoadResponse(inputStream, headers));
                } catch (DataLoadError exception) {
                    VADLog.e(ByteXorDecoder.decode(new byte[]{}, 100), ByteXorDecoder.decode(new byte[]{}, 157) + exception);
                }
            }
            VADLog.d(StringDecoder.decode(new byte[]{}, 140), StringDecoder.decode(new byte[]{}, 168) + "false");
        } catch (EOFException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Each stream is closed and the connection disconnected whatever happened, even
                // when they were never opened.
                StreamUtility.closeQuietly(bos);
                StreamUtility.closeQuietly(out);
                StreamUtility.closeQuietly(inputStream);
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                VADLog.e(ByteXorDecoder.decode(new byte[]{}, 70), StringDecoder.decode(new byte[]{}, 197) + e);
            }

        }
        // The final callback depends only on whether parsing produced an object.
        if (o == null) {
            deliverError(new DataLoadError(40216, ByteXorDecoder.decode(new byte[]{}, 112)));

        } else {
            deliverResponse(o);
        }
    }


}
