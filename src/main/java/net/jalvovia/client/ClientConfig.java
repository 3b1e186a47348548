/*
 * Holds the connect, read and write timeouts, which HttpClientManager applies in seconds and which
 * all default to 60, plus a parameter map that keeps insertion order; toString joins all four
 * fields into one text.
 */
package net.jalvovia.client;

import java.util.LinkedHashMap;
import java.util.Map;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

public class ClientConfig {

    public int connectTimeout = 60;
    public Map<String, String> params = new LinkedHashMap<>();
    public int readTimeout = 60;
    public int writeTimeout = 60;

    public ClientConfig() {
    }

    @Override
    public String toString() {
        return ByteXorDecoder.decode(new byte[]{}, 229) + connectTimeout + StringDecoder.decode(new byte[]{}, 182) + params
                + ByteXorDecoder.decode(new byte[]{}, 52) + readTimeout
                + ByteXorDecoder.decode(new byte[]{}, 243) + writeTimeout + "}";
    }

}
