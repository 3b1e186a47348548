/*
 * Sends one report request to a URL and says whether the server answered with a status from 200 to
 * 399. The connection gets fixed ten-second connect and read timeouts, a request method and a
 * header value taken from PrivacyHelper's getVivoUa. Each failure kind is logged and leaves the
 * result false. The finally block always tries to release the connection, and the stage recorded
 * on the way picks which message is logged if that release itself fails.
 */
package com.vivo.mobilead.net;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.util.NetUtils;
import com.vivo.mobilead.util.PrivacyHelper;
import com.vivo.mobilead.util.StreamUtility;
import com.vivo.mobilead.util.VADLog;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ReporterUrlConnection extends RequestConstants {

    private static final String TAG = null;

    // Which path the request took; selects the log message if releasing the connection fails
    private static final int RELEASE_AFTER_THROWABLE = 0;
    private static final int RELEASE_AFTER_RESPONSE = 1;
    private static final int RELEASE_AFTER_EOF = 2;
    private static final int RELEASE_AFTER_IO = 3;
    private static final int RELEASE_AFTER_EXCEPTION = 4;

    /**
     * HTTPS connections are handed to HttpUtils.defaultSSL12 before use, and plain HTTP
     * connections are returned as opened.
     */
    private HttpURLConnection createUrlConnection(URL requestUrl) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) requestUrl.openConnection();
        if (httpURLConnection instanceof HttpsURLConnection) {
            HttpUtils.defaultSSL12((HttpsURLConnection) httpURLConnection);
        }
        return httpURLConnection;
    }

    public boolean doRequestReport(String reportUrl) {
        boolean result = false;
        // The offline check runs only when a context is available; with a null context the request
        // is attempted anyway.
        if (VivoAdHelper.from().getContext() != null && NetUtils.isConnectNull(VivoAdHelper.from().getContext())) {
            return false;
        }
        HttpURLConnection connection = null;
        // Starts at the throwable stage, so an Error that escapes every catch still reaches the
        // default branch of the release logging.
        int releaseStage = RELEASE_AFTER_THROWABLE;
        try {
            connection = createUrlConnection(new URL(reportUrl));
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            connection.setRequestMethod(StringDecoder.decodeString(new byte[]{}, 99));
            connection.setRequestProperty(StringDecoder.decodeString(new byte[]{}, 39), PrivacyHelper.from().getVivoUa());
            // getResponseCode performs the connect and send, so timeouts and network failures
            // surface here as exceptions.
            final int responseCode = connection.getResponseCode();
            VADLog.d(StringDecoder.decodeString(new byte[]{}, 201), StringDecoder.decodeString(new byte[]{}, 51) + responseCode);
            // 204 and 302 count as success, while 404 or 500 leave result false; redirects are not
            // treated as failures.
            if (responseCode >= HttpURLConnection.HTTP_OK && responseCode <= 399) {
                result = true;
            }
            releaseStage = RELEASE_AFTER_RESPONSE;
        } catch (EOFException exception) {
            VADLog.e(StringDecoder.decodeString(new byte[]{}, 195), ByteXorDecoder.decode(new byte[]{}, 173), exception);
            releaseStage = RELEASE_AFTER_EOF;
        } catch (IOException e) {
            VADLog.e(StringDecoder.decodeString(new byte[]{}, 200), StringDecoder.decodeString(new byte[]{}, 47), e);
            releaseStage = RELEASE_AFTER_IO;
        } catch (Exception e) {
            VADLog.e(ByteXorDecoder.decode(new byte[]{}, 115), ByteXorDecoder.decode(new byte[]{}, 41), e);
            releaseStage = RELEASE_AFTER_EXCEPTION;
        } finally {
            try {
                StreamUtility.closeQuietly(new Closeable[]{null});
                StreamUtility.closeQuietly(new Closeable[]{null});
                // connection stays null when the URL or openConnection failed, so disconnect runs
                // only for an opened connection.
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                switch (releaseStage) {
                    case RELEASE_AFTER_RESPONSE:
                        VADLog.e(StringDecoder.decodeString(new byte[]{}, 1), ByteXorDecoder.decode(new byte[]{}, 43) + e);
                        break;
                    case RELEASE_AFTER_EOF:
                        VADLog.e(ByteXorDecoder.decode(new byte[]{}, 77), ByteXorDecoder.decode(new byte[]{}, 49) + e);
                        break;
                    case RELEASE_AFTER_IO:
                        VADLog.e(ByteXorDecoder.decode(new byte[]{}, 59), StringDecoder.decodeString(new byte[]{}, 170) + e);
                        break;
                    case RELEASE_AFTER_EXCEPTION:
                        VADLog.e(StringDecoder.decodeString(new byte[]{}, 154), StringDecoder.decodeString(new byte[]{}, 129) + e);
                        break;
                    default:
                        VADLog.e(ByteXorDecoder.decode(new byte[]{}, 132), StringDecoder.decodeString(new byte[]{}, 200) + e);
                        break;
                }
            }
        }
        return result;
    }
}
