// Stand-in for the maker's download engine library: opens a URL connection, through the given proxy when there is one.
package com.vivo.ic.dm.network;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

public class HttpConnector {

    private static final HttpConnector INSTANCE = new HttpConnector();

    public static HttpConnector getInstance() {
        return INSTANCE;
    }

    public URLConnection openConnection(URL url, Proxy proxy, int connectType) throws IOException {
        return proxy == null ? url.openConnection() : url.openConnection(proxy);
    }
}
