/*
 * Robolectric test that points VideoProxyCacheServer at a local HTTP server answering every
 * request with 404. It checks that the failure leaves nothing behind: a later load reaches the
 * origin again, no source info is kept, the listener hears nothing, and the proxy URL is the
 * original URL.
 */
package com.vivo.mobilead.videoproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoProxyCacheServerTest {

    @Test
    public void aVideoServerErrorIsNotCached() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system choose a free port, read back through getAddress() to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.mp4";
        // Thread-safe list, since the listener may be called from threads other than the test
        // thread.
        List<Object> heard = new CopyOnWriteArrayList<>();
        CacheListener listener = new CacheListener() {
            // Records any progress or source info at all, so a report about the failed fetch would
            // show up in the final assertion.
            public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) { heard.add(percentsAvailable); }
            public void onSourceInfo(SourceInfo sourceInfo) { heard.add(sourceInfo); }
        };
        VideoProxyCacheServer cache = new VideoProxyCacheServer.Builder(RuntimeEnvironment.getApplication()).build();

        // a second request is only taken once the first one has ended
        for (long end = System.currentTimeMillis() + 10000; hits.get() < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Keeps loading the same URL until the server has seen two requests or 10 s have
            // passed; the second request can only come if the 404 was not kept.
            cache.loadVideo(url, listener);
        }
        server.stop(0);

        // Two hits show the URL was fetched from the server again rather than answered from a
        // cache.
        assertEquals(2, hits.get());
        assertNull(cache.getVideoSourceInfo(url));
        assertEquals(List.of(), heard);
        // With nothing cached, getProxyUrl hands back the original URL unchanged.
        assertEquals(url, cache.getProxyUrl(url, true));
    }
}
