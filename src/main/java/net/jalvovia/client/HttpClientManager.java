/*
 * Wraps one shared OkHttpClient behind a lazily created singleton and turns each request into an
 * HttpResult. The synchronous methods getSync, postSync and postRawBytes block on execute and fill
 * code, message, and either a string body or a byte body. The string and binary variants only
 * build a RequestBody with a media type and pass it to one of those. The asynchronous methods
 * enqueue the call and hand the filled result to a ResultCallback on an OkHttp worker thread,
 * using failureCode when no response arrives. GET paths run the url through buildUrl to append
 * query parameters.
 */
package net.jalvovia.client;

import app.assetloader.LogUtils;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClientManager {

    /**
     * Status put into the result when an asynchronous call fails before any response exists; -1
     * cannot clash with a real HTTP status, which is always positive.
     */
    public static int failureCode = -1;
    public static HttpClientManager instance;
    /**
     * Serializes creation of instance in getInstance so threads racing on a null instance build
     * only one manager.
     */
    public static ReentrantLock lock = new ReentrantLock();
    public static String TAG = "HttpClientManager";
    /**
     * Built once in the constructor and shared by every request this manager sends.
     */
    public OkHttpClient client;
    public ClientConfig config;


    public HttpClientManager() {
        try {
            config = new ClientConfig();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The ClientConfig defaults give 60-second connect, read and write timeouts here.
            client = builder.connectTimeout(config.connectTimeout, TimeUnit.SECONDS).
                readTimeout(config.readTimeout, TimeUnit.SECONDS).
                writeTimeout(config.writeTimeout, TimeUnit.SECONDS).
                proxy(Proxy.NO_PROXY).
                build();

        } catch (Exception e) {

        }
    }

    public static String getTag() {
        return TAG;
    }

    public static HttpClientManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops a thread
        // that waited on the lock from building a second manager.
        if (instance == null) {
            lock.lock();
            if (instance == null) {
                instance = new HttpClientManager();
            }
            lock.unlock();
        }
        return instance;
    }

    public HttpResult get(String requestUrl) {
        // Passing a null query makes buildUrl return requestUrl unchanged.
        return getSync(requestUrl, null);
    }

    /**
     * Blocks the calling thread until the whole response body has been read.
     */
    public HttpResult postSync(String url, RequestBody body) {
        LogUtils.debugTagged(TAG, ByteXorDecoder.decode(new byte[]{}, 240) + url + StringDecoder.decode(new byte[]{}, 204) + body.toString());

        final Request request = new Request.Builder().url(url).post(body).build();
        // Starts from HttpResult defaults (code 500, empty message and body), which is exactly
        // what the caller gets back if execute or reading the body throws.
        HttpResult result = new HttpResult();
        try {
            Response response = client.newCall(request).execute();
            result.setCode(response.code());
            result.setMessage(response.message());
            // string() reads the entire body into memory as text; a non-2xx status is still stored
            // here as a normal result.
            result.setBody(response.body().string());
        } catch (Exception e) {
            LogUtils.debug(TAG, e.getMessage());
        }
        return result;
    }

    public HttpResult postStringSync(String url, String body) {
        // Wraps the string as the request body and reuses postSync for sending and result
        // building.
        RequestBody requestBody = RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[]{}, 151)), body);
        return postSync(url, requestBody);
    }

    public HttpResult getSync(String url, Map<String, String> query) {
        // Same flow as postSync but for GET; a failure is printed rather than logged, and the
        // default result is returned.
        final Request request = new Request.Builder().url(buildUrl(url, query)).get().build();
        HttpResult result = new HttpResult();
        try {
            Response response = client.newCall(request).execute();
            result.setCode(response.code());
            result.setMessage(response.message());
            result.setBody(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public HttpResult postBinary(String url, byte[] data) {
        // Sends raw bytes but still reads the reply as text through postSync; postBinaryRaw keeps
        // the reply as bytes instead.
        RequestBody requestBody = RequestBody.create(MediaType.parse(ByteXorDecoder.decode(new byte[]{}, 102)), data);
        return postSync(url, requestBody);
    }

    public HttpResult postBinaryRaw(String url, byte[] data) {
        RequestBody requestBody = RequestBody.create(MediaType.parse(ByteXorDecoder.decode(new byte[]{}, 186)), data);
        return postRawBytes(url, requestBody);
    }

    /**
     * Returns at once; the outcome reaches callback later on an OkHttp worker thread, so UI work
     * there needs a switch of threads. tag is stored on the Request so the call can later be
     * matched by it.
     */
    public final void postAsync(String url, RequestBody body, final HttpHelper.ResultCallback callback, String tag) {
        LogUtils.debugTagged(TAG, ByteXorDecoder.decode(new byte[]{}, 183) + url + StringDecoder.decode(new byte[]{}, 172) + body.toString());
        try {
            final Request request = new Request.Builder().url(url).post(body).tag(tag).build();
            // One result per call, captured by the callback and filled only when callback is
            // non-null.
            final HttpResult result = new HttpResult();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.debugTagged(getTag(), StringDecoder.decode(new byte[]{}, 0) + e.toString());
                    if (callback != null) {
                        // No response exists here, so failureCode (-1) replaces the status, the
                        // exception text becomes the message and body stays empty.
                        result.setCode(HttpClientManager.failureCode);
                        result.setMessage(e.getMessage());
                        callback.onResult(result);
                    }
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    LogUtils.debugTagged(getTag(), ByteXorDecoder.decode(new byte[]{}, 94) + response.toString());
                    if (callback != null) {
                        result.setCode(response.code());
                        result.setMessage(response.message());
                        // OkHttp reports every received response here, 4xx and 5xx included, so
                        // callers must check code themselves.
                        result.setBody(response.body().string());
                        callback.onResult(result);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    public void postStringAsync(String url, String body, HttpHelper.ResultCallback callback, String tag) {
        RequestBody requestBody = RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[]{}, 89)), body);
        postAsync(url, requestBody, callback, tag);
    }

    /**
     * Like postSync but stores the reply in bodyBytes and leaves body at its empty default.
     */
    public HttpResult postRawBytes(String url, RequestBody body) {
        LogUtils.debugTagged(TAG, StringDecoder.decode(new byte[]{}, 77) + url + ByteXorDecoder.decode(new byte[]{}, 86) + body.toString());
        final Request request = new Request.Builder().url(url).post(body).build();
        HttpResult result = new HttpResult();
        try {
            Response response = client.newCall(request).execute();
            result.setCode(response.code());
            result.setMessage(response.message());
            result.setBodyBytes(response.body().bytes());
        } catch (Exception e) {
            LogUtils.debug(TAG, e.getMessage());
        }
        return result;
    }

    // Appends the query parameters to the url
    public final String buildUrl(String url, Map<String, String> query) {
        // A null map returns url itself; an empty map returns a copy of the same text.
        if (query == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        boolean firstParam = true;
        for (Map.Entry<String, String> entry : query.entrySet()) {
            // The first entry gets its own leading separator only when url lacks a given marker;
            // otherwise every entry, the first included, takes the separator used for later
            // entries. Keys and values are appended as given, with no escaping, so callers must
            // pass them already encoded.
            if (firstParam && !url.contains(ByteXorDecoder.decode(new byte[]{}, 172))) {

                sb.append(ByteXorDecoder.decode(new byte[]{}, 253));
                sb.append(entry.getKey());
                sb.append(StringDecoder.decode(new byte[]{}, 109));
                sb.append(entry.getValue());
                // Cleared so only the first pass through the loop can take this branch.
                firstParam = false;
                continue;
            }
            sb.append(StringDecoder.decode(new byte[]{}, 199));
            sb.append(entry.getKey());
            sb.append(ByteXorDecoder.decode(new byte[]{}, 174));
            sb.append(entry.getValue());
        }
        return sb.toString();
    }

    public void getAsync(String url, Map<String, String> query, final HttpHelper.ResultCallback callback, String tag) {
        try {
            // Asynchronous GET: the query is merged by buildUrl and the request carries tag;
            // results follow the same callback rules as postAsync.
            final Request request = new Request.Builder().url(buildUrl(url, query)).tag(tag).get().build();
            final HttpResult result = new HttpResult();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.debugTagged(getTag(), StringDecoder.decode(new byte[]{}, 247) + e.toString());
                    if (callback != null) {
                        result.setCode(HttpClientManager.failureCode);
                        result.setMessage(e.getMessage());
                        callback.onResult(result);
                    }
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    LogUtils.debugTagged(getTag(), ByteXorDecoder.decode(new byte[]{}, 218) + response.toString());
                    if (callback != null) {
                        result.setCode(response.code());
                        result.setMessage(response.message());
                        result.setBody(response.body().string());
                        callback.onResult(result);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
