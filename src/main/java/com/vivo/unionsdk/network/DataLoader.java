/*
 * Starts HTTP loads by posting an HttpRequestTask to a worker thread, so load returns at once and
 * results arrive later through the listener. The shorter overload uses mode 0.
 */
package com.vivo.unionsdk.network;

import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.HashMap;

public class DataLoader {

    public static void load(String url, HashMap<String, String> params, DataLoadListener listener, DataParser parser) {
        load(url, 0, params, listener, parser);
    }

    public static void load(String url, int mode, HashMap<String, String> params, DataLoadListener listener,
            DataParser parser) {
        ThreadUtils.runOnWorkerThread(new HttpRequestTask(params, mode, url, listener, parser));
    }
}
