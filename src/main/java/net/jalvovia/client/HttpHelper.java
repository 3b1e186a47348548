/*
 * Thin facade that sends every request through the shared HttpClientManager singleton, logging
 * POSTs with android.util.Log before handing them to postSync. The constructor forces the
 * singleton into existence. It also declares ResultCallback, the interface the manager's
 * asynchronous methods report to.
 */
package net.jalvovia.client;

import android.util.Log;

import java.util.Map;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HttpHelper {


    public HttpHelper() {
        ClientConfig clientConfig = new ClientConfig();
        initClient();
    }

    public HttpResult get(String requestUrl) {
        return getWithParams(requestUrl, null);
    }

    public final HttpResult postBody(String requestUrl, RequestBody body) {
        String str = StringDecoder.decode(new byte[]{}, 17) + requestUrl + StringDecoder.decode(new byte[]{}, 182) + body.toString();
        Log.i(ByteXorDecoder.decode(new byte[]{}, 19), str);
        return HttpClientManager.getInstance().postSync(requestUrl, body);
    }

    public final void initClient() {
        HttpClientManager instance = HttpClientManager.getInstance();
    }

    /**
     * Any exception from getSync is caught here and a fresh default result with code 500 is
     * returned.
     */
    public HttpResult getWithParams(String requestUrl, Map<String, String> params) {
        try {
            return HttpClientManager.getInstance().getSync(requestUrl, params);
        } catch (Exception e) {

        }
        return new HttpResult();
    }

    public HttpResult postString(String requestUrl, String body) {
        RequestBody requestBody = RequestBody.create(MediaType.parse(ByteXorDecoder.decode(new byte[]{}, 142)), body);
        return postBody(requestUrl, requestBody);
    }

    /**
     * Implemented by callers of the asynchronous methods; onResult runs on an OkHttp worker
     * thread.
     */
    public interface ResultCallback {

        void onResult(HttpResult result);
        
    }
}
