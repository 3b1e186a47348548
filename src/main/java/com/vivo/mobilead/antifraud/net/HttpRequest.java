/*
 * Posts a byte payload to the URL of a RequestConfig over HttpURLConnection and reports back
 * through a Callback that can resend the same payload. send resets the callback's State (attempt
 * count, denied flag, payload and a fresh request id) and copies in the compression flag and
 * headers. post then makes one attempt; a non-200 status, an empty body or an I/O or runtime error
 * calls onFailure with an ERROR_ code. The default onFailure posts again until attempt reaches
 * maxAttempts when retry is on, and every retry reuses the same request id.
 */
package com.vivo.mobilead.antifraud.net;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.log.AntiFraudIoUtils;
import com.vivo.mobilead.antifraud.log.StringHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class HttpRequest {

    public static final int ERROR_IO = 1;
    public static final int ERROR_STATUS = 2;
    public static final int ERROR_EMPTY = 3;
    public static final String HEADER_REQUEST_ID = "requestId";

    /**
     * Must be set before send: post reads its url and headers, and without it every attempt fails
     * with ERROR_IO through the NullPointerException that is caught.
     */
    private RequestConfig config;

    public HttpRequest setConfig(RequestConfig config) {
        this.config = config;
        return this;
    }

    public void send(byte[] data, boolean compress, Map<String, String> headers, Callback<?> callback) {
        if (callback != null) {
            callback.request = this;
            callback.compress = compress;
            callback.headers = headers;
            callback.state.attempt = 0;
            callback.state.denied = false;
            callback.state.data = data;
            callback.state.tag = StringHelper.generateRequestId();
        }
        post(data, compress, headers, callback);
    }

    private void post(byte[] data, boolean compress, Map<String, String> headers, Callback<?> callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(config.url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            setHeaders(connection, config.headers);
            // Per-call headers are applied after the config headers, so when a name appears in
            // both, the per-call value wins.
            setHeaders(connection, headers);
            if (callback != null) {
                // Set after both header maps, so this id replaces any requestId header they
                // contain; retries send the same id.
                connection.setRequestProperty(HEADER_REQUEST_ID, callback.state.tag);
            }
            if (compress) {
                connection.setRequestProperty("Content-Encoding", "gzip");
            }
            OutputStream out = connection.getOutputStream();
            try {
                // Closing body finishes the gzip trailer before the response is read; out is
                // closed again quietly in case write threw.
                OutputStream body = compress ? new GZIPOutputStream(out) : out;
                body.write(data);
                body.close();
            } finally {
                AntiFraudIoUtils.closeQuietly(out);
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                fail(callback, "HTTP " + status, ERROR_STATUS);
                return;
            }
            String response = AntiFraudIoUtils.readStream(connection.getInputStream());
            if (StringHelper.isEmpty(response)) {
                fail(callback, "empty response", ERROR_EMPTY);
            } else if (callback != null) {
                // Computed before onResponse so the callback can read it: true when no option is
                // set or the option disallows.
                callback.state.denied = VivoAntiFraud.option == null || !VivoAntiFraud.option.isAllowed();
                callback.onResponse(response);
            }
        } catch (IOException | RuntimeException e) {
            // onResponse runs inside this try, so a RuntimeException it throws is also reported as
            // an ERROR_IO failure.
            fail(callback, e.toString(), ERROR_IO);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void setHeaders(HttpURLConnection connection, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
    }

    private static void fail(Callback<?> callback, String message, int code) {
        if (callback != null) {
            callback.onFailure(message, code);
        }
    }

    /**
     * Per-callback retry state; send resets everything except maxAttempts, which the constructor
     * sets.
     */
    public static final class State {
        public boolean denied;
        public int attempt;
        public int maxAttempts;
        public byte[] data;
        public String tag;
    }

    public abstract static class Callback<T> {
        protected final State state = new State();
        private final boolean retry;
        private HttpRequest request;
        private boolean compress;
        private Map<String, String> headers;

        public Callback(boolean retry, int maxAttempts) {
            this.retry = retry;
            this.state.maxAttempts = maxAttempts;
        }

        public abstract void onResponse(String response);

        /**
         * Counts the failure. If retry is on and send has set request, it posts again at once on
         * the same thread, adding one level of stack per retry, and returns false; otherwise it
         * returns true. With maxAttempts 3, failures make attempt 1 then 2, each reposting, and
         * the third makes it 3 and stops, giving three posts in all. An override must call super
         * to keep retrying.
         */
        public boolean onFailure(String errorMessage, int code) {
            state.attempt++;
            if (retry && request != null && state.attempt < state.maxAttempts) {
                request.post(state.data, compress, headers, this);
                return false;
            }
            return true;
        }
    }
}
